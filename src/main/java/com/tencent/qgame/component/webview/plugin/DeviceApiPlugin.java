/*
 * Answers the page's "getNetworkType" call in the "device" bridge namespace. canHandleJsRequest
 * claims requests whose business name is "device", and doHandleJsRequest passes them to
 * handleJsBridgeResult. That method reads a callback name from the first argument's JSON, asks
 * NetworkUtils for the current network info, and calls the callback with the network type.
 */
package com.tencent.qgame.component.webview.plugin;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import org.json.JSONObject;

public class DeviceApiPlugin extends WebUiPlugin {

	private static final String BUSINESS_NAME = "device";
	
	@Override
	protected boolean canHandleJsRequest(CustomWebView webView, ParserResult parserResult) {
		// Only bridge-style parse results carry a business name, so any other ParserResult, or a
		// null view, is declined.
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
			// Any other method name in this namespace falls through, and the page gets no reply.
			if ("getNetworkType".equals(methodName)) {
				JSONObject jsonObject = null;
				try {
					// args[0] must be a JSON object holding a "callback" string; a missing
					// argument, bad JSON or a missing key throws, is only logged, and no callback
					// is made.
					jsonObject = new JSONObject(args[0]);
					String callback = jsonObject.getString("callback");
                    JSONObject result2 = NetworkUtils.getNetworkInfo(webView.getContext());
					JSONObject jsonResult= new JSONObject();
					// The reply is {"result": n}, where n is the integer "type" from the info
					// object NetworkUtils returns.
					jsonResult.put("result", result2.getInt("type"));
					webView.callJs(callback, jsonResult.toString());
				} catch (Exception e) {
					e.printStackTrace();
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
