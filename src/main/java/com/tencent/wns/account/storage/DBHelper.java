/*
 * Keeps account data (users, login tickets, A2 tickets, IP records) in one SQLite database,
 * creating its four tables whenever a writable connection is created or opened and migrating
 * schemas when the stored version differs from DATABASE_VERSION. getDB opens the writable
 * connection once under a lock and caches it, while initDB also stores any writable connection it
 * is handed into that same field. Upgrades from version 6 or later add missing columns step by
 * step. Older versions, downgrades and any SQL failure during an upgrade drop the tables and
 * recreate them, losing their rows.
 */
package com.tencent.wns.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wns.debug.WnsTracer;

/**
 * 账户信息存储之DB实现，账户信息包括用户信息和其在该信道上登陆所获得的票据。
 */

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Passed to the superclass as the database file name at construction, so a new value only
	 * affects helpers built afterwards.
	 */
	public static String DATABASE_NAME = "WnsDBHelper";

	/**
	 * Raising this makes the framework call onUpgrade with the stored version as oldVersion; the
	 * migration checks below run up to 17.
	 */
	public static final int DATABASE_VERSION = 17;
	/**
	 * Cached writable connection, filled by initDB during getWritableDatabase or by getDB right
	 * after it returns.
	 */
	private SQLiteDatabase mDatabase;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public SQLiteDatabase getDB() {
		// Double-checked locking: only the first caller opens the database, and later callers
		// reuse the cached connection without taking the lock.
		if (mDatabase == null) {
			synchronized (this) {
				// Another threads must wait for the first thread
				try {
					if (mDatabase == null) {
						mDatabase = this.getWritableDatabase();
					}
				} catch (Throwable e) {
					// The failure is only traced, so getDB returns null when no connection could
					// be opened.
					WnsTracer.autoTrace(16,
							"Ticket/Account",
							"Database getWritableDatabase exception", e);
				}
			}
		}
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		initDB(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		initDB(db);
	}

	private void initDB(SQLiteDatabase db) {
		// onOpen can be handed a read-only connection, on which CREATE TABLE would fail, so such
		// connections are neither cached nor touched.
		if (db == null || db.isReadOnly()) {
			return;
		}

		// Stored here because onCreate and onOpen run inside getWritableDatabase, before getDB
		// gets its return value.
		mDatabase = db;
		createB2TicketListTable(mDatabase);
		createUserInfoTable(mDatabase);
		createA2InfoTable(mDatabase);
		createIpInfoTable(mDatabase);
	}

	protected void createB2TicketListTable(SQLiteDatabase db) {
		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}

		// IF NOT EXISTS lets this run on every open without failing or disturbing existing rows.
		String sqlString = "CREATE TABLE IF NOT EXISTS LoginInfo("
				+ "_id INTEGER PRIMARY KEY autoincrement,"
				+ "account TEXT , " + "UID BLOB , B2_KEY BLOB , "
				+ "GTKEY_B2 BLOB , VERSION INTEGER , "
				+ "A2Hash INTEGER , LOGIN_TYPE INTEGER );";
		try {
			db.execSQL(sqlString);
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database createB2TicketListTable exception", e);
		}

	}

	protected void createUserInfoTable(SQLiteDatabase db) {
		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}

		String sqlString = "CREATE TABLE IF NOT EXISTS UserInfo("
				+ "_id INTEGER PRIMARY KEY autoincrement,"
				+ "account TEXT,"
				+ "uin TEXT,"
				+ "loginType INTEGER,"
				+ "age INTEGER,"
				+ "faceId INTEGER,"
				+ "gender INTEGER,"
				+ "sig BLOB,"
				+ "skey BLOB,"
				+ "longinTime INTEGER,"
				+ "nickName TEXT,"
				+ "uid  TEXT, "
				+ "local_loginType  INTEGER,"
				+ "REGISTER INTEGER,"
				+ "CITY TEXT,"
				+ "COUNTRY TEXT,"
				+ "CLOSED INTEGER,"
				+ "LOGO TEXT,"
				+ "PROVINCE TEXT,"
				+ "OPEN_ID TEXT );";
		try {
			db.execSQL(sqlString);
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database createUserInfoTable exception", e);
		}

	}

	protected void createIpInfoTable(SQLiteDatabase db) {
		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}
		String sqlString = "CREATE TABLE IF NOT EXISTS IpInfo("
				+ "_id INTEGER PRIMARY KEY autoincrement,"
				+ "ip BLOB," + "port INTEGER," + "type INTEGER,"
				+ "mccmnc INTEGER );";
		try {
			db.execSQL(sqlString);
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database createIpInfoTable exception", e);
		}

	}

	protected void createA2InfoTable(SQLiteDatabase db) {
		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}
		String sqlString = "CREATE TABLE IF NOT EXISTS A2Tickets("
				+ "_id INTEGER PRIMARY KEY autoincrement,"
				+ "account TEXT," + "a2 BLOB," + "skey BLOB,"
				+ "vkey BLOB," + "openid BLOB," + "version TEXT,"
				+ "openkey BLOB);";
		try {
			db.execSQL(sqlString);
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database createA2InfoTable exception", e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		WnsTracer.autoTrace(16,
				"Ticket/Account",
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion, null);
		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}

		// Forwards to onDowngrade, which drops and recreates the tables whatever the two numbers
		// are.
		if (oldVersion > newVersion) {
			onDowngrade(db, newVersion, oldVersion);
			return;
		}

		try {
			// Schemas older than 6 are not migrated; their tables are rebuilt empty.
			if (oldVersion < 6) {

				deleteAllTable(db);
				onCreate(db);
			} else {
				// The checks are cumulative, not exclusive: from version 9, for example, the <10,
				// <15 and <17 blocks all run, adding A2Hash, the UserInfo columns and LOGIN_TYPE
				// in that order.
				if (oldVersion < 7) {
					db
							.execSQL("ALTER TABLE LoginInfo ADD COLUMN VERSION INTEGER(6)");
				}
				if (oldVersion < 10) {
					// 增加A2的hash数据
					db.execSQL("ALTER TABLE LoginInfo ADD COLUMN A2Hash INTEGER");
				}
				if (oldVersion < 15) {
					// 版本15之前的数据都进行更新
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN REGISTER INTEGER ");
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN CITY TEXT ");
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN COUNTRY TEXT ");
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN CLOSED INTEGER ");
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN LOGO TEXT ");
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN PROVINCE TEXT ");
					db.execSQL("ALTER TABLE UserInfo ADD COLUMN OPEN_ID TEXT ");
					// 增加字段uid
					if (!checkColumnExist(db, "UserInfo", "uid")) {
						db.execSQL("ALTER TABLE UserInfo ADD COLUMN uid  TEXT");
					}
					if (!checkColumnExist(db, "UserInfo", "local_loginType")) {
						db
								.execSQL("ALTER TABLE UserInfo ADD COLUMN local_loginType  INTEGER");
					}
				}
				if (oldVersion < 17) {
					if (!checkColumnExist(db, "LoginInfo", "LOGIN_TYPE")) {
						db
								.execSQL("ALTER TABLE LoginInfo ADD COLUMN LOGIN_TYPE   INTEGER");
					}
				}
			}
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Exception : ", e);
			// Fallback after a failed migration: start from fresh tables rather than keep a
			// half-altered schema.
			try {
				deleteAllTable(db);
				onCreate(db);
			} catch (SQLException e1) {
				WnsTracer.autoTrace(16,
						"Ticket/Account", "WTF...", e1);
			}
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		WnsTracer.autoTrace(16,
				"Ticket/Account",
				"Downgrade database from version " + oldVersion + " to "
						+ newVersion, null);

		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}

		try {
			deleteAllTable(db);
			onCreate(db);
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database onDowngrade exception", e);
		}
	}

	/**
	 * Drops UserInfo, LoginInfo and A2Tickets; IpInfo is not dropped, so onCreate's IF NOT EXISTS
	 * leaves it and its rows in place.
	 */
	private void deleteAllTable(SQLiteDatabase db) {
		if (db == null) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database Object is NULL", null);
			return;
		}
		try {
			// The three drops share one transaction, so either all of them take effect or none do.
			db.beginTransaction();
			String sqlString = "DROP TABLE IF EXISTS UserInfo";
			db.execSQL(sqlString);
			sqlString = "DROP TABLE IF EXISTS LoginInfo";
			db.execSQL(sqlString);
			sqlString = "DROP TABLE IF EXISTS A2Tickets";
			db.execSQL(sqlString);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			WnsTracer.autoTrace(16,
					"Ticket/Account",
					"Database deleteAllTable exception", e);
		} finally {
			// In finally so the transaction always ends; without setTransactionSuccessful having
			// run, the drops are rolled back.
			db.endTransaction();
		}

	}

	private boolean checkColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		// LIMIT 0 returns no rows, but the cursor still carries the table's column names, which
		// getColumnIndex searches; it returns -1 when the column is absent.
		cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
		result = (cursor != null) && (cursor.getColumnIndex(columnName) != -1);
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
}
