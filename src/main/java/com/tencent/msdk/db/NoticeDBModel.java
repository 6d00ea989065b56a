package com.tencent.msdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSG_CONTENTTYPE;
import com.tencent.msdk.notice.eMSG_NOTICETYPE;
import com.tencent.msdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Notice table backed by the shared DbManager, one row a notice id (a notice saved again replaces
 * its row); every database access locks on that helper, as SettingDBModel does.
 */
public class NoticeDBModel extends BaseDBModel {

	private DbManager helper;

	public static final String TBL_NAME = "msdk_notice";
	private static final String[] COLS = { "msgid", "appid", "openid", "title", "msgContent", "msgUrl",
			"scene", "beginTime", "endTime", "msgOrder", "custom", "contentUrl", "hImgUrl", "hImgHash",
			"vImgUrl", "vImgHash", "updateTime", "noticeType", "contentType" };

	public NoticeDBModel() {
		helper = DbManager.gDefault.get();
	}

	public boolean save(NoticeInfo notice) {
		synchronized (helper) {
			String[] values = { notice.mNoticeId, notice.mAppId, notice.mOpenId, notice.mNoticeTitle,
					notice.mNoticeContent, notice.mNoticeUrl, notice.mNoticeScene, notice.mNoticeStartTime,
					notice.mNoticeEndTime, notice.mNoticeOrder, notice.mNoticeCustom,
					notice.mNoticeContentWebUrl, notice.mNoticeHImgUrl, notice.mNoticeHImgHash,
					notice.mNoticeVImgUrl, notice.mNoticeVImgHash, notice.mUpdateTime,
					"" + notice.mNoticeType.val(), "" + notice.mNoticeContentType.val() };
			ContentValues row = new ContentValues();
			for (int i = 0; i < COLS.length; i++) {
				row.put(COLS[i], values[i]);
			}
			try {
				return helper.getWritableDatabase().replace(TBL_NAME, null, row) != -1;
			} catch (Exception e) {
				helper.close();
				Logger.d("Save to NoticeTable error");
				e.printStackTrace();
				return false;
			}
		}
	}

	/** The latest update time among the player's notices of this app, "" when there is none. */
	public String getLastUpdateTimeByAppIdAndOpenId(String appid, String openid) {
		Vector<NoticeInfo> list = query("appid = ? AND openid = ?", new String[] { appid, openid },
				"CAST(updateTime AS INTEGER) DESC");
		return list.isEmpty() ? "" : list.get(0).mUpdateTime;
	}

	/** msgList holds the ids to delete, separated by commas; returns the rows deleted, -1 on error. */
	public int deleteNoticeInDBByMsgList(String msgList) {
		String[] ids = msgList.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			marks.append(i == 0 ? "?" : ",?");
		}
		synchronized (helper) {
			try {
				return helper.getWritableDatabase().delete(TBL_NAME, "msgid IN (" + marks + ")", ids);
			} catch (Exception e) {
				helper.close();
				Logger.d("Delete from NoticeTable error: " + msgList);
				e.printStackTrace();
				return -1;
			}
		}
	}

	public Vector<NoticeInfo> getAllNoticeRecord() {
		return query(null, null, null);
	}

	/**
	 * Empty appid, openid or scene match any; ALL, the only notice type that the SDK names, matches
	 * every notice.
	 */
	public Vector<NoticeInfo> getNoticeRecordBySceneAndType(String appid, String openid,
			eMSG_NOTICETYPE type, String scene) {
		String[] names = { "appid", "openid", "scene" };
		String[] values = { appid, openid, scene };
		StringBuilder where = new StringBuilder("1");
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				where.append(" AND ").append(names[i]).append(" = ?");
				args.add(values[i]);
			}
		}
		return query(where.toString(), args.toArray(new String[0]), null);
	}

	public Vector<NoticeInfo> getNoticeRecordByMsgId(String msgid, eMSG_NOTICETYPE type) {
		return query("msgid = ?", new String[] { msgid }, null);
	}

	private Vector<NoticeInfo> query(String where, String[] args, String orderBy) {
		Vector<NoticeInfo> list = new Vector<NoticeInfo>();
		synchronized (helper) {
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				Cursor cursor = db.query(TBL_NAME, COLS, where, args, null, null, orderBy);
				while (cursor.moveToNext()) {
					NoticeInfo notice = new NoticeInfo();
					notice.mNoticeId = cursor.getString(0);
					notice.mAppId = cursor.getString(1);
					notice.mOpenId = cursor.getString(2);
					notice.mNoticeTitle = cursor.getString(3);
					notice.mNoticeContent = cursor.getString(4);
					notice.mNoticeUrl = cursor.getString(5);
					notice.mNoticeScene = cursor.getString(6);
					notice.mNoticeStartTime = cursor.getString(7);
					notice.mNoticeEndTime = cursor.getString(8);
					notice.mNoticeOrder = cursor.getString(9);
					notice.mNoticeCustom = cursor.getString(10);
					notice.mNoticeContentWebUrl = cursor.getString(11);
					notice.mNoticeHImgUrl = cursor.getString(12);
					notice.mNoticeHImgHash = cursor.getString(13);
					notice.mNoticeVImgUrl = cursor.getString(14);
					notice.mNoticeVImgHash = cursor.getString(15);
					notice.mUpdateTime = cursor.getString(16);
					notice.mNoticeType = eMSG_NOTICETYPE.values()[cursor.getInt(17)];
					notice.mNoticeContentType = eMSG_CONTENTTYPE.values()[cursor.getInt(18)];
					list.add(notice);
				}
				cursor.close();
			} catch (Exception e) {
				helper.close();
				Logger.d("Query of NoticeTable error");
				e.printStackTrace();
			}
		}
		return list;
	}

	public static String getCreateTblSql() {
		String sql = "CREATE TABLE IF NOT EXISTS [" + TBL_NAME + "] ([msgid] VARCHAR(64) PRIMARY KEY NOT NULL";
		for (int i = 1; i < COLS.length; i++) {
			sql += ", [" + COLS[i] + "] TEXT NULL";
		}
		return sql + ")";
	}

	public static String getDropTblSql() {
		return "DROP TABLE IF EXISTS " + TBL_NAME;
	}
}
