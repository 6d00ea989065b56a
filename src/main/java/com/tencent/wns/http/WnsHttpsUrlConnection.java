package com.tencent.wns.http;

import java.net.URL;

/**
 * An https URL opened over WNS: the request travels inside the WNS channel, which carries its own
 * encryption, the same way as an http one.
 */
public class WnsHttpsUrlConnection extends WnsHttpUrlConnection {
	/**
	 * Adds nothing to WnsHttpUrlConnection.
	 */
	public WnsHttpsUrlConnection(URL url) {
		super(url);
	}
}
