package com.tencent.msdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.sohotfix.HFTool;

/** The SDK's database; the models lock on the one helper that gDefault gives. */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "msdk.db";
    private static final int DB_VERSION = 1;

    /** Made on first use, which can come before Initialized (MLog's start reads a setting). */
    public static final Default gDefault = new Default();

    public static class Default {
        private DbManager instance;

        public synchronized DbManager get() {
            if (instance == null) {
                Context context = WeGame.getInstance().getContext();
                instance = new DbManager(context != null ? context : HFTool.getApplication());
            }
            return instance;
        }
    }

    private DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SettingDBModel.getCreateTblSql());
        db.execSQL(NoticeDBModel.getCreateTblSql());
        db.execSQL(new QQLoginModel().getCreateTblSql());
        db.execSQL(new WxLoginModel().getCreateTblSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SettingDBModel.getDropTblSql());
        db.execSQL(NoticeDBModel.getDropTblSql());
        onCreate(db);
    }
}
