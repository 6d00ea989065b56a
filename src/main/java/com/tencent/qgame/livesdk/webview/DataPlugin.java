/*
 * Serves the "data" bridge namespace for pages in the web view. canHandleJsRequest claims requests
 * with that business name, doHandleJsRequest passes them to handleJsBridgeResult, and that method
 * dispatches on the method name. setShareInfo builds a ShareContent from the first argument's JSON
 * and hands it to BridgeManager. isSupportLive, isSupportShare and getModelConfig each read a
 * "callback" name from the same argument and call it with {"result": ...}. An unknown method name
 * gets no reply, and neither does a call that throws; setShareInfo logs its errors, while the
 * other branches drop them silently.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.os.Build;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.plugin.WebUiPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

import org.json.JSONObject;

public class DataPlugin extends WebUiPlugin {

	private static final String BUSINESS_NAME = "data";
	
	@Override
	protected boolean canHandleJsRequest(CustomWebView webView, ParserResult parserResult) {
		// Only bridge-style results carry a business name; any other parse result, or a null view,
		// is declined.
		if (webView != null && parserResult != null
				&& parserResult instanceof JsBridgeParserResult) {
			JsBridgeParserResult result = (JsBridgeParserResult) parserResult;
			String pkgName = result.businessName;
			if (BUSINESS_NAME.equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doHandleJsRequest(CustomWebView webView, ParserResult parserResult) {
        if (webView != null && parserResult instanceof JsBridgeParserResult) {
            JsBridgeParserResult result = (JsBridgeParserResult) parserResult;
            handleJsBridgeResult(webView, result);
        }
	}

	private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult result) {
		String pkgName = result.businessName;
		String methodName = result.methodName;
		String[] args = result.args;
		String url = result.url;

		if (BUSINESS_NAME.equals(pkgName)) {
			if ("setShareInfo".equals(methodName)) {
                JSONObject jsonObject = null;
                try {
                    // title is optional and becomes empty when absent, while desc, share_url and
                    // image_url are required. A missing required field throws, is logged, and
                    // nothing is shared.
                    jsonObject = new JSONObject(args[0]);
                    ShareContent shareContent = new ShareContent();
                    shareContent.title = jsonObject.optString("title");
                    shareContent.description = jsonObject.getString("desc");
                    shareContent.targetUrl = jsonObject.getString("share_url");
                    shareContent.imageUrl = jsonObject.getString("image_url");
                    // process type 1 shows the share panel directly, others hand the info over the bridge
                    if (LiveProcessManager.getInstance().getProcessType() == 1) {
                        // The cast requires the web view's context to be an Activity.
                        BridgeManager.getInstance().showSDKShare((Activity) webView.getContext(), shareContent);
                    } else {
                        BridgeManager.getInstance().setShareInfo(shareContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("isSupportLive".equals(methodName)) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(args[0]);
					String callback = jsonObject.getString("callback");
					// The boolean is spliced into the JSON text, e.g. {"result":true} when live
					// broadcasting is supported.
					String liveSupport = String.valueOf(LiveBroadcastManager.instance().isLiveBroadcastSupported());
					webView.callJs(callback, "{\"result\":" + liveSupport + "}");
				} catch (Exception e) {

				}
			} else if ("isSupportShare".equals(methodName)) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(args[0]);
					String callback = jsonObject.getString("callback");

					// Sharing counts as supported whenever LiveBroadcastManager has a share
					// listener registered.
					String liveSupport = String.valueOf(LiveBroadcastManager.instance().getShareListener() != null);
					webView.callJs(callback, "{\"result\":" + liveSupport + "}");
				} catch (Exception e) {

				}
			} else if ("getModelConfig".equals(methodName)) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(args[0]);
					String callback = jsonObject.getString("callback");

					JSONObject result2 = new JSONObject();

					// osVersion stays an integer API level, while memory, core count, GLES version
					// and density are sent as strings; the remaining fields are Build strings as
					// they are.
					result2.put("osVersion", Build.VERSION.SDK_INT);
					result2.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
					result2.put("cpu_abi", Build.CPU_ABI);
					result2.put("cpu_abi2", Build.CPU_ABI2);
					result2.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
					result2.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));
					result2.put("brand", Build.BRAND);
					result2.put("model", Build.MODEL);
					result2.put("fingerprint", Build.FINGERPRINT);
					result2.put("density", String.valueOf(DeviceInfoUtil.getDisplayDpi(webView.getContext())));

					// The device object is nested under "result", the same shape as the other
					// replies.
					webView.callJs(callback, "{\"result\":" + result2.toString() + "}");
				} catch (Exception e) {

				}
			}
		}

		return false;
	}

	@Override
	public String getBusinessName() {
		return BUSINESS_NAME;
	}

}
