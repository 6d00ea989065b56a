/*
 * Keeps one process-wide instance that holds at most one open dialog at a time. MSDKWeb.init must
 * set mActivity first, or openWebWithConfig logs an error and opens nothing. Opening builds the
 * dialog, title bar and web view from the config. Closing tears them down and calls the listener's
 * OnClose. Calls from the page's prompt() go through onJsPrompt into JsBridge, whose answer
 * becomes prompt()'s return value. sendToWebJs goes the other way, only while a dialog is open.
 * The close message is reset to "" on each open, and OnClose gets whatever it holds when closeWeb
 * runs.
 */
package com.tencent.msdk.webviewx.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.realnameauth.tool.ResHelper;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.msdk.webviewx.tools.WebviewFrameRetHelper;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The H5 dialog over the game: the config's title bar (msdk_webviewx_titlebar) with its buttons above
 * a web view, whose page reaches JsBridge through prompt(). Closing it tells the opener the close message.
 */
public class WebViewX {
    /**
     * Built lazily with double-checked locking; volatile so no thread sees a partly built
     * instance.
     */
    private static volatile WebViewX instance = null;

    /**
     * Null until MSDKWeb.init; while it is null, openWebWithConfig returns at once and getContext
     * gives null.
     */
    public Activity mActivity;
    private Dialog mDialog;
    private WebView mWebView;
    private JsBridge mJsBridge;
    private MSDKWeb.WebEventLisenter mListener;
    /**
     * Never null: setCloseMsg turns null into "", and each open resets it.
     */
    private String mCloseMsg = "";

    public static WebViewX getInstance() {
        if (instance == null) {
            synchronized (WebViewX.class) {
                if (instance == null) {
                    instance = new WebViewX();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mActivity == null ? null : mActivity.getApplicationContext();
    }

    public String getCloseMsg() {
        return mCloseMsg;
    }

    public void setCloseMsg(String msg) {
        mCloseMsg = msg == null ? "" : msg;
    }

    /**
     * Closes any open dialog first, so the old listener gets OnClose with the old message before
     * mListener and mCloseMsg are replaced.
     */
    public void openWebWithConfig(String url, WebveiwFrameRet config, MSDKWeb.WebEventLisenter listener) {
        MLog.i("WebViewX open:" + url);
        if (mActivity == null || config == null) {
            MLog.e("WebViewX has no activity or config");
            return;
        }
        closeWeb();
        mListener = listener;
        mCloseMsg = "";
        ResHelper res = new ResHelper(mActivity);
        mDialog = new Dialog(mActivity, res.getResByType("WebviewXDialog", "style"));
        // Back presses do not dismiss the dialog, so it ends only through closeWeb, which is what
        // tells the listener.
        mDialog.setCancelable(false);

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        View titleBar = View.inflate(mActivity, res.getResByType("msdk_webviewx_titlebar", "layout"), null);
        // GONE takes the bar out of the layout, so the web view gets the full height.
        titleBar.setVisibility(config.showTitleBar ? View.VISIBLE : View.GONE);
        final TextView title = (TextView) titleBar.findViewById(res.getResId("title"));
        Button left = (Button) titleBar.findViewById(res.getResId("leftBtn"));
        Button right = (Button) titleBar.findViewById(res.getResId("rightBtn"));
        // Both buttons start hidden and only configured ones show. action 0 goes left and any
        // other action goes right, so two buttons on one side leave the later one's text and
        // click. For example, {action 0, "Back"} and {action 2, "Done"} give Back on the left and
        // Done on the right.
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
        for (final ButtonInfo info : config.buttons) {
            Button button = info.action == 0 ? left : right;
            button.setText(info.name);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mListener at click time, so a click after closeWeb has cleared it does
                    // nothing.
                    if (mListener != null) {
                        mListener.OnClick(info.id);
                    }
                }
            });
        }
        content.addView(titleBar);

        mWebView = new WebView(mActivity);
        mJsBridge = new JsBridge(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        final boolean showTitle = config.showTitle;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (showTitle) {
                    // The page's title replaces the bar's text only when config.showTitle was set
                    // at open.
                    title.setText(pageTitle);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {
                // A non-empty answer from JsBridge becomes what the page's prompt() returns; an
                // empty one confirms with no value. Returning true keeps the web view from showing
                // a prompt box of its own.
                String returnjs = "";
                if (mJsBridge != null) {
                    returnjs = mJsBridge.canResolved(message) ? mJsBridge.parseMessage(message)
                            : mJsBridge.onJsPrompt(message);
                }
                if (TextUtils.isEmpty(returnjs)) {
                    result.confirm();
                } else {
                    result.confirm(returnjs);
                }
                return true;
            }
        });
        // Height 0 with weight 1 gives the web view all the height left below the title bar.
        content.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mDialog.setContentView(content);

        // Full screen as the game is, drawn into a notch where the device has one.
        Window window = mDialog.getWindow();
        // The mask limits the copy to the FLAG_FULLSCREEN bit of the activity's flags; the dialog
        // window's other flags stay as they were.
        window.setFlags(mActivity.getWindow().getAttributes().flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (WebviewFrameRetHelper.isNotch()) {
            WebviewFrameRetHelper.setDisplayInNotch(window);
        }
        mWebView.loadUrl(url);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is open, since closeWeb sets mJsBridge to null.
     */
    public void sendToWebJs(String funcName, String params) {
        if (mJsBridge != null) {
            mJsBridge.sendToJs(funcName, params);
        }
    }

    /** Dismisses the dialog, if one is open, and tells its opener the close message. */
    public void closeWeb() {
        // A second call, or a call before any open, returns here without calling a listener.
        if (mDialog == null) {
            return;
        }
        MLog.i("WebViewX close");
        mDialog.dismiss();
        mWebView.destroy();
        mDialog = null;
        mWebView = null;
        mJsBridge = null;
        // The listener field is cleared before OnClose runs. If OnClose calls closeWeb, it finds
        // mDialog null and returns. If OnClose opens a new dialog, that dialog's listener stays in
        // place.
        MSDKWeb.WebEventLisenter listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.OnClose(mCloseMsg);
        }
    }
}
