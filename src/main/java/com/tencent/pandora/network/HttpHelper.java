/*
 * Performs an HTTP GET and returns the response body as a UTF-8 string, or null when the request
 * fails. A null result also comes back when the status is not 200 or the body is empty or contains
 * "<html>". getRequest builds a fresh client and connection manager for each attempt. It retries
 * only when an exception is thrown, up to three attempts; any response that arrives ends the loop.
 */
package com.tencent.pandora.network;

import com.tencent.pandora.tool.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	private static final String TAG = "HttpHelper";
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds, so one
	 * attempt can wait about 10 s to connect and up to 10 s between reads.
	 */
	private final int TIMEOUT = 10000;
	private static final String CHARSET = "UTF-8";

	public String getRequest(String url) {
		Logger.d(TAG, "getRequest(),url is " + url);
		String result = null;
		int i = 0;

		// 仅在出现异常时重试，最多3次
		while (i < 3) {
			Logger.i(TAG, "getRequest(),i=" + i);
			i++;
			ClientConnectionManager conMgr = null;
			try {
				// 发送请求
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpRequest = new HttpGet(url);

				HttpParams httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, CHARSET);
				HttpProtocolParams.setUseExpectContinue(httpParams, false);
				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
				httpRequest.setParams(httpParams);

				// Registering plain and SSL sockets on ports 80 and 443 lets both http and https
				// URLs be handled.
				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				// Each attempt owns its own manager, and the finally block shuts it down after the
				// body has been read into a string.
				conMgr = new ThreadSafeClientConnManager(httpParams, schReg);

				httpClient = new DefaultHttpClient(conMgr, httpParams);
				HttpResponse httpResponse = httpClient.execute(httpRequest);

				// 判断是否请求成功
				if (httpResponse == null) {
					Logger.w(TAG, "http response result null");
					result = null;
				} else {
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获得响应信息
						result = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
						Logger.d(TAG, "http response sucessful");
						// A 200 response whose body contains "<html>", such as an HTML page, is
						// treated as failure and yields null.
						if (result == null || "".equals(result) || result.indexOf("<html>") > -1) {
							Logger.w(TAG, "request was sucessful, but paser value was null or empty");
							result = null;
						} else {
							Logger.i(TAG, "respnse result:" + result);
						}
					} else {
						Logger.w(TAG, "http response code:" + httpResponse.getStatusLine().getStatusCode());
						result = null;
					}
				}
				// Returning from inside try still runs finally, so the manager is shut down before
				// the caller gets the result.
				return result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logger.e(TAG, "UnsupportedEncodingException" + e.getMessage());
				result = null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Logger.e(TAG, "ClientProtocolException" + e.getMessage());
				result = null;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				Logger.e(TAG, "ConnectTimeoutException" + e.getMessage());
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				Logger.e(TAG, "IOException" + e.getMessage());
				result = null;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, e);
				result = null;
			} finally {
				// conMgr is still null when the exception came before the manager was built.
				if (conMgr != null) {
					conMgr.shutdown();
				}
			}
		}
		return result;
	}
}
