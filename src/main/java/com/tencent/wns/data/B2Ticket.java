/*
 * A mutable holder for one account's B2 ticket, its GT key and related ids, read and written
 * through plain accessors with no checks.
 */
package com.tencent.wns.data;

/**
 * The session ticket B2 that getwid hands out, with its GT key that encrypts frames of method 1.
 */
public class B2Ticket {
	private long uin;
	private byte[] b2;
	private byte[] b2Gt;
	private byte[] uid;
	private int a2Hash;
	private int version;

	public B2Ticket() {
	}

	/**
	 * uid, a2Hash and version keep their defaults (null, 0, 0); arrays are kept by reference, so
	 * changing a passed-in or returned array changes the ticket.
	 */
	public B2Ticket(long uin, byte[] b2, byte[] b2Gt) {
		this.uin = uin;
		this.b2 = b2;
		this.b2Gt = b2Gt;
	}

	public long getUin() { return uin; }
	public void setUin(long uin) { this.uin = uin; }
	public byte[] getB2() { return b2; }
	public void setB2(byte[] b2) { this.b2 = b2; }
	public byte[] getB2Gt() { return b2Gt; }
	public void setB2Gt(byte[] b2Gt) { this.b2Gt = b2Gt; }
	public byte[] getUid() { return uid; }
	public void setUid(byte[] uid) { this.uid = uid; }
	public int getA2Hash() { return a2Hash; }
	public void setA2Hash(int a2Hash) { this.a2Hash = a2Hash; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
}
