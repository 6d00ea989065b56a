package com.tencent.wns.account;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session's tickets by uin: B2 tickets are held in memory over the account tables, and the one
 * that a new B2 replaced is kept, since frames sent before the change still carry it.
 */
public class TicketDB {
	private static final Map<Long, B2Ticket> b2Tickets = new ConcurrentHashMap<Long, B2Ticket>();
	private static final Map<Long, B2Ticket> lastB2Tickets = new ConcurrentHashMap<Long, B2Ticket>();

	public static B2Ticket getLocalB2Ticket(long uin) {
		B2Ticket ticket = b2Tickets.get(uin);
		// A miss falls back to the account cache, and a hit is held in memory for later calls.
		if (ticket == null) {
			ticket = AccountDB.getCachedB2Ticket(uin);
			if (ticket != null) {
				b2Tickets.put(uin, ticket);
			}
		}
		return ticket;
	}

	public static B2Ticket get_Last_LocalB2Ticket(long uin) {
		return lastB2Tickets.get(uin);
	}

	/** With persist the ticket is also written to the account tables. */
	public static void saveB2Ticket(long uin, B2Ticket ticket, boolean persist) {
		// The replaced ticket becomes the last one only if there was one; otherwise the earlier
		// last stays.
		B2Ticket old = b2Tickets.put(uin, ticket);
		if (old != null) {
			lastB2Tickets.put(uin, old);
		}
		if (persist) {
			// Stored under login type 0, the same type that deleteB2Ticket removes.
			AccountDB.getStorage().updateB2Ticket(String.valueOf(uin), ticket, 0);
		}
	}

	public static void deleteB2Ticket(long uin) {
		// lastB2Tickets is left as it is, so the replaced ticket stays readable after a delete.
		b2Tickets.remove(uin);
		AccountDB.getStorage().deleteB2Ticket(String.valueOf(uin), 0);
	}

	/** Whether a B2 ticket with its key is held for the user. */
	public static boolean checkB2Ticket(String userId, long uin) {
		B2Ticket ticket = getLocalB2Ticket(uin);
		return ticket != null && ticket.getB2() != null && ticket.getB2Gt() != null;
	}

	public static A2Ticket getLocalA2Ticket(long uin) {
		// A2 tickets are not held here, so each call reads the account cache.
		return AccountDB.getCachedA2Ticket(String.valueOf(uin));
	}
}
