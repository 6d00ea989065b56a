/*
 * Declares the store that TicketDB and AccountDB write to. B2 tickets are keyed by user id and
 * login type, A2 tickets by user name, and accounts by user id. A cookie looks up a single
 * account.
 */
package com.tencent.wns.account.storage;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.HashMap;
import java.util.List;

/**
 * Where tickets and accounts are kept (DBStorage: SQLite).
 */
public abstract class AbsStorage {
	public abstract void destroy();

	/**
	 * TicketDB passes the uin as decimal text and login type 0 for every B2 call.
	 */
	public abstract boolean updateB2Ticket(String userId, B2Ticket b2Ticket, int loginType);

	public abstract B2Ticket getB2Ticket(String userId, int loginType);

	public abstract boolean deleteB2Ticket(String userId, int loginType);

	public abstract AccountInfo getUserInfo(String cookie);

	public abstract boolean updateUserInfo(AccountInfo userInfo);

	public abstract boolean deleteUserInfo(String userId);

	public abstract List<AccountInfo> getUserInfoList();

	public abstract boolean updateA2Ticket(String userName, A2Ticket a2Ticket);

	public abstract A2Ticket getA2Ticket(String userName);

	public abstract boolean deleteA2Ticket(String userName);

	/**
	 * Returns all stored A2 tickets, each under its user name.
	 */
	public abstract HashMap<String, A2Ticket> getA2TicketList();

	/**
	 * Takes a table name directly, so callers must pass one that this store actually has.
	 */
	public abstract boolean dropTable(String tableName);
}
