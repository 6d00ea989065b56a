/*
 * Holds, for one network, the TCP and HTTP server profiles that last opened a session, and a
 * timestamp. It is Serializable so that RecentlyServerDataBase can turn the whole object, profiles
 * included, into bytes for storage.
 */
package com.tencent.wns.session;

import java.io.Serializable;

/** The TCP and HTTP servers that last worked on one network, and when. */
public class RecentlyServerData implements Serializable {
	private ServerProfile recentlyTcpServerProfile;
	private ServerProfile recentlyHttpServerProfile;
	private long timeStamp;

	public ServerProfile getRecentlyTcpServerProfile() { return recentlyTcpServerProfile; }
	public void setRecentlyTcpServerProfile(ServerProfile p) { recentlyTcpServerProfile = p; }
	public ServerProfile getRecentlyHttpServerProfile() { return recentlyHttpServerProfile; }
	public void setRecentlyHttpServerProfile(ServerProfile p) { recentlyHttpServerProfile = p; }
	public long getTimeStamp() { return timeStamp; }
	public void setTimeStamp(long t) { timeStamp = t; }
}
