/*
 * Request object that wraps one WnsAsyncHttpUrlConnection and can be sent once. Headers,
 * parameters and the timeout go to the connection. execute marks the request sent and hands the
 * listener to asyncExecute. After that, header, parameter and execute calls throw
 * IllegalStateException.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.log.WnsClientLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WnsAsyncHttpRequestImpl implements WnsAsyncHttpRequest {
	public static final String TAG = WnsAsyncHttpRequestImpl.class.getSimpleName();

	private int method = 0;
	private URL pURL = null;
	private WnsAsyncHttpUrlConnection conn = null;
	private boolean isSend = false ;
	public WnsAsyncHttpRequestImpl(int method, String url) throws MalformedURLException {

		this.method = method;
		// The async handler makes openConnection return a WnsAsyncHttpUrlConnection, which the
		// cast relies on. If opening fails with IOException, conn stays null: later setters do
		// nothing, and execute returns 0 without sending.
		this.pURL = new URL(null, url, WnsAsyncHttpURLStreamHandler.getInstance());
		try {
			conn = (WnsAsyncHttpUrlConnection) pURL
					.openConnection();
			// Method code 1 enables both output and input so that a body can be written.
			if(method == 1){
				conn.setDoOutput(true);
				conn.setDoInput(true);
			}
				
		} catch (IOException e) {
			WnsClientLog.e(TAG, "", e);
		}
	}

	public URL getURL() {
		return pURL;
	}

	@Override
	public void setTimeout(int timeoutMillis) {
		if(conn != null)
			conn.setReadTimeout(timeoutMillis);
	}

	@Override
	public void addRequestProperty(String field, String newValue) {
		if(isSend){
			throw new IllegalStateException("request has been sent.");
		}
		if(conn != null)
			conn.addRequestProperty(field, newValue);
	}

	@Override
	public String getRequestProperty(String field)
	{
		if(conn!=null){
			return conn.getRequestProperty(field);
		}
		else{
			return null;
		}
	}
	
	@Override
	public int getRequestMethod() {
		return method;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return conn.getOutputStream();
	}

	@Override
	public void setParams(String key, String value) {
		if(isSend){
			throw new IllegalStateException("request has been sent.");
		}
		if(conn != null)
			conn.setParams(key, value);
	}

	@Override
	public int execute(Listener listener) throws IOException {
		if(isSend){
			throw new IllegalStateException("request has been sent.");
		}
		
		if (conn != null){
			isSend = true ;
			conn.asyncExecute(listener);
		}
		
		// Always 0; the value from asyncExecute is not passed on.
		return 0;
	}
}
