/*
 * Carries events in both directions between the hosting screen and the page in the web view.
 * Bridge calls for the "event" business with method "dispatchEvent" and exactly one JSON-string
 * argument are parsed and passed to the web view's dispatchEvent. Native event codes 12 and 13
 * become the JS events "qbrowserTitleBarClick" and "qbrowserOptionsButtonClick". Code 4 hands the
 * raw MotionEvent to the web view's context when that context implements WebEventInterface.
 * handleEvent returns true only for codes 12 and 13, and returns false for everything else,
 * including a null web view.
 */
package com.tencent.qgame.component.webview.plugin;

import android.app.Activity;
import android.view.MotionEvent;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventApiPlugin extends WebUiPlugin {
    private final static String TAG = "EventApiPlugin";
    static final String BUSINESS_NAME = "event";

    private LogInterface mLog;

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Cached here because the error branches of handleEvent log through mLog, so onCreate has
        // to run before handleEvent.
        mLog = WebViewManager.getInstance().getClient().mLog;
    }

    @Override
    public void onActivityReady() {

    }

    @Override
    protected void onWebViewCreated(CustomWebView customWebView) {
        super.onWebViewCreated(customWebView);
    }

    @Override
    protected void onDestroy(CustomWebView webView) {
        super.onDestroy(webView);
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        LogInterface log = WebViewManager.getInstance().getClient().mLog;
        if (webView == null) {
            log.w(TAG, "handleJsRequest error, webView is null");
            return;
        }
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult r = (JsBridgeParserResult) result;
            handleJsBridgeResult(webView, r);
        }
    }

    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult result) {
        String businessName = result.businessName;
        String methodName = result.methodName;
        String url = result.url;
        String[] args = result.args;
        // Repeats the business-name match so that a direct call with another business returns
        // false without touching the web view.
        if (!(getBusinessName().equals(businessName))) {
            return false;
        }
        LogInterface log = WebViewManager.getInstance().getClient().mLog;
        log.d(TAG, businessName + "." + methodName + ", url=" + url);
        // Requires the web view's context to be an Activity, since any other context type throws
        // ClassCastException at this cast.
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            log.w(TAG, "handleJsBridgeResult error, activity is illegal");
            // A finishing Activity still returns true, so the request counts as handled even
            // though nothing is dispatched.
            return true;
        }
        // Other method names, and calls with zero or several arguments, fall through and still
        // return true; malformed JSON only prints a stack trace.
        if ("dispatchEvent".equals(methodName) && args.length == 1) {
            try {
                JSONObject eventObj = new JSONObject(args[0]);
                log.d(TAG, businessName + "." + methodName + ", json=" + url);
                webView.dispatchEvent(eventObj);
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected boolean handleEvent(CustomWebView webView, String url, int event, Map<String, Object> info) {
        boolean result = false;
        if (webView == null) {
            return result;
        }
        result = true;
        // The title-bar payload is built from info's "X" and "Y" entries, for example X=10, Y=20
        // gives {"x":10,"y":20}. When info is null, an empty object is sent instead.
        if (event == 12) {
            // title bar click
            JSONObject event_data = new JSONObject();
            if (info != null) {
                try {
                    event_data.put("x", info.get("X"));
                    event_data.put("y", info.get("Y"));
                } catch (ClassCastException cex) {
                    mLog.e(TAG, "ClassCastException, " + info.get("X") + ", " + info.get("Y") + " error:" + cex.getMessage());
                } catch (JSONException jex) {
                    mLog.e(TAG, "JSONException, " + info.get("X") + ", " + info.get("Y") + " error:" + jex.getMessage());
                }
            }
            webView.dispatchJsEvent("qbrowserTitleBarClick", event_data, null);
        } else if (event == 4) {
            // forward the raw touch event to the hosting context; not consumed
            if (info != null) {
				// The "event" entry is cast to MotionEvent. If that entry is missing, null is what
				// gets forwarded to the host.
				MotionEvent event2 = (MotionEvent) info.get("event");
                if(webView.getContext() instanceof WebUiUtils.WebEventInterface) {
					((WebUiUtils.WebEventInterface) webView.getContext()).onDispatchWebViewEvent(event2);
                }
            }
            return false;
        } else if (event == 13) {
            // options button click
            webView.dispatchJsEvent("qbrowserOptionsButtonClick", null, null);
        }else{
			// Event codes other than 12, 4 and 13 return false, marking them as not handled by
			// this plugin.
			return false;
		}
        return result;
    }
}
