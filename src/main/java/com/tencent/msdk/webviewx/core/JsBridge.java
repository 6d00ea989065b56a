/*
 * Carries messages between page JavaScript and native code. canResolved accepts JSON whose
 * MsdkMethod is non-empty. parseMessage answers isAppInstalled directly; for any other method it
 * uses reflection to call the static method of this class with the same name, passing the ParamKey
 * and Callback strings. Those handlers return nothing and answer through WebViewX.sendToWebJs,
 * using the callback name. sendToJs calls a page function by loading a javascript: URL; onResume
 * and onStop use it to report foreground and background changes.
 */
package com.tencent.msdk.webviewx.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.sdkwrapper.realname.RealNameWrapper;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JsBridge {
	private WebView mWebview = null;
	private Activity mActivity;

	public static final String JS_METHOD_CLOSE = "WebviewClosing";

	/**
	 * Page function called by the one-argument sendToJs.
	 */
	public static final String JS_FUNCNAME = "msdkNativeCallback";
	public static final String JS_METHOD = "MsdkMethod";
	public static final String JS_PARAMKEY = "ParamKey";
	public static final String JS_CALLBACK = "Callback";

	/**
	 * mWebview may be null; in that case parseMessage returns "" and sendToJs only logs.
	 */
	public JsBridge(WebView webview) {
		mWebview = webview;
	}

	// 是否可以解析的消息
	public boolean canResolved(String JsonMessage) {
		// getString throws when MsdkMethod is missing, and the catch turns that into false;
		// invalid JSON also gives false.
		boolean result = false;
		if (TextUtils.isEmpty(JsonMessage)) {
			return result;
		}
		try {
			JSONObject jsonCmd = new JSONObject(JsonMessage);
			String cmd = jsonCmd.getString(JS_METHOD);
			if (!TextUtils.isEmpty(cmd)) {
				result = true;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	// 执行发送过来的消息,不一定会等待其执行完毕就返回数据,通过callback回调真正的结果
	public String parseMessage(String JsonMessage) {
		if (null == mWebview) {
			Log.w("WebViewX", "Webview is null");
			return "";
		}
		Log.d("WebViewX", "JsonMessage:" + JsonMessage);
		String result = "";

		try {
			JSONObject jsonCmd = new JSONObject(JsonMessage);
			String cmd = jsonCmd.getString(JS_METHOD);
			if ("isAppInstalled".equals(cmd)) {
				// The whole raw message is passed on, and the returned value is converted with
				// String.valueOf.
				result = String.valueOf(com.tencent.msdk.webview.JsBridge.isAppInstalled(mWebview.getContext(), JsonMessage));

			} else {
				String param = jsonCmd.optString(JS_PARAMKEY, "");
				String callback = jsonCmd.optString(JS_CALLBACK, "");
				Class<JsBridge> cls = JsBridge.class;
				// getDeclaredMethod also finds the private static handlers below. The name must
				// match exactly and the method must take two Strings, otherwise the exception is
				// caught and "" is returned. Example:
				// {"MsdkMethod":"GetNetworkType","Callback":"cb"} calls GetNetworkType("", "cb")
				// and returns "", because the handler is void.
				Method method = cls.getDeclaredMethod(cmd, String.class,
					String.class);
				// Passing the class as the receiver has no effect, because the handlers are
				// static.
				Object obj = method.invoke(cls, param, callback);
				if (null != obj) {
					result = obj.toString();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	public void sendToJs(String params) {
		sendToJs(JS_FUNCNAME, params);
	}

	public void sendToJs(String funcName, String params) {
		Log.d("WebViewX", "sendToJs:" + "funcName=" + funcName + " params="
			+ params);
		// Example: funcName "cb" with params "1" produces javascript:cb('1').
		String toJS = String.format("javascript:%s('%s')", funcName, params);
		if (null != mWebview && !TextUtils.isEmpty(funcName)) {
			Log.d("WebViewX", toJS);
			mWebview.loadUrl(toJS);
		} else {
			Log.d("WebViewX", "Webview is null or funcName is null");
		}
	}

	public String onJsPrompt(String JsonParams) {
		try {
			Log.d("WebViewX", "JsonParams:" + JsonParams);
			String result = "";
			Log.d("WebViewX", "result:" + result);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

	public void onResume() {
		sendToJs("OnEnterForeground", "");
	}

	public void onStop() {
		sendToJs("OnEnterBackground", "");
	}

	// 关闭对话框
	private static void CloseWebview(String params, String callback) {
		// The page callback runs before closeWeb, so the page is told before it is torn down.
		WebViewX.getInstance().sendToWebJs(callback, "");
		WebViewX.getInstance().closeWeb();
	}

	/**
	 * 获取网络状态
	 *
	 * @param callback
	 */
	private static void GetNetworkType(String JsonParams, String callback) {
		int network_type = NetWorkUtil.getNetworkType(WebViewX
			.getInstance().getContext());
		// The network type integer is passed to the callback as a decimal string.
		WebViewX.getInstance().sendToWebJs(callback, "" + network_type);
	}

	private static void OnWebRealNameAuthNotify(String JsonParams, String callback) {
		PluginUtil.logDebug("OnWebRealNameAuthNotify " + JsonParams);
		// Stores the raw parameters as WebViewX's close message; no callback is sent.
		WebViewX.getInstance().setCloseMsg(JsonParams);
	}

	private static void OpenUrlInSystemBrowser(String JsonParams, String callback) {
		PluginUtil.logDebug("OpenUrlInSystemBrowser " + JsonParams);
		try {
			JSONObject jsonCmd = new JSONObject(JsonParams);
			String uslStr = jsonCmd.optString("url");
			Uri uri =Uri.parse(uslStr);
			// Intent.parseUri turns intent: scheme URLs into intents. Clearing the component and
			// the selector (available from API 15) and adding BROWSABLE means the intent resolves
			// only through browsable activities, not through an explicit target taken from the
			// URL.
			Intent intent = Intent.parseUri(uri .toString(), Intent.URI_INTENT_SCHEME ); 
			// Required because the activity is started with a plain Intent from a static context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setComponent(null);
			if (Build.VERSION.SDK_INT >= 15) {
				intent.setSelector(null);
			}
			WebViewX.getInstance().mActivity.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static void OpenUrlInMSDKBrowser(String JsonParams, String callback) {
		PluginUtil.logDebug("OpenUrlInMSDKBrowser " + JsonParams);
		try {
			JSONObject jsonCmd = new JSONObject(JsonParams);
			String uslStr = jsonCmd.optString("url");
			String orientation = jsonCmd.optString("orientation");
			String fullScreenStr = jsonCmd.optString("isFullScreen");

			eMSDK_SCREENDIR screenDir = eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR;
			// The orientation defaults to sensor. A value that is not a number throws
			// NumberFormatException, which is caught, so no URL is opened.
			if( !T.ckIsEmpty(orientation)){
				screenDir = eMSDK_SCREENDIR.getEnum(Integer.parseInt(orientation));
			}

			boolean fullScreen = false ;
			// Only the exact string "true" enables full screen.
			if( !T.ckIsEmpty(fullScreenStr)  && fullScreenStr.equals("true")){
				fullScreen = true ;
			}

			WGPlatform.WGOpenUrl(uslStr, screenDir, fullScreen, "v2");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static void ReportRealNameData(String JsonParams, String callback) {
		PluginUtil.logDebug("ReportRealNameData " + JsonParams);
		try {
			JSONObject jsonCmd = new JSONObject(JsonParams);
			// If operate is missing, optInt reports 0.
			int operateNum = jsonCmd.optInt("operate");
			RealNameWrapper.reportData(operateNum);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
