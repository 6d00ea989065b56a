package com.tencent.wns.http.base;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/** The HTTP client that HttpUtil builds on WNS's connection manager. */
public class QZoneHttpClient extends DefaultHttpClient {
	/**
	 * Only hands the manager and params to DefaultHttpClient.
	 */
	public QZoneHttpClient(ClientConnectionManager cm, HttpParams params) {
		super(cm, params);
	}
}
