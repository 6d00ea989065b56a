package com.tencent.msdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

/**
 * A platform's login record, one row of its own table that each save overwrites: what QQLoginModel and
 * WxLoginModel share. Each adds its second token (QQ's pay token, the chat app's refresh token).
 */
abstract class LoginModel extends BaseDBModel {
	public String open_id = "";
	public String access_token = "";
	public long access_token_expire;
	public String pf = "";
	public String pf_key = "";
	public String user_id = "";

	private final String table;
	private final String secondToken;
	private final EPlatform platform;
	private final int accessType;
	private final int secondType;
	/** The row (column _id) that this model was read from, or -1 for one not yet saved. */
	private long rowId = -1;

	LoginModel(String table, String secondToken, EPlatform platform, int accessType, int secondType) {
		this.table = table;
		this.secondToken = secondToken;
		this.platform = platform;
		this.accessType = accessType;
		this.secondType = secondType;
	}

	public String getCreateTblSql() {
		return "CREATE TABLE IF NOT EXISTS [" + table + "] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [open_id] TEXT,"
				+ " [access_token] TEXT, [access_token_expire] INTEGER, [" + secondToken + "] TEXT, ["
				+ secondToken + "_expire] INTEGER, [pf] TEXT, [pf_key] TEXT, [user_id] TEXT)";
	}

	/** Fills this model from the table's newest row and returns that row; null when there is none. */
	ContentValues readLast() {
		DbManager helper = DbManager.gDefault.get();
		synchronized (helper) {
			try (Cursor cursor = helper.getReadableDatabase().query(table, null, null, null, null, null,
					"_id DESC", "1")) {
				if (!cursor.moveToFirst()) {
					return null;
				}
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				rowId = row.getAsLong("_id");
				open_id = row.getAsString("open_id");
				access_token = row.getAsString("access_token");
				access_token_expire = row.getAsLong("access_token_expire");
				pf = row.getAsString("pf");
				pf_key = row.getAsString("pf_key");
				user_id = row.getAsString("user_id");
				return row;
			} catch (Exception e) {
				helper.close();
				Logger.e("Query of " + table + " error: " + e);
				return null;
			}
		}
	}

	LoginRet toLoginRet(String second, long secondExpire) {
		LoginRet ret = new LoginRet();
		ret.flag = 0;
		ret.platform = platform.val();
		ret.open_id = open_id;
		ret.pf = pf;
		ret.pf_key = pf_key;
		ret.user_id = user_id;
		ret.token.add(new TokenRet(accessType, access_token, access_token_expire));
		ret.token.add(new TokenRet(secondType, second, secondExpire));
		return ret;
	}

	/** Updates the row that this model was read from, or inserts a new one; false on failure. */
	boolean save(String second, long secondExpire) {
		ContentValues values = new ContentValues();
		values.put("open_id", open_id);
		values.put("access_token", access_token);
		values.put("access_token_expire", access_token_expire);
		values.put(secondToken, second);
		values.put(secondToken + "_expire", secondExpire);
		values.put("pf", pf);
		values.put("pf_key", pf_key);
		values.put("user_id", user_id);
		DbManager helper = DbManager.gDefault.get();
		synchronized (helper) {
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				if (rowId < 0) {
					rowId = db.insert(table, null, values);
					return rowId >= 0;
				}
				return db.update(table, values, "_id = ?", new String[] { String.valueOf(rowId) }) > 0;
			} catch (Exception e) {
				helper.close();
				Logger.e("Save into " + table + " error: " + e);
				return false;
			}
		}
	}

	/** Deletes every record of the platform; -1 on failure. */
	public int deleteAll() {
		DbManager helper = DbManager.gDefault.get();
		synchronized (helper) {
			try {
				return helper.getWritableDatabase().delete(table, null, null);
			} catch (Exception e) {
				helper.close();
				Logger.e("Delete from " + table + " error: " + e);
				return -1;
			}
		}
	}
}
