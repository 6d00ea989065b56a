/*
 * Describes one endpoint for a session: server IP and port, an optional proxy, a protocol and a
 * server type. Its identity is its toString text, so equals and hashCode agree and cover every
 * field. The one gap is that any protocol other than 1 reads as "http". The IP and the proxy have
 * setters, so changing either one changes equality and the hash while the profile may already sit
 * in a set or a map.
 */
package com.tencent.wns.session;

/**
 * A server to open a session to: address, proxy, protocol (1 TCP, 2 HTTP) and the kind of server
 * it is (7 the debug server, which never redirects).
 */
public class ServerProfile implements java.io.Serializable {
	private String serverIP;
	private final int serverPort;
	private String proxyIP;
	private int proxyPort;
	private final int protocol;
	private final int serverType;

	public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
		// With no proxy, proxyIP is null and proxyPort is 0, which toString prints as "null:0".
		this(serverIP, serverPort, null, 0, protocol, serverType);
	}

	public ServerProfile(String serverIP, int serverPort, String proxyIP, int proxyPort, int protocol, int serverType) {
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		this.proxyIP = proxyIP;
		this.proxyPort = proxyPort;
		this.protocol = protocol;
		this.serverType = serverType;
	}

	public String getServerIP() { return serverIP; }
	public void setServerIP(String ip) { serverIP = ip; }
	public int getServerPort() { return serverPort; }
	public String getProxyIP() { return proxyIP; }
	public void setProxyIP(String ip) { proxyIP = ip; }
	public int getPorxyPort() { return proxyPort; }
	public void setPorxyPort(int port) { proxyPort = port; }
	public int getProtocol() { return protocol; }
	public int getServerType() { return serverType; }

	public String getSimpleString() {
		return serverIP + ":" + serverPort + (protocol == 1 ? " tcp" : " http");
	}

	@Override
	public boolean equals(Object o) {
		// Two profiles that differ only in protocol 2 versus 3 compare equal, because both print
		// as http.
		return o instanceof ServerProfile && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "ServerProfile[" + getSimpleString() + ", proxy=" + proxyIP + ":" + proxyPort + ", type=" + serverType + "]";
	}
}
