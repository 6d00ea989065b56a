package com.tencent.wns.network;

/**
 * The WNS link over HTTP is not written: it does not start, so a session on an HTTP server profile
 * fails to open and the server choice moves on.
 */
public class HttpConnection extends TcpConnection {
	public HttpConnection(IConnectionCallback callback) {
		super(callback);
	}

	@Override
	public boolean start() {
		// No thread is started and onStart never runs.
		return false;
	}

	@Override
	public int getConnectionType() {
		// 2 is HTTP in IConnection's numbering.
		return 2;
	}
}
