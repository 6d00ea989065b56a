/*
 * Persists login tickets and account profiles in a local SQLite database reached through a helper,
 * implementing the storage operations of its base class. Three tables are used: LoginInfo holds B2
 * tickets keyed by account and login type, A2Tickets holds A2 tickets keyed by account, and
 * UserInfo holds profile rows matched by uid, uin or account. Ticket writes go through
 * atomicUpdateOrInsert after their secret fields are encrypted, and each row records the version
 * it was written with. Reads choose how to decode from that stored version and write older rows
 * back in the newest form. Failures are logged and turned into null, false or empty results
 * instead of being thrown.
 */
package com.tencent.wns.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.DesCryptor;
import com.tencent.wns.util.crypt.DesCryptorV9;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.TeaCryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBStorage extends AbsStorage {
    /**
     * Supplies the database to each operation through getDB(); the methods that check the result
     * treat a null database as a failed call.
     */
    private DBHelper dbHelper;

    public DBStorage(Context context) {
        dbHelper = new DBHelper(context);
    }

    @Override
    public void destroy() {
        if (dbHelper != null) {
            try {
                dbHelper.close();
            } catch (Exception e) {
                WnsLog.e("Ticket/Account", "dbHelper close exception",e);
            }
            dbHelper = null;
        }
    }

    /**
     * Returns true when the call must be rejected, that is when obj is null or userId is null or
     * empty; callers pass the database or a ticket as obj, so one check covers both.
     */
    private boolean checkNullArgs(String userId, Object obj) {
        if (obj == null || TextUtils.isEmpty(userId)) {
            WnsLog.e("Ticket/Account", "args is null",null);
            return true;
        }
        return false;
    }

    /**
     * Closing is guarded so a failure here cannot replace the result already computed by the
     * caller; a null cursor is allowed.
     */
    private void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "cursor close err",e);
        }
    }

    @Override
    public boolean updateB2Ticket(String userId, B2Ticket b2Ticket,int loginType) {
        boolean result = false;

        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(userId, db)) {
            return result;
        }
        try {
            ContentValues contentValue = null;
            contentValue = obtainContentValue(userId, b2Ticket,loginType);
            // The key is the pair of account and login type, so one account can keep one B2 ticket
            // per login type.
            atomicUpdateOrInsert("LoginInfo", "account=?   and  LOGIN_TYPE=? ",new String[] { userId,String.valueOf(loginType) }, contentValue);
            result = true;
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
            result = false;
        }
        return result;
    }

    @Override
    public B2Ticket getB2Ticket(String userId,int loginType) {
        B2Ticket b2 = null;
        Cursor cursor = null;
        WnsLog.d("Ticket/Account","getB2Ticket ,uin="+userId+",type="+loginType,null);
        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(userId, db)) {
            return b2;
        }
        try {
            cursor = db.rawQuery(
                    "select B2_KEY,GTKEY_B2,UID,VERSION,A2Hash from LoginInfo where account=?  and LOGIN_TYPE  =?",
                    new String[] { userId,String.valueOf(loginType) });
            if (cursor != null && cursor.moveToNext()) {
                // The stored version picks the cryptor, since rows of different versions are
                // decrypted with different classes.
                int version = cursor.getInt(3);
                Cryptor cryptor = getCryptor(version ,userId);
                b2 = new B2Ticket();
                try {
                    b2.setB2(cryptor.decrypt(cursor.getBlob(0)));
                    b2.setB2Gt(cryptor.decrypt(cursor.getBlob(1)));
                    b2.setUid(cryptor.decrypt(cursor.getBlob(2)));

                    b2.setA2Hash(cursor.getInt(4));

                    // A non-numeric id makes Long.valueOf throw; the inner catch logs it and the
                    // ticket is returned with only the fields set before that point.
                    b2.setUin(Long.valueOf(userId));

                    b2.setVersion(version);
                    
                    // re-store old-format tickets with the current cryptor
                    if (version <= 15) {
						// updateB2Ticket stores version 17, so the next read of this row takes the
						// newest cryptor; for example a row with version 12 is decrypted by
						// DesCryptorV9 here and written back encrypted by TeaCryptor.
						updateB2Ticket(userId, b2,loginType);
					}
                } catch (Exception e) {
                    WnsLog.e("Ticket/Account", "db exception", e);
                } catch (NoSuchMethodError e) {
                    WnsLog.e("Ticket/Account", "db exception", e);
                }

            }

        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        } catch (NoSuchMethodError e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);

        }

        return b2;
    }

    @Override
    public boolean deleteB2Ticket(String userId,int loginType) {
        boolean deleted = false;
        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(userId, db)) {
            return deleted;
        }
        try {
            int rowAff = db.delete("LoginInfo", "account=?  and  LOGIN_TYPE=?",
                    new String[] { userId, String.valueOf(loginType) });
            if (rowAff > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        }
        return deleted;
    }

    /**
     * Returns null on a null ticket or empty id, and atomicUpdateOrInsert then returns without
     * writing anything.
     */
    private ContentValues obtainContentValue(String userId, B2Ticket b2Ticket,int loginType) {
        ContentValues contentValue = null;
        if (checkNullArgs(userId, b2Ticket)) {
            return contentValue;
        }
        contentValue = new ContentValues();
        // getCryptor maps 17 to TeaCryptor, and the same 17 is stored in VERSION below so later
        // reads choose the matching cryptor.
        Cryptor cryptor = getCryptor(17 ,userId);

        contentValue.put("account", userId);
        contentValue.put("B2_KEY", cryptor.encrypt(b2Ticket.getB2()));
        contentValue.put("GTKEY_B2", cryptor.encrypt(b2Ticket.getB2Gt()));
        contentValue.put("UID", cryptor.encrypt(b2Ticket.getUid()));
        contentValue.put("VERSION", 17);
        // A2Hash is stored as given, not encrypted, and read back with getInt.
        contentValue.put("A2Hash", b2Ticket.getA2Hash());
        contentValue.put("LOGIN_TYPE", loginType);
        return contentValue;
    }

    /**
     * All five secret fields are encrypted with the per-user cryptor and the version is set to 17,
     * the value createA2FromDB treats as current.
     */
    private ContentValues obtainContentValue(String userName, A2Ticket a2Ticket) {
        ContentValues contentValue = null;
        if (checkNullArgs(userName, a2Ticket)) {
            return contentValue;
        }
        contentValue = new ContentValues();
        Cryptor cryptor = getA2Cryptor(17 ,userName);

        contentValue.put("account", userName);
        contentValue.put("a2", cryptor.encrypt(a2Ticket.getA2()));
        contentValue.put("skey", cryptor.encrypt(a2Ticket.getSkey()));
        contentValue.put("vkey", cryptor.encrypt(a2Ticket.getVkey()));
        contentValue.put("openid", cryptor.encrypt(a2Ticket.getOpenid()));
        contentValue.put("openkey", cryptor.encrypt(a2Ticket.getOpenkey()));
        contentValue.put("version", 17);
        return contentValue;
    }

    /**
     * Profile fields are stored unencrypted; the column names must match those
     * readAccountFromCursor reads back, including the spelling longinTime.
     */
    private ContentValues obtainContentValue(AccountInfo userInfo) {
        ContentValues contentValues = null;
        if (userInfo == null) {
            return contentValues;
        }
        contentValues = new ContentValues();

        contentValues.put("age", userInfo.getAge());
        contentValues.put("faceId", userInfo.getFaceId());
        contentValues.put("gender", userInfo.getGender());
        contentValues.put("longinTime", userInfo.getLoginTime());
        contentValues.put("nickName", userInfo.getNickName());
        contentValues.put("loginType", userInfo.getLoginType());
        contentValues.put("sig", userInfo.getA1());
        contentValues.put("skey", userInfo.getSkey());
        contentValues.put("account", userInfo.getNameAccount());
        contentValues.put("uin", userInfo.getUinStr());
        contentValues.put("uid", userInfo.getUid());
        contentValues.put("local_loginType", userInfo.getLocalLoginType());
        // Booleans reach SQLite as 1 or 0, which readAccountFromCursor compares with 1.
        contentValues.put("REGISTER", userInfo.isRegister());
        contentValues.put("CITY", userInfo.getCity());
        contentValues.put("COUNTRY", userInfo.getCountry());
        contentValues.put("CLOSED", userInfo.isClosed());
        contentValues.put("LOGO", userInfo.getLogo());
        contentValues.put("PROVINCE", userInfo.getProvince());
        contentValues.put("OPEN_ID", userInfo.getOpenId());
        return contentValues;
    }

    @Override
    public AccountInfo getUserInfo(String cookie) {
        SQLiteDatabase db = dbHelper.getDB();
        AccountInfo ai = null;
        Cursor cursor = null;
        if (checkNullArgs(cookie, db)) {
            return ai;
        }
        try {
            cursor = db.query("UserInfo", null, "uid=? or uin = ? or account=?",
                    new String[] { cookie,cookie,cookie }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                ai = readAccountFromCursor(cursor);
            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }
        return ai;
    }

    @Override
    public boolean updateUserInfo(AccountInfo userInfo) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getDB();
        if (db == null || userInfo == null) {
            WnsLog.e("Ticket/Account", "db or AccountInfo is null",null);
            return result;
        }
        
        String account = userInfo.getNameAccount();
        String uid = userInfo.getUid();
        long uin = userInfo.getUin();
        
        // With no account, uid or positive uin there is nothing to match a row on, so nothing is
        // written and false is returned.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(uid) && uin <= 0)
            return result;
        
        // Collects up to three distinct ids; an id equal to one already taken is skipped so it
        // appears once in each IN list.
        String[] oldIds = new String[3];
        try {
            WnsLog.e("Ticket/Account", "updating user info " + userInfo,null);
            
            int oldIdIndex = 0;
            if ( ! TextUtils.isEmpty(account)) {
                oldIds[oldIdIndex++] = account;
            }
            if ( ! TextUtils.isEmpty(uid) && ! uid.equals(account)) {
                oldIds[oldIdIndex++] = uid;
            }
            
            String strUin;
            // strUin is assigned inside the condition, and only when uin is positive;
            // short-circuiting keeps it unused otherwise.
            if (uin > 0 && ! (strUin = String.valueOf(uin)).equals(uid) && ! strUin.equals(account)) {
                oldIds[oldIdIndex++] = strUin;
            }
            
            // the ids are matched against each of the three columns
            String[] pIds = new String[oldIdIndex * 3];
            // Copies the collected ids into three consecutive blocks, one per IN list. Example:
            // account "a", uid "u", uin 7 give oldIds {a,u,7}, oldIdIndex 3 and pIds
            // {a,u,7,a,u,7,a,u,7}.
            for (int i = 0; i < 3; i++) {
                System.arraycopy(oldIds, 0, pIds, i * oldIdIndex, oldIdIndex);
            }
            
            // One placeholder per id, such as "?,?,?" for three ids or "?" for one; the same
            // string serves all three IN lists so the count matches pIds.
            StringBuilder sb = new StringBuilder();
            sb.append("?");
            for (int i = 1; i < oldIdIndex; i++) {
                sb.append(",").append("?");
            }
            
            ContentValues contentValue = obtainContentValue(userInfo);
            // Every existing row sharing any of the ids in any of the three columns is updated;
            // only when none matches is a new row inserted.
            atomicUpdateOrInsert("UserInfo", "account" + " in " + "(" + sb + ")" + " or "
                    + "uin"+ "  in  " + "(" + sb + ")" + "  or "
                    + "uid" + " in  " + "(" + sb + ")" + "  ", pIds,contentValue);
            WnsLog.i("Ticket/Account", "update db user succ",null);
            result = true;
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);            
        }
        return result;
    }

    @Override
    public boolean deleteUserInfo(String userId) {
        boolean deleted = false;
        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(userId, db)) {
            return deleted;
        }
        try {
            int rowAff = db.delete("UserInfo", "uid=? or uin = ? or account=?", new String[] { userId,userId,userId });
            if (rowAff > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        }
        return deleted;
    }

    @Override
    public List<AccountInfo> getUserInfoList() {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getDB();
        List<AccountInfo> infoList = new ArrayList<AccountInfo>();
        if (db == null) {
            WnsLog.e("Ticket/Account", "db is null",null);
            return infoList;
        }
        try {
            // Rows come back with the oldest stored login time first.
            cursor = db.query("UserInfo", null, null, null, null, null, "longinTime asc");
            while (cursor != null && cursor.moveToNext()) {
                AccountInfo ai = readAccountFromCursor(cursor);
                infoList.add(ai);
            }

        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }

        return infoList;
    }

    /**
     * Columns are looked up by name, so this works on full-row cursors from a query with a null
     * column list. The UserId is built from the stored uid and the uin held by the new
     * AccountInfo.
     */
    private AccountInfo readAccountFromCursor(Cursor cursor) {
        AccountInfo ai;
        ai = new AccountInfo(cursor.getString(cursor.getColumnIndex("account")),
                cursor.getString(cursor.getColumnIndex("uin")),
                cursor.getInt(cursor.getColumnIndex("loginType")), // loginType
                cursor.getLong(cursor.getColumnIndex("longinTime")),
                cursor.getInt(cursor.getColumnIndex("age")), // age
                cursor.getInt(cursor.getColumnIndex("gender")), // gender
                cursor.getInt(cursor.getColumnIndex("faceId")), // faceId
                cursor.getString(cursor.getColumnIndex("nickName")), // nickName
                cursor.getBlob(cursor.getColumnIndex("sig")),
                cursor.getBlob(cursor.getColumnIndex("skey")));
                
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        UserId uin = new UserId(uid, ai.getUin());
        
        ai.setUserId(uin);
        ai.setLocalLoginType(cursor.getInt(cursor.getColumnIndex("local_loginType")));
        ai.setRegister(cursor.getLong(cursor.getColumnIndex("REGISTER")) == 1);
        ai.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
        ai.setClosed(cursor.getLong(cursor.getColumnIndex("CLOSED")) == 1);
        ai.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
        ai.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
        ai.setProvince(cursor.getString(cursor.getColumnIndex("PROVINCE")));
        ai.setOpenId(cursor.getString(cursor.getColumnIndex("OPEN_ID")));
        return ai;
    }

    // 根据版本号获取加解密方法类
    private Cryptor getCryptor(int version,String userId) {
        // Ranges: below 8 gives EmptyCryptor, exactly 8 gives DesCryptor, 9 to 15 give
        // DesCryptorV9 keyed with the user id, and 16 or more give TeaCryptor; for example 15
        // gives DesCryptorV9 and 17 gives TeaCryptor.
        if (version < 8) {
            return new EmptyCryptor();
        } else if (version == 8) {
            return new DesCryptor(Global.getContext());
        } else if (version <= 15) {
            return new DesCryptorV9(Global.getContext(),userId);
        } else {
            return new TeaCryptor();
        }
    }

    private Cryptor getA2Cryptor(int version,String userId) {
        // The version is ignored, so A2 rows of every version go through DesCryptorV9 for that
        // user.
        return new DesCryptorV9(Global.getContext(),userId);
    }

    @Override
    public boolean updateA2Ticket(String userName, A2Ticket a2Ticket) {
        boolean result = false;
        if (TextUtils.isEmpty(userName)) {
            WnsLog.e("Ticket/Account", "updateA2Ticket args illegal",null);
            return result;
        }
        ContentValues contentValue = null;
        try {
            contentValue = obtainContentValue(userName, a2Ticket);
            atomicUpdateOrInsert("A2Tickets", "account=?",new String[] { userName }, contentValue);
            result = true;
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
            result = false;
        }
        return result;
    }

    private void atomicUpdateOrInsert(String tableName, String whereClause,String[] values,
            ContentValues valueToInsertOrUpdate) {
        SQLiteDatabase db = dbHelper.getDB();
        if (db == null || TextUtils.isEmpty(tableName)|| valueToInsertOrUpdate == null) {
            WnsLog.e("Ticket/Account", "atomicUpdateOrInsert args illegal",null);
            return;
        }
        int rlt = db.update(tableName, valueToInsertOrUpdate, whereClause,
                values);
        if (rlt <= 0) {
            db.insertOrThrow(tableName, null, valueToInsertOrUpdate);
        }
    }

    @Override
    public A2Ticket getA2Ticket(String userName) {
        A2Ticket a2 = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(userName, db)) {
            return a2;
        }
        try {
            cursor = db.rawQuery(
                    "select a2,skey,vkey,openid,openkey,version from A2Tickets where account=?",
                    new String[] { userName });
            if (cursor != null && cursor.moveToNext()) {
                // The version is read by column name and passed on so createA2FromDB can decide
                // how to decode the other fields.
                int version = cursor.getInt(cursor.getColumnIndex("version"));
                a2 = createA2FromDB(userName, cursor, version);

            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }

        return a2;
    }

    private A2Ticket createA2FromDB(String userName, Cursor cursor, int version) {
        Cryptor cryptor;
        cryptor = getA2Cryptor(version,userName);

        A2Ticket a2 = new A2Ticket();

        a2.setA2(cryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("a2"))));
        // For versions below 17 other than 11, the four secondary fields are read as stored,
        // without decrypting; version 11 and versions from 17 upward go through the cryptor.
        if (version < 17 && version != 11) {

            a2.setSkey(cursor.getBlob(cursor.getColumnIndex("skey")));
            a2.setVkey(cursor.getBlob(cursor.getColumnIndex("vkey")));
            a2.setOpenid(cursor.getBlob(cursor.getColumnIndex("openid")));
            a2.setOpenkey(cursor.getBlob(cursor.getColumnIndex("openkey")));
        } else {
            a2.setSkey(cryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("skey"))));
            a2.setVkey(cryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("vkey"))));
            a2.setOpenid(cryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("openid"))));
            a2.setOpenkey(cryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("openkey"))));

        }
        a2.setVersion(version);

        // Writing the ticket back encrypts all five fields and stores version 17, so the next read
        // takes the decrypting branch; for example a version 10 row is read raw here and saved
        // again as 17.
        if (version < 17 && version != 11) {
            updateA2Ticket(userName, a2);
        }
        return a2;
    }

    @Override
    public boolean deleteA2Ticket(String userName) {
        boolean deleted = false;
        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(userName, db)) {
            return deleted;
        }
        try {
            int rowAff = db.delete("A2Tickets", "account=?", new String[] { userName });
            if (rowAff > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        }
        return deleted;
    }

    @Override
    public HashMap<String, A2Ticket> getA2TicketList() {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getDB();
        HashMap<String, A2Ticket> infoList = new HashMap<String, A2Ticket>();
        if (db == null) {
            WnsLog.e("Ticket/Account", "db is null", null);
            return infoList;
        }
        try {
            cursor = db.query("A2Tickets", null, null, null, null, null, "account DESC");
            while (cursor != null && cursor.moveToNext()) {
                int version = cursor.getInt(cursor.getColumnIndex("version"));
                String userName = cursor.getString(cursor.getColumnIndex("account"));
                A2Ticket a2 = createA2FromDB(userName, cursor, version);
                infoList.put(userName, a2);
            }
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        } finally {
            closeCursor(cursor);
        }

        return infoList;
    }

    @Override
    public boolean dropTable(String tableName) {
        boolean dropped = false;
        SQLiteDatabase db = dbHelper.getDB();
        if (checkNullArgs(tableName, db)) {
            return dropped;
        }
        try {
            db.delete(tableName, null, null);
            dropped = true;
        } catch (Exception e) {
            WnsLog.e("Ticket/Account", "db exception", e);
        }
        return dropped;
    }
}
