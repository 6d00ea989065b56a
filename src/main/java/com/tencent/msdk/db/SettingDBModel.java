/*
 * Stores string settings as key/value rows in one SQLite table reached through the helper obtained
 * in the constructor. Each method that touches the database synchronizes on that helper, so those
 * calls never overlap on the same helper. save asks hasKey whether a row exists, then inserts or
 * updates it, while get reads one row through query. On an exception the helper is closed, the
 * error is logged and a sentinel (-1, false or "") is returned instead of throwing.
 */
package com.tencent.msdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.util.Arrays;

public class SettingDBModel extends BaseDBModel {

	/**
	 * Serves both as the database source and as the lock object for every database call below.
	 */
	private DbManager helper;

	public static final String TBL_NAME = "msdk_setting";
	public static final String COL_KEY = "key";
	public static final String COL_VALUE = "value";

	public SettingDBModel() {
		helper = DbManager.gDefault.get();
	}

	/**
	 * The argument is a key value bound as a query parameter, not an SQL clause; returns rows
	 * removed (at most 1, since key is the primary key) or -1 on error.
	 */
	public int delete(String selection) {
		synchronized (helper) {
			String where = " `" + COL_KEY + "` = ? ";

			String[] selectionArgs = { selection };

			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				return db.delete(TBL_NAME, where, selectionArgs);
			} catch (Exception e) {
				helper.close();
				Logger.d("Delete error, Selection: " + where + " "
						+ Arrays.toString(selectionArgs));
				e.printStackTrace();
				return -1;
			}
		}
	}

	public int deleteAll() {
		synchronized (helper) {
			int deleteNum;
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				// A null where clause removes every row, and the returned count is the number
				// deleted.
				deleteNum = db.delete(TBL_NAME, null, null);
			} catch (Exception e) {
				helper.close();
				deleteNum = -1;
				Logger.d("SettingTable deleteAll error.");
				e.printStackTrace();
			}
			return deleteNum;
		}
	}

	/**
	 * Example: save("lang","en") on an empty table inserts a row; a later save("lang","fr") finds
	 * it and updates the value.
	 */
	public boolean save(String key, String value) {
		boolean result = true;
		if (T.ckIsEmpty(key)) {
			Logger.e("Save to SettingTable error, key is empty");
			result = false;
		} else if (!hasKey(key)) {
			result = insert(key, value);
		} else {
			result = update(key, value);
		}
		return result;
	}

	/**
	 * Returns "" for an empty key, a missing key or a query error alike, so callers cannot tell
	 * these apart from a stored empty string.
	 */
	public String get(String key) {
		if (T.ckIsEmpty(key)) {
			Logger.e("Get from SettingTable error, key is empty");
			return "";
		} else {
			return query(key);
		}
	}

	private boolean insert(String key, String value) {
		synchronized (helper) {
			try {
				ContentValues values = new ContentValues();
				values.put(COL_KEY, key);
				values.put(COL_VALUE, value);
				SQLiteDatabase db = helper.getWritableDatabase();
				db.insert(TBL_NAME, null, values);
				return true;
			} catch (Exception e) {
				helper.close();
				Logger.d("Insert into SettingTable error");
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * The count of matched rows is not checked, so a key with no row still returns true; only an
	 * exception gives false.
	 */
	public boolean update(String selection, String value) {
		synchronized (helper) {
			boolean result = true;
			String where = " `" + COL_KEY + "` = ? ";

			String[] selectionArgs = { selection };
			try {
				ContentValues values = new ContentValues();
				values.put(COL_KEY, selection);
				values.put(COL_VALUE, value);
				SQLiteDatabase db = helper.getWritableDatabase();
				db.update(TBL_NAME, values, where, selectionArgs);

			} catch (Exception e) {
				helper.close();
				Logger.d("Update of  SettingTable error");
				e.printStackTrace();
				result = false;
			}
			return result;
		}
	}

	private String query(String key) {
		synchronized (helper) {
			String where = " `" + COL_KEY + "` = ? ";
			String[] selectionArgs = { key };
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				// A limit of "1" suffices because only existence or the first value is needed.
				Cursor cursor = db.query(TBL_NAME, null, where, selectionArgs, null,
						null, null, "1");
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The projection is null, so all columns come back and the value column is
					// located by name.
					String value = cursor.getString(cursor
							.getColumnIndex(COL_VALUE));
					cursor.close();
					return value;
				} else {
					cursor.close();
				}
			} catch (Exception e) {
				helper.close();
				Logger.d("Query of  SettingTable error");
				e.printStackTrace();
			}
			return "";
		}
	}

	private boolean hasKey(String key) {
		synchronized (helper) {
			String where = " `" + COL_KEY + "` = ? ";
			String[] selectionArgs = { key };
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				Cursor cursor = db.query(TBL_NAME, null, where, selectionArgs, null,
						null, null, "1");
				if (cursor.getCount() > 0) {
					cursor.close();
					return true;
				} else {
					cursor.close();
				}
			} catch (Exception e) {
				helper.close();
				Logger.d("false of SettingTable error");
				e.printStackTrace();
			}
			return false;
		}
	}

	public static String getCreateTblSql() {
		String sql = "";
		sql += "CREATE TABLE IF NOT EXISTS [" + TBL_NAME + "] (";
		// The primary key allows at most one row per key, which is what lets save pick between
		// insert and update.
		sql += "[" + COL_KEY + "] VARCHAR(256)  PRIMARY KEY NOT NULL,";
		sql += "[" + COL_VALUE + "] TEXT  NULL)";
		return sql;
	}

	public static String getDropTblSql() {
		return "DROP TABLE IF EXISTS " + TBL_NAME;
	}
}
