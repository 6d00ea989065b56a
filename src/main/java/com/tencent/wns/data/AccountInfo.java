/*
 * Holds one stored account: its name, uin as text, login details, profile fields and sign-in keys.
 * The ten-argument constructor fills the core fields. Setters fill the rest afterwards, and the
 * fields with no setter can only be set through that constructor. Like A2Ticket, it is parcelled
 * by writing the whole object through Java serialization. The natural order is by login time,
 * earliest first.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A signed-in account as the account table keeps it; accounts sort by their login time.
 */
public class AccountInfo implements Parcelable, Serializable, Comparable<AccountInfo> {
	private String nameAccount;
	/**
	 * Kept as text, so getUin must parse it.
	 */
	private String uinStr;
	private int loginType;
	private long loginTime;
	private int age;
	private int gender;
	private int faceId;
	private String nickName;
	private byte[] a1;
	private byte[] skey;
	private UserId userId;
	private int localLoginType;
	private boolean register;
	private boolean closed;
	private String city;
	private String country;
	private String province;
	private String logo;
	private String openId;

	/**
	 * Leaves every field null, zero or false, so getUin returns 0 and getUid returns null.
	 */
	public AccountInfo() {
	}

	public AccountInfo(String nameAccount, String uinStr, int loginType, long loginTime, int age, int gender, int faceId,
			String nickName, byte[] a1, byte[] skey) {
		this.nameAccount = nameAccount;
		this.uinStr = uinStr;
		this.loginType = loginType;
		this.loginTime = loginTime;
		this.age = age;
		this.gender = gender;
		this.faceId = faceId;
		this.nickName = nickName;
		this.a1 = a1;
		this.skey = skey;
	}

	public String getNameAccount() { return nameAccount; }
	public void setNameAccount(String nameAccount) { this.nameAccount = nameAccount; }
	public String getUinStr() { return uinStr; }
	/**
	 * "12345" gives 12345. Null, "" or "abc" make parseLong throw, and 0 is returned instead.
	 */
	public long getUin() {
		try {
			return Long.parseLong(uinStr);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	/**
	 * Stores the number as decimal text, so a later getUin returns the same value.
	 */
	public void setUin(long uin) { this.uinStr = String.valueOf(uin); }
	/**
	 * Without a UserId set there is no uid, and null is returned.
	 */
	public String getUid() { return userId == null ? null : userId.uid; }
	public void setUserId(UserId userId) { this.userId = userId; }
	public int getLoginType() { return loginType; }
	public long getLoginTime() { return loginTime; }
	public int getAge() { return age; }
	public int getGender() { return gender; }
	public int getFaceId() { return faceId; }
	public String getNickName() { return nickName; }
	public byte[] getA1() { return a1; }
	public byte[] getSkey() { return skey; }
	public int getLocalLoginType() { return localLoginType; }
	public void setLocalLoginType(int t) { this.localLoginType = t; }
	public boolean isRegister() { return register; }
	public void setRegister(boolean register) { this.register = register; }
	public boolean isClosed() { return closed; }
	public void setClosed(boolean closed) { this.closed = closed; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }
	public String getOpenId() { return openId; }
	public void setOpenId(String openId) { this.openId = openId; }

	@Override
	public int compareTo(AccountInfo other) {
		// Long.compare avoids the overflow that subtracting two login times could cause. Equal
		// times compare as 0.
		return Long.compare(loginTime, other.loginTime);
	}

	@Override
	public int describeContents() { return 0; }

	/**
	 * Every field, the key arrays included, is written as one serialized value.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) { out.writeSerializable(this); }

	/**
	 * Reads back the serialized account that writeToParcel wrote.
	 */
	public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
		@Override
		public AccountInfo createFromParcel(Parcel in) { return (AccountInfo) in.readSerializable(); }

		@Override
		public AccountInfo[] newArray(int size) { return new AccountInfo[size]; }
	};
}
