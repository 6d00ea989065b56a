/*
 * Adapts the web-view component's logging interface to the WNS client log, passing each debug,
 * info, warning and error call on unchanged with its tag and message.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.wns.client.log.WnsClientLog;

public class WebViewLogger implements LogInterface {

	@Override
	public void d(String tag, String msg) {
		WnsClientLog.d(tag, msg);
	}

	@Override
	public void i(String tag, String msg) {
		WnsClientLog.i(tag, msg);
	}

	@Override
	public void w(String tag, String msg) {
		WnsClientLog.w(tag, msg);
	}

	@Override
	public void e(String tag, String msg) {
		WnsClientLog.e(tag, msg);
	}

}
