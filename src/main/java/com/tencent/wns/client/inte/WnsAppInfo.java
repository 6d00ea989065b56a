/*
 * Gathers the same values that initWnsWithAppInfo takes one by one, plus an optional debug
 * address. Each setter returns this, so a caller can chain calls such as new
 * WnsAppInfo().setAppId(id).setAppVersion(v). Fields left unset stay null, 0 or false.
 */
package com.tencent.wns.client.inte;

/**
 * The app's identity for initAndStartWns, set by chained setters. Without a debug address the
 * client uses the server list.
 */
public class WnsAppInfo {
	private int appId;
	private String appVersion;
	private String channelId;
	private boolean quickVerification;
	private int whichDns;
	private String debugIp;
	private int port;

	public int getAppId() { return appId; }
	public WnsAppInfo setAppId(int appId) { this.appId = appId; return this; }
	public String getAppVersion() { return appVersion; }
	public WnsAppInfo setAppVersion(String v) { appVersion = v; return this; }
	public String getChannelId() { return channelId; }
	public WnsAppInfo setChannelId(String c) { channelId = c; return this; }
	public boolean isQuickVerification() { return quickVerification; }
	public WnsAppInfo setQuickVerification(boolean q) { quickVerification = q; return this; }
	public int getWhichDns() { return whichDns; }
	public WnsAppInfo setWhichDns(int d) { whichDns = d; return this; }
	public String getDebugIp() { return debugIp; }
	public int getPort() { return port; }

	/**
	 * The address and its port are set together. Before this call they are null and 0.
	 */
	public WnsAppInfo setDebugIp(String ip, int port) {
		debugIp = ip;
		this.port = port;
		return this;
	}
}
