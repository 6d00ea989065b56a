/*
 * URL stream handler, reached through one shared instance, whose openConnection returns a new
 * WnsAsyncHttpUrlConnection on each call.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Singleton;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class WnsAsyncHttpURLStreamHandler extends URLStreamHandler {

	private final static Singleton<WnsAsyncHttpURLStreamHandler> singleton = new Singleton<WnsAsyncHttpURLStreamHandler>() {
		@Override
		protected WnsAsyncHttpURLStreamHandler create() {
			WnsAsyncHttpURLStreamHandler handler = new WnsAsyncHttpURLStreamHandler();

			return handler;
		}
	};

	public static WnsAsyncHttpURLStreamHandler getInstance() {
		return singleton.get();

	}

	@Override
	protected int getDefaultPort() {
		// URLStreamHandler's own default is -1, meaning the protocol has no default port.
		return super.getDefaultPort();
	}

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		return new WnsAsyncHttpUrlConnection(u);
	}

	/**
	 * Private so that instances come only from the singleton.
	 */
	private WnsAsyncHttpURLStreamHandler() {

	}
}
