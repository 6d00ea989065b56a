package com.tencent.wns.data;

import java.io.Serializable;

/** A user's id at the app (uid) and at WNS (uin). */
public class UserId implements Serializable {
	/**
	 * Both fields are final, and the constructor accepts any uid, null included.
	 */
	public final String uid;
	public final long uin;

	public UserId(String uid, long uin) {
		this.uid = uid;
		this.uin = uin;
	}
}
