/*
 * Declares the API that apps call. WnsClientFactory hands out one WnsClient for the process.
 * Starting takes either a WnsAppInfo or the separate initWnsWithAppInfo values followed by
 * startWnsService. Requests, bind, unbind and push registration report back through IWnsCallback.
 * HTTP can go over WNS through an HttpClient, a URL, an async request or a socket factory.
 */
package com.tencent.wns.client.inte;

import android.app.Application;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SocketFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * The WNS client API: start the service, send requests, bind an app uid, HTTP over WNS, status.
 */
public interface WnsService {
	/** Ordered so that getWnsLastStatus (the service state plus one) is the ordinal. */
	enum WnsSDKStatus { Unknown, Disconnected, Connecting, Connected, NeedAuthWifi }

	/**
	 * The kind of token passed to setThirdPartyPush.
	 */
	enum PushTokenType { Xiaomi, Huawei }

	/**
	 * Receives both the previous and the new state on each change.
	 */
	interface WnsSDKStatusListener {
		void onWnsStateUpdate(WnsSDKStatus oldStatus, WnsSDKStatus newStatus);
	}

	void initAndStartWns(Application app, WnsAppInfo wnsAppInfo);

	void initWnsWithAppInfo(int appId, String appVersion, String channelId, boolean isQuickVerificationMode);

	void initWnsWithAppInfo(int appId, String appVersion, String channelId, boolean isQuickVerificationMode, int whichDns);

	void startWnsService();

	void stopWnsService();

	int getWnsServicePid();

	/**
	 * Has the same effect as WnsAppInfo.setDebugIp, but applied after the client has been created.
	 */
	void setDebugIp(String host, int port);

	void setBackgroundMode(boolean isBackground);

	void enableDebugMode(boolean enable);

	void reset();

	int sendRequest(String cmd, int timeout, byte[] busiData, IWnsCallback.WnsTransferCallback callback);

	/**
	 * This overload also takes an HTTP type, which the first overload does not.
	 */
	int sendRequest(String cmd, int timeout, byte[] busiData, int httpType, IWnsCallback.WnsTransferCallback callback);

	void cancelRequest(int seqNo);

	void bind(String uid, IWnsCallback.WnsBindCallback callback);

	void unbind(String uid, IWnsCallback.WnsUnbindCallback callback);

	long getWid();

	String getSvrAddress();

	String getStatus();

	int getWnsLastStatus();

	void setStatusCallback(WnsSDKStatusListener listener);

	void setThirdPartyPush(PushTokenType type, String token, IWnsCallback.WnsRegPushCallback callback);

	void reportDebugLog(String detail, long timeStamp, HashMap<String, String> externMap);

	HttpClient getWnsHttpClient();

	/**
	 * Fails with MalformedURLException when the text is not a valid URL.
	 */
	URL getWnsHttpUrl(String url) throws MalformedURLException;

	/**
	 * The answer comes later, through the listener given to the request's execute.
	 */
	WnsAsyncHttpRequest createWnsAsyncHttpRequest(int method, String url) throws MalformedURLException;

	SocketFactory getWnsSocketFactory();
}
