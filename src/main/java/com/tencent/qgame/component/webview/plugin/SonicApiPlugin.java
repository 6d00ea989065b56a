/*
 * Answers "sonic" bridge calls. "getDiffData" passes the page's callback name to the web view's
 * Sonic session through onWebReady. "preload" asks the Sonic engine to pre-create a session for a
 * URL with a default SonicSessionConfig. Each handler reads one JSON-string argument and stops
 * quietly on a null web view or missing args, and a JSON error only gets an info log. Other method
 * names are ignored.
 */
package com.tencent.qgame.component.webview.plugin;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.sonic.SonicSessionClientImpl;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.sonic.sdk.SonicSessionConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SonicApiPlugin extends WebUiPlugin {
    private final static String TAG = "SonicImpl_ApiPlugin";
    private final static String BUSINESS_NAME = "sonic";
    private final static String METHOD_NAME_GET_DIFF_DATA = "getDiffData";
    private final static String METHOD_NAME_PRELOAD = "preload";

    private LogInterface mLog = null;

    @Override
    protected void onCreate() {
        super.onCreate();
        // mLog is used only in the JSON error branches, so onCreate must precede any request that
        // can fail parsing.
        mLog = WebViewManager.getInstance().getClient().mLog;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult r = (JsBridgeParserResult) result;
            String businessName = r.businessName;
            // The business name is checked again, so only "sonic" requests reach the two handlers.
            if (BUSINESS_NAME.equals(businessName)) {
                if(METHOD_NAME_GET_DIFF_DATA.equals(r.methodName)){
                    doHandleJsRequest_GetDiffData(webView, r.args);
                } else if(METHOD_NAME_PRELOAD.equals(r.methodName)){
                    doHandleJsRequest_Preload(webView, r.args);
                }
            }
        }
    }

    private void doHandleJsRequest_GetDiffData(CustomWebView webView, String[] args){
        // Only the first argument is read; any further arguments are ignored.
        if(webView == null || args == null || args.length <= 0){
            return;
        }

        // A web view without a Sonic session client ends the call here, with no reply to the page.
        SonicSessionClientImpl sessionClient = webView.getSonicSessionClient();
        if(sessionClient == null){
            return;
        }

        try {
            JSONObject json = new JSONObject(args[0]);
            // getString throws when "callback" is absent, so onWebReady is skipped and only the
            // log line remains.
            String callback = json.getString("callback");

            // 回传数据通知网页填充页面
            sessionClient.getSession().onWebReady(callback,null);
        } catch (JSONException e) {
            mLog.i(TAG, "doHandleJsRequest_GetDiffData error:" + e.getMessage());
        }
    }

    private void doHandleJsRequest_Preload(CustomWebView webView, String[] args){
        if(webView == null || args == null || args.length <= 0){
            return;
        }

        try {
            JSONObject json = new JSONObject(args[0]);
            // The "url" key is required in the same way, and its absence skips pre-creation.
            String url = json.getString("url");

            // 预创建会话
            WebViewManager.getInstance().getSonicEngine().preCreateSession(url, new SonicSessionConfig());
        } catch (JSONException e) {
            mLog.i(TAG, "doHandleJsRequest_GetDiffData error:" + e.getMessage());
        }
    }
}
