/*
 * Base class for bridge plugins whose handlers run on the UI thread. handleJsRequest filters each
 * request through canHandleJsRequest, then calls the subclass's doHandleJsRequest directly when
 * already on the main looper. From any other thread it posts the call to the web view's queue.
 * canHandleJsRequest accepts only a JsBridgeParserResult whose businessName equals
 * getBusinessName(), so subclasses supply both getBusinessName and doHandleJsRequest.
 */
package com.tencent.qgame.component.webview.plugin;

import android.os.Looper;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;

import java.lang.ref.WeakReference;

public abstract class WebUiPlugin extends WebViewPlugin {

    @Override
    protected boolean handleJsRequest(final CustomWebView webView, final ParserResult result) {
        if (webView == null) {
            return false;
        }
        // For example, a bridge result with businessName "sonic" passes only for the plugin whose
        // getBusinessName returns "sonic".
        boolean canHandle = canHandleJsRequest(webView, result);
        if (canHandle) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // hop to the UI thread without keeping the web view alive
                final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
                // The true result below is returned before the posted handler runs, and the result
                // object stays strongly held until it does.
                webView.post(new Runnable() {
                    public void run() {
                        // If the web view has been collected before the task runs, the request is
                        // dropped silently.
                        if (webViewPtr.get() == null) {
                            return;
                        }
                        doHandleJsRequest(webViewPtr.get(), result);
                    }
                });
            } else {
                doHandleJsRequest(webView, result);
            }
        }
        return canHandle;
    }

    /**
     * Reached through handleJsRequest only on the main thread and only for results that
     * canHandleJsRequest accepted.
     */
    protected abstract void doHandleJsRequest(CustomWebView webView, ParserResult result);

    protected boolean canHandleJsRequest(CustomWebView webView, ParserResult result) {
        LogInterface log = WebViewManager.getInstance().getClient().mLog;
        // Both inputs are checked together, and the log records which of them was null.
        if (webView == null || result == null) {
            String webviewTag = "";
            String resultTag = "";
            webviewTag = webView == null ? "null" : "nonull";
            resultTag = result == null ? "null" : "nonull";
            log.w(TAG, "canHandleJsRequest error, webview:" + webviewTag + " result:" + resultTag);
            return false;
           
        }

        if(result instanceof JsBridgeParserResult) {
            JsBridgeParserResult r = (JsBridgeParserResult) result;

            String businessName = r.businessName;
            // A null businessName fails this equals and is rejected, while getBusinessName itself
            // has to return non-null.
            if(getBusinessName().equals(businessName)) {
                log.i(TAG, "canHandleJsRequest:" + getBusinessName());
                return true;
            }
        }

        log.i(TAG, "can't handleJsRequest:" + getBusinessName());
        return false;
    }
    
   
}
