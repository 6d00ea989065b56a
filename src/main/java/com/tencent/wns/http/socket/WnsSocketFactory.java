package com.tencent.wns.http.socket;

import com.tencent.wns.client.inte.WnsService;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpParams;

/**
 * Hands the HTTP client sockets that carry each request over WNS (WnsSocket) instead of TCP; they
 * need no connect, since the WNS session is the link.
 */
public class WnsSocketFactory implements SocketFactory {
	private final WnsService client;

	public WnsSocketFactory(WnsService client) {
		this.client = client;
	}

	@Override
	public Socket createSocket() {
		return new WnsSocket(client);
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) {
		// There is no TCP connect, so host, port and local address are not used; a missing socket
		// is made here.
		return sock != null ? sock : createSocket();
	}

	@Override
	public boolean isSecure(Socket sock) {
		// false even for https, so the HTTP client does no TLS on these sockets.
		return false;
	}
}
