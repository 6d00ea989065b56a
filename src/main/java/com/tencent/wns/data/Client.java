/*
 * Holds the app's identity and login options, which are set one by one through setters. It crosses
 * a Parcel as one serialized object, so every non-transient field comes back together, appKey and
 * business included.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The app that uses WNS, as the client tells the service: app id, version, channel and modes.
 */
public class Client implements Parcelable, Serializable {
	private int appId;
	private String version;
	private String channelId;
	private String appKey;
	private int loginType;
	private boolean quickVerificationMode;
	private int whichDns;
	/**
	 * Starts as SIMPLE and has no setter here, so a Client made here reports SIMPLE unless a
	 * serialized one carried another value.
	 */
	private Const.BusinessType business = Const.BusinessType.SIMPLE;

	public Client() {
	}

	public int getAppId() { return appId; }
	public void setAppId(int appId) { this.appId = appId; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getChannelId() { return channelId; }
	public void setChannelId(String channelId) { this.channelId = channelId; }
	public String getAppKey() { return appKey; }
	public int getLoginType() { return loginType; }
	public void setLoginType(int loginType) { this.loginType = loginType; }
	public boolean isQuickVerificationMode() { return quickVerificationMode; }
	public void setQuickVerificationMode(boolean quick) { this.quickVerificationMode = quick; }
	public int getWhichDns() { return whichDns; }
	public void setWhichDns(int whichDns) { this.whichDns = whichDns; }
	public Const.BusinessType getBusiness() { return business; }

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The whole object goes in as a Serializable, so createFromParcel must read it back the
		// same way, with readSerializable.
		out.writeSerializable(this);
	}

	public static final Creator<Client> CREATOR = new Creator<Client>() {
		@Override
		public Client createFromParcel(Parcel in) { return (Client) in.readSerializable(); }

		@Override
		public Client[] newArray(int size) { return new Client[size]; }
	};

	@Override
	public String toString() {
		// The text leaves out appKey and business, so a logged Client shows neither.
		return "Client[appId=" + appId + ", version=" + version + ", channel=" + channelId + ", loginType=" + loginType
				+ ", quick=" + quickVerificationMode + ", whichDns=" + whichDns + "]";
	}
}
