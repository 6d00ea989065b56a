/*
 * Holds the byte arrays of one A2 ticket and its version. It crosses process boundaries as a
 * Parcelable whose whole content is written and read back through Java serialization. Setters keep
 * the array they are given and getters return the held array, so a caller who changes an array
 * changes the ticket.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The sign-in ticket A2 with its keys; stKey encrypts frames of method 3.
 */
public class A2Ticket implements Parcelable, Serializable {
	private byte[] a2;
	private byte[] skey;
	private byte[] vkey;
	private byte[] openid;
	private byte[] openkey;
	/**
	 * Can only be read; no setter here assigns it.
	 */
	private byte[] stKey;
	private int version;

	public byte[] getA2() { return a2; }
	public void setA2(byte[] a2) { this.a2 = a2; }
	public byte[] getSkey() { return skey; }
	public void setSkey(byte[] skey) { this.skey = skey; }
	public byte[] getVkey() { return vkey; }
	public void setVkey(byte[] vkey) { this.vkey = vkey; }
	public byte[] getOpenid() { return openid; }
	public void setOpenid(byte[] openid) { this.openid = openid; }
	public byte[] getOpenkey() { return openkey; }
	public void setOpenkey(byte[] openkey) { this.openkey = openkey; }
	public byte[] getStKey() { return stKey; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }

	@Override
	public int describeContents() { return 0; }

	/**
	 * The whole object, including every key array, goes into the parcel as one serialized value.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) { out.writeSerializable(this); }

	/**
	 * Rebuilds the ticket by reading back the serialized object that writeToParcel wrote.
	 */
	public static final Creator<A2Ticket> CREATOR = new Creator<A2Ticket>() {
		@Override
		public A2Ticket createFromParcel(Parcel in) { return (A2Ticket) in.readSerializable(); }

		@Override
		public A2Ticket[] newArray(int size) { return new A2Ticket[size]; }
	};
}
