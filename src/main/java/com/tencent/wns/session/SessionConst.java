/*
 * Holds process-wide helpers for sessions: a thread-safe counter that numbers sessions, a text for
 * open-failure reason codes, and the set of network names already seen.
 */
package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkDash;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Session numbers, open-failure reasons, and whether the current APN is seen the first time. */
public class SessionConst {
	private static final AtomicInteger sessionNO = new AtomicInteger();
	private static final Set<String> seenApns = new HashSet<String>();
	private static final String[] REASONS = {"ok", "connect failed", "handshake failed", "handshake not packed"};

	public static int generateSessionNO() {
		// The first number handed out is 1.
		return sessionNO.incrementAndGet();
	}

	public static String getSessionReason(int reason) {
		// Codes outside 0 to 3 fall back to text such as "reason 7".
		return reason >= 0 && reason < REASONS.length ? REASONS[reason] : "reason " + reason;
	}

	/**
	 * Returns true only the first time a name shows up in this process, because the set only
	 * grows. A null name counts as the string "null".
	 */
	public static synchronized boolean isNewApn() {
		return seenApns.add(String.valueOf(NetworkDash.getApnNameOrWifiOrEthernet()));
	}
}
