/*
 * Carries out NetworkInterface with the SDK's HttpRequestManager. setUrl and setBody store the
 * request, and send posts it asynchronously and keeps the listener. The two IHttpRequestListener
 * callbacks log and pass the content and status code to that listener, so setUrl and setBody must
 * come before send.
 */
package com.tencent.msdk.realnameauth.network;

import com.tencent.msdk.communicator.HttpRequestManager;
import com.tencent.msdk.communicator.IHttpRequestListener;
import com.tencent.msdk.communicator.UrlManager;
import com.tencent.msdk.realnameauth.tool.PluginUtil;

/**
 * 使用V2接口
 */
public class NetworkV2Impl implements NetworkInterface, IHttpRequestListener {

	private String reqUrl;
	private String reqBody;

	private NetworkLisenter lisenter;

	@Override
	public void setUrl(String path, int platform, String openId) {
		// UrlManager builds the full address from the path, platform and openId.
		reqUrl = UrlManager.getUrl(path, platform, openId);
	}

	@Override
	public void setBody(String body) {
		reqBody = body;
	}

	@Override
	public void send(NetworkLisenter callback) {
		PluginUtil.logDebug("request send, url:" + reqUrl + "\nbody:" + reqBody);
		lisenter = callback;
		// A new manager is created for each send, with this object as its listener; the what value
		// returned in the callbacks is not used.
		HttpRequestManager manager = new HttpRequestManager(this);
		manager.postTextAsync(reqUrl, reqBody, 1);
	}

	@Override
	public void onSuccess(String netContent, int statusCode, int what) {
		PluginUtil.logDebug("request succeed, code:" + statusCode + ", url:" + reqUrl);
		PluginUtil.logDebug("response:" + netContent);
		// The status code is forwarded unchecked; the listener, such as ConfigRequest, decides
		// what counts as success.
		lisenter.onSuccess(netContent, statusCode);
	}

	@Override
	public void onFailure(String errorContent, int statusCode, int what) {
		PluginUtil.logDebug("request fail, code:" + statusCode + ", url:" + reqUrl);
		PluginUtil.logDebug("response:" + errorContent);
		lisenter.onFailure(errorContent, statusCode);
	}

}
