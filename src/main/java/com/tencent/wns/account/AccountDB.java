/*
 * Static access layer for locally stored accounts and login tickets, passing every read and write
 * to one lazily created storage object. toUin turns an account name into a numeric uin: it parses
 * short numeric names directly, and otherwise looks the name up in storage and memoises the
 * result. getCachedA2TicketList relies on toUin to key tickets by account. The other methods save,
 * read or delete user records and A2 or B2 tickets through the same storage.
 */
package com.tencent.wns.account;

import com.tencent.base.Global;
import com.tencent.base.util.StrUtils;
import com.tencent.wns.account.storage.AbsStorage;
import com.tencent.wns.account.storage.DBStorage;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDB {
    private static AbsStorage storage = null;

    /**
     * Created on first use under the class lock, so concurrent first callers end up sharing one
     * DBStorage built from the global context.
     */
    public static AbsStorage getStorage() {
        if (storage == null) {
            synchronized (AccountDB.class) {
                if (storage == null)
                    storage = new DBStorage(Global.getContext());
            }
        }

        return storage;
    }

    /**
     * Memoises name-to-uin lookups that went through storage; only successful lookups are stored,
     * and no entry is ever removed in this class, even when the account is deleted.
     */
    private static final Map<String, Long> uinCacheMap = Collections.synchronizedMap(new HashMap<String, Long>());

    // 根据别名获取UIN
    public static long toUin(String nameAccount) {
        // Stays 0 for a null or empty name, or when storage has no record for it.
        long uin = 0L;

        if (!StrUtils.isTextEmpty(nameAccount)) {
            if ("999".equals(nameAccount)) {
                uin = 999L;
            } else {
                // Names shorter than 11 characters that parse as a long, such as "12345", are
                // returned at once as 12345 without touching the cache; longer or non-numeric
                // names fall through to the lookup.
                if (nameAccount.length() < 11) {
                    try {
                        uin = Long.parseLong(nameAccount);
                        return uin;
                    } catch (NumberFormatException e) {
                        // 不是纯数字字符串，走下面的逻辑
                    }
                }
                // On a cache miss the name is looked up in storage and the uin cached, so later
                // calls skip the storage read.
                Long cachedUin = uinCacheMap.get(nameAccount);
                if (cachedUin != null) {
                    uin = cachedUin;
                } else {
                    AccountInfo accountInfo = getAccountInfo(nameAccount);
                    if (accountInfo != null) {
                        uin = accountInfo.getUin();

                        uinCacheMap.put(nameAccount, uin);
                    }
                }
            }
        }

        return uin;
    }

    // 上一次登录的账户
    public static AccountInfo lastLoginAccount() {
        AccountInfo info = null;
        List<AccountInfo> accountInfolist = getAccountList();
        if (accountInfolist.size() == 0) {
            info = null;
        } else if (accountInfolist.size() == 1) {
            info = accountInfolist.get(0);
        } else {
            // Sorts the list returned by storage in place and takes its last element, the greatest
            // by AccountInfo's natural ordering.
            Collections.sort(accountInfolist);
            info = accountInfolist.get(accountInfolist.size() - 1);
        }

        return info;
    }

    public static List<AccountInfo> getAccountList() {
        return AccountDB.getStorage().getUserInfoList();
    }

    public static AccountInfo getAccountInfo(String nameAccount) {
        return AccountDB.getStorage().getUserInfo(nameAccount);
    }

    public static HashMap<AccountInfo, A2Ticket> getCachedA2TicketList() {
        HashMap<String, A2Ticket> ticketMap = AccountDB.getStorage().getA2TicketList();
        HashMap<AccountInfo, A2Ticket> result = new HashMap<AccountInfo, A2Ticket>();
        for (Map.Entry<String, A2Ticket> entry : ticketMap.entrySet()) {
            // Each key becomes a fresh AccountInfo holding only the name and the uin resolved by
            // toUin, which may read storage once per entry.
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setNameAccount(entry.getKey());

            long uin = toUin(entry.getKey());
            accountInfo.setUin(uin);

            result.put(accountInfo, entry.getValue());
        }

        return result;
    }

    public static void saveAccountInfo(String uid, AccountInfo accountInfo) {
        // A null record deletes the stored user record for uid instead of updating it.
        if (accountInfo != null) {
            AccountDB.getStorage().updateUserInfo(accountInfo);
        } else {
            AccountDB.getStorage().deleteUserInfo(uid);
        }
    }

    public static void clearAccountInfo(String nameAccount) {
        AccountDB.getStorage().deleteUserInfo(nameAccount);
    }

    public static void cacheA2Ticket(String uid, A2Ticket ticket) {
        AccountDB.getStorage().updateA2Ticket(uid, ticket);
    }

    @Deprecated
    public static void cacheB2Ticket(long uin, B2Ticket ticket) {
        //ignore
    }

    public static A2Ticket getCachedA2Ticket(String nameAccount) {
        return AccountDB.getStorage().getA2Ticket(nameAccount);
    }

    public static B2Ticket getCachedB2Ticket(long uin, int loginType) {
        return AccountDB.getStorage().getB2Ticket(String.valueOf(uin), loginType);
    }

    public static B2Ticket getCachedB2Ticket(long uin) {
        return getCachedB2Ticket(uin, 0);
    }

    public static B2Ticket getCachedB2Ticket(String gid) {
        // Long.valueOf throws NumberFormatException when gid is not numeric; login type 0 is
        // assumed.
        long uin = Long.valueOf(gid);
        return getCachedB2Ticket(uin, 0);
    }

    public static synchronized void deleteLocalTicket(String account) {
        deleteLocalTicket(account, 0);
    }

    public static synchronized void deleteLocalTicket(String account, int loginType) {
        // Removes both the A2 ticket and the user record stored under the account name.
        AccountDB.getStorage().deleteA2Ticket(account);
        AccountDB.getStorage().deleteUserInfo(account);
    }
}
