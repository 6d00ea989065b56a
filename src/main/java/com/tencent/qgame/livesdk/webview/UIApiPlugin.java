/*
 * Exposes the "ui" JavaScript bridge to pages in a CustomWebView. JS calls for this business name
 * pass through canHandleJsRequest and doHandleJsRequest into handleJsBridgeResult, which
 * dispatches on the method name. Those calls drive the host activity's title bar, loading
 * indicator, orientation, toasts and navigation, and start or stop live broadcasts through
 * BridgeManager. Per-page state lives in UIApiPluginData, keyed by web id and created in
 * onWebViewCreated. That state holds the JS callback names and weak webview references that later
 * RxBus events, bridge callbacks and activity results use to answer the page, and onDestroy tears
 * it down. Pages close each other through one broadcast whose receiver compares sequence numbers.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.plugin.WebUiPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebProgressInterface;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebTitleBarInterface;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebUiMethodInterface;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Runs inside the web UI plugin framework. onCreate must run before onWebViewCreated, because the
 * latter uses mLog and mActivityPtrMap.
 */
public class UIApiPlugin extends WebUiPlugin {
    final private static String BUSINESS_NAME = "ui";
    final private static String TAG = "UIApiPlugin";

    /**
     * Shared by all instances so that each new plugin draws the next number in creation order.
     */
    static AtomicInteger sAccumulator = new AtomicInteger(0);
    /**
     * Creation-order sequence of this plugin. The close broadcast carries it as "sender", and
     * receivers compare it against their own value to decide which pages lie before or after the
     * sender.
     */
    int mSequence = sAccumulator.incrementAndGet();

    /**
     * Per-page state keyed by CustomWebView web id. Entries are added in onWebViewCreated and read
     * by every later callback and by onDestroy, so a page needs an entry before any of those run.
     */
    private HashMap<String, UIApiPluginData> mDataHashMap = new HashMap<String, UIApiPluginData>();
    /**
     * Request code checked in onActivityResult to answer the page's stored jsCallback.
     */
    private static final byte CODE_OPEN_VIEW = 4;
    /**
     * Request code passed when openUrl hands a url to an external viewer with target 2.
     */
    private static final byte CODE_OPEN_URL_ONBROWSER = 101;
    private LogInterface mLog;

    public static final int ANIM_STYLE_SHOW_UP_CLOSE_DOWN = 1001;

    protected static final int REQUEST_MEDIA_PROJECTION = 31;
    /**
     * Maps web id to its host activity through a weak reference, so the map alone does not keep a
     * finished activity reachable. The close-broadcast receiver iterates it and onDestroy uses it
     * to unregister.
     */
    private HashMap<String, WeakReference<Activity>> mActivityPtrMap;

    @Override
    protected void onCreate() {
        // The logger comes from the shared WebViewManager client and is used by nearly every
        // method below.
        mLog = WebViewManager.getInstance().getClient().mLog;
        mActivityPtrMap = new HashMap<String, WeakReference<Activity>>();
    }

    @Override
    public void onActivityReady() {
    }

    /**
     * Sets up a page as soon as its webview exists. It registers the close receiver on the host
     * activity, creates the per-page data and subscribes to the start-live, end-live and keyboard
     * events. A null webview leaves the plugin without an entry for that page.
     */
    @Override
    protected void onWebViewCreated(CustomWebView webView) {
        if (null != webView) {
            final IntentFilter f = new IntentFilter();
            f.addAction(ACTION_WEBVIEW_CLOSE);

            // The webview's context is assumed to be an Activity. Every handler below casts it the
            // same way.
            Activity ctx = (Activity) webView.getContext();
            mActivityPtrMap.put(webView.getWebId(), new WeakReference<Activity>(ctx));
            if (null != ctx) {
                // Registers with the push-notify permission, so only senders holding it can
                // deliver the close broadcast. closeWebViews sends with that same permission.
                ctx.registerReceiver(receiver, f, CustomWebView.getPushNotifyPermissionName(ctx), null);
                mLog.d(TAG, "activity register receiver " + receiver);
            }

            // Must precede the three init calls, which look this entry up and attach their
            // subscriptions to it.
            mDataHashMap.put(webView.getWebId(), new UIApiPluginData());
            initStartLiveEvent(webView);
            initEndLiveEvent(webView);
            initKeyboardEvent(webView);
        }
    }

    /**
     * Subscribes this page to StartLiveEvent on RxBus. The result reaches the page through
     * callBackWeb, using the callback and webview that openLive stored in the same data object.
     */
    private void initStartLiveEvent(final CustomWebView webview) {
        final UIApiPluginData data = mDataHashMap.get(webview.getWebId());
        Subscription subscription = RxBus.getInstance().toObservable(StartLiveEvent.class)
                .subscribe(new Action1<StartLiveEvent>() {
                    @Override
                    public void call(StartLiveEvent startLiveEvent) {
                        String event = startLiveEvent.getType();
                        mLog.i(TAG, "event=" + event);
                        // Other StartLiveEvent types are logged and then ignored.
                        if ("start_live_event".equals(event)) {
                            callBackWeb(data, startLiveEvent.getErrorCode(), startLiveEvent.getErrorMsg());
                        }
                    }
                });
        // Kept in the page data so onDestroy can clear it along with the other subscriptions.
        data.startLiveSubscriber.add(subscription);
    }

    /**
     * Subscribes to EndLiveEvent. A matching event answers both the openLive callback and the
     * stopLive callback. An empty pid makes callBackStopLive fall back to the current live info's
     * pid.
     */
    private void initEndLiveEvent(CustomWebView webview) {
        final UIApiPluginData data = mDataHashMap.get(webview.getWebId());
        Subscription subscription = RxBus.getInstance().toObservable(EndLiveEvent.class)
                .subscribe(new Action1<EndLiveEvent>() {
                    @Override
                    public void call(EndLiveEvent endLiveEvent) {
                        String event = endLiveEvent.getType();
                        mLog.i(TAG, "event=" + event);
                        if ("end_live_event".equals(event)) {
                            callBackWeb(data, endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg());
                            callBackStopLive(data, endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg(), "");
                        }
                    }
                });
        data.endLiveSubscriber.add(subscription);
    }

    /**
     * Every KeyboardEvent is forwarded with its height. Only pages that have called
     * getKeyboardHeight have a callback and webview stored, so the others return early in
     * callBackKeyboardChanged.
     */
    private void initKeyboardEvent(CustomWebView webview) {
        final UIApiPluginData data = mDataHashMap.get(webview.getWebId());
        Subscription subscription = RxBus.getInstance().toObservable(KeyboardEvent.class)
                .subscribe(new Action1<KeyboardEvent>() {
                    @Override
                    public void call(KeyboardEvent keyboardEvent) {
                        callBackKeyboardChanged(data, keyboardEvent.getKeyboardHeight());
                    }
                });
        data.keyboardSubscriber.add(subscription);
    }

    /**
     * Sends {"result":r,"error":r,"msg":m} to the callback stored by openLive. It does nothing
     * when the data, the weak reference or the webview it points to is missing, for example when
     * openLive was never called. For r = 0 and m = "ok" the page receives
     * {"result":0,"error":0,"msg":"ok"}.
     */
    private void callBackWeb(UIApiPluginData data, int result, String errorMsg) {
        if (data == null) {
            return;
        }

        if (data.webViewWeakReference == null) {
            return;
        }
        Object objWebView = data.webViewWeakReference.get();
        if (objWebView == null) {
            return;
        }

        final CustomWebView webview = (CustomWebView) objWebView;

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            jsonObject.put("error", result);
            jsonObject.put("msg", errorMsg);
            // Posted to the webview's thread because RxBus and bridge callbacks may arrive on
            // other threads. A JSONException while building the object skips the post entirely.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.callJs(data.callback, jsonObject.toString());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answers the getKeyboardHeight callback with {"result":height}. Unlike callBackWeb, it calls
     * the page directly without posting to the webview thread.
     */
    private void callBackKeyboardChanged(UIApiPluginData data, int result) {
        if (data == null) {
            return;
        }

        if (data.keyboardWebViewWeakReference == null) {
            return;
        }
        Object objWebView = data.keyboardWebViewWeakReference.get();
        if (objWebView == null) {
            return;
        }

        final CustomWebView webview = (CustomWebView) objWebView;

        try {
            // The payload is assembled by string concatenation; for a height of 320 it is
            // {"result":320}.
            webview.callJs(data.keyboardCallback, "{\"result\":" + String.valueOf(result) + "}");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answers the callback stored by stopLive with error, msg and pid. The pid comes from the
     * bridge callback, or from the current live info when it is empty.
     */
    private void callBackStopLive(UIApiPluginData data, int result, String errorMsg, String pid) {
        if (data == null) {
            return;
        }

        if (data.stopLiveWebViewWeakReference == null) {
            return;
        }
        Object objWebView = data.stopLiveWebViewWeakReference.get();
        if (objWebView == null) {
            return;
        }
        final CustomWebView webview = (CustomWebView) objWebView;

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", result);
            jsonObject.put("msg", errorMsg);
            if (TextUtils.isEmpty(pid)) {// 响应为空时，上报上次开播pid
                LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
                if (liveApplyRspInfo != null) {
                    pid = liveApplyRspInfo.pid;
                }
            }
            // When the pid is empty and there is no current live info, the empty string is sent.
            jsonObject.put("pid", pid);
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.callJs(data.stopLiveCallback, jsonObject.toString());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The title bar, UI-method and progress helpers all follow one pattern. Each returns the host
     * activity cast to the wanted interface, or null when the webview is null or the activity does
     * not implement it. Callers skip their work on null.
     */
    private WebTitleBarInterface titleInterface(CustomWebView webView) {
        WebTitleBarInterface instance = null;
        if (webView != null) {
            Activity context = (Activity) webView.getContext();
            if (context instanceof WebTitleBarInterface) {
                instance = (WebTitleBarInterface) context;
            }
        }
        return instance;
    }

    private WebUiMethodInterface uiMethodInterface(CustomWebView webView) {
        WebUiMethodInterface instance = null;
        if (webView != null) {
            Activity context = (Activity) webView.getContext();
            if (context instanceof WebUiMethodInterface) {
                instance = (WebUiMethodInterface) context;
            }
        }
        return instance;
    }

    private WebProgressInterface progressInterface(CustomWebView webView) {
        WebProgressInterface instance = null;
        if (webView != null) {
            Activity context = (Activity) webView.getContext();
            if (context instanceof WebProgressInterface) {
                instance = (WebProgressInterface) context;
            }
        }
        return instance;
    }

    /**
     * Claims a request only when it is a JsBridgeParserResult whose business name is "ui". Other
     * parser result types and other business names are declined with an info log.
     */
    @Override
    protected boolean canHandleJsRequest(CustomWebView webView, ParserResult result) {
        if ((null == webView) || (null == result)) {
            mLog.w(TAG, "canHandleJsRequest error, webview:" + (webView == null ? "null" : "nonull")
                    + " result:" + (result == null ? "null" : "nonull"));
            return false;
        }
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult jr = (JsBridgeParserResult) result;
            String pkgName = jr.businessName;
            if (BUSINESS_NAME.equals(pkgName)) {
                mLog.i(TAG, "canHandleJsRequest:" + BUSINESS_NAME);
                return true;
            }
        }
        mLog.i(TAG, "can't dandleJsRequest:" + BUSINESS_NAME);
        return false;
    }

    /**
     * Only JsBridgeParserResult is dispatched. Any other result type is dropped silently, and the
     * boolean from handleJsBridgeResult is not used here.
     */
    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (null == webView) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
            return;
        }
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult jr = (JsBridgeParserResult) result;
            handleJsBridgeResult(webView, jr);
        }
    }

    /**
     * Dispatches one bridge call by method name. Most branches parse args[0] as JSON, so a JSON
     * syntax error is logged or swallowed per branch. The return value is true for any "ui" call,
     * except closeWebViews and popBack, which return false when the activity is null or finishing.
     * Branches without an args.length check read args[0] inside a try, so an empty args array ends
     * there without a reply.
     */
    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult jsResult) {
        String pkgName = jsResult.businessName;
        String method = jsResult.methodName;
        String[] args = jsResult.args;
        String url = jsResult.url;
        boolean handled = false;
        mLog.i(TAG, pkgName + "." + method + ", url=" + url);
        if (BUSINESS_NAME.equals(pkgName)) {
            handled = true;

            // openUrl takes exactly one argument. Any other count is accepted as handled but
            // ignored.
            if ("openUrl".equals(method)) {
                if (args.length == 1) {
                    String url2 = args[0];
                    openUrl(webView, url2);
                }
            } else if ("pageVisibility".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");
                    callJs(webView, callback, "{\"visibility\":" + (webView.visibility ? 1 : 0) + "}");
                } catch (JSONException e) {
                    mLog.d(TAG, "setActionButton error : " + e.getMessage());
                }
            } else if ("setActionButton".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    setActionButton(webView, json, null);
                } catch (JSONException e) {
                    mLog.d(TAG, "setActionButton error : " + e.getMessage());
                }
            } else if ("setTitleButtons".equals(method) && args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity != null) {
                        // A finishing or absent activity ends the call as handled, without
                        // touching the title bar.
                        if (activity.isFinishing()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                    JSONObject json = new JSONObject(args[0]);
                    String title = json.optString("title", null);
                    setWebTitle(webView, title);
                    JSONObject left = json.optJSONObject("left");
                    setLeftButton(webView, left);
                    JSONObject right = json.optJSONObject("right");
                    setRightButton(webView, right);
                } catch (JSONException e) {
                    mLog.d(TAG, "setTitleButtons error : " + e.getMessage());
                }
            } else if ("setRightButton".equals(method) && args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                    JSONObject right = new JSONObject(args[0]);
                    setRightButton(webView, right);
                } catch (JSONException e) {
                    mLog.d(TAG, "setRightButton error : " + e.getMessage());
                }
            } else if ("setLeftButton".equals(method) && args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                    JSONObject left = new JSONObject(args[0]);
                    setLeftButton(webView, left);
                } catch (JSONException e) {
                    mLog.d(TAG, "setLeftButton error : " + e.getMessage());
                }
            } else if ("setOnCloseHandler".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");
                    webView.onCloseHandler = callback;
                    setLeftButtonListener(webView);
                } catch (JSONException e) {
                    mLog.d(TAG, "setOnCloseHandler error : " + e.getMessage());
                }
            } else if ("openView".equals(method) && args.length == 1) {
                webView.jsCallback = "";
                try {
                    JSONObject argsJson = new JSONObject(args[0]);
                    openView(webView, argsJson);
                } catch (JSONException e) {
                    mLog.d(TAG, "openView error : " + e.getMessage());
                }
            } else if ("setWebViewBehavior".equals(method) && args.length == 1) {
                setWebViewBehavior(webView, args[0]);
            } else if ("closeWebViews".equals(method) && args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            // Unlike the title-bar branches, this returns false when the activity
                            // is null or finishing.
                            return false;
                        }
                    } else {
                        return false;
                    }
                    JSONObject json = new JSONObject(args[0]);

                    int mode = json.optInt("mode", 0);
                    int number = json.optInt("number", 0);
                    boolean exclude = json.optBoolean("exclude", false);
                    // Extras use the same literal names as the KEY_ constants read by the
                    // receiver, plus "sender", which has no constant.
                    activity.sendBroadcast(
                            new Intent(ACTION_WEBVIEW_CLOSE)
                                    .putExtra("mode", mode)
                                    .putExtra("exclude", exclude)
                                    .putExtra("number", number)
                                    .putExtra("sender", mSequence)
                                    .putExtra("id", webView.getWebId()),
                            CustomWebView.getPushNotifyPermissionName(activity));
                } catch (JSONException e) {
                    mLog.d(TAG, "closeWebViews error : " + e.getMessage());
                }
            } else if ("popBack".equals(method)) {
                Activity activity = (Activity) webView.getContext();
                if (activity != null) {
                    if (activity.isFinishing()) {
                        return false;
                    }
                    mLog.d(TAG, "Activity" + activity + " was finished");
                    if (activity instanceof BrowserActivity) {
                        activity.finish();
                    } else {
                        RxBus.getInstance().post(new PopBackEvent());
                    }
                } else {
                    return false;
                }
            } else if ("setLoading".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    boolean visible = json.optBoolean("visible", true);
                    WebProgressInterface instance = progressInterface(webView);
                    if (instance != null) {
                        if (visible) {
                            instance.showLoading();
                        } else {
                            instance.hideLoading();
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            } else if ("showToast".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String toast = json.optString("toast");
                    if (!TextUtils.isEmpty(toast)) {
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(), toast, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "showToast error : " + e.getMessage());
                }
            } else if ("setTitleColor".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int color = json.optInt("color", -1);
                    WebTitleBarInterface instance = titleInterface(webView);
                    if (instance != null) {
                        if (color == -1) {
                            instance.resetTitleBarTextColor();
                        } else {
                            // OR-ing 0xFF000000 sets the alpha byte to 255 while keeping the RGB
                            // bytes.
                            color |= 0xFF000000;
                            instance.setTitleBarTextColor(color);
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            } else if ("setBackgroundColor".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int color = json.optInt("color", -1);
                    WebTitleBarInterface instance = titleInterface(webView);
                    if (instance != null) {
                        if (color == -1) {
                            instance.setBackgroundColor(0);
                        } else {
                            color |= 0xFF000000;
                            instance.setBackgroundColor(color);
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            } else if ("setTitleBgColor".equals(method) && args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int color = json.optInt("color", -1);
                    WebTitleBarInterface instance = titleInterface(webView);
                    if (instance != null) {
                        if (color == -1) {
                            instance.setTitleBgColor(0);
                        } else {
                            color |= 0xFF000000;
                            instance.setTitleBgColor(color);
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            } else if ("setOrientation".equals(method)) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int type = json.optInt("type");
                    setOrientation(webView, type);
                    String callback = json.optString("callback");
                    webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                } catch (Exception ex) {
                }
            } else if ("getKeyboardHeight".equals(method)) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                    data.keyboardCallback = json.optString("callback");
                    data.keyboardWebViewWeakReference = new WeakReference<CustomWebView>(webView);
                    webView.callJs(data.keyboardCallback,
                            "{\"result\":" + String.valueOf(getKeyboardHeight(webView)) + "}");
                } catch (Exception ex) {
                }
            } else if ("openLive".equals(method)) {
                try {
                    UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                    JSONObject json = new JSONObject(args[0]);
                    final String title = json.optString("title");
                    final String notify = json.optString("notify");
                    json.optString("appid");
                    LiveDataManager.getInstance().mLiveTitle = title;
                    LiveDataManager.getInstance().mLiveNotify = notify;
                    // getString throws when "callback" is absent, so the whole call ends in the
                    // catch before anything is stored in the page data. The title and notify above
                    // have already been saved by then.
                    data.callback = json.getString("callback");
                    data.webViewWeakReference = new WeakReference<CustomWebView>(webView);
                    Activity activity = (Activity) webView.getContext();
                    if (null != activity && !activity.isFinishing()) {
                        // With process type 2 the bridge reports the result to this callback.
                        // Otherwise the null callback means the reply comes only from a
                        // StartLiveEvent through initStartLiveEvent.
                        if (LiveProcessManager.getInstance().getProcessType() == 2) {
                            BridgeManager.getInstance().openLive(title, notify, new BridgeManager.ILiveInfo() {
                                @Override
                                public void onLiveInfo(int errorCode, String description, String pid) {
                                    LiveLog.d(TAG, "openLive...errorCode=", errorCode, "message=", description);
                                    // The data is looked up again by web id when the result
                                    // arrives, not captured from the call.
                                    UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                                    callBackWeb(data, errorCode, description);
                                }
                            });
                        } else {
                            BridgeManager.getInstance().openLive(title, notify, null);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("openLogin".equals(method)) {
                openLogin(webView, args);
            } else if ("setTitleVisible".equals(method)) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    boolean visiable = json.optBoolean("visible");
                    String callback = json.getString("callback");
                    webView.callJs(callback, "{\"result\":" + String.valueOf(setTitleVisible(webView, visiable)) + "}");
                } catch (Exception ex) {
                }
            } else if ("getLiveState".equals(method)) {// 获取直播状态
                try {
                    final String callback = new JSONObject(args[0]).optString("callback");
                    final JSONObject json = new JSONObject();
                    final JSONObject result = new JSONObject();
                    BridgeManager.getInstance().getLiveStatus(new BridgeManager.ILiveStatus() {
                        @Override
                        public void onLiveStatus(boolean isLiving, String pid) {
                            try {
                                result.put("state", isLiving ? 1 : 0);
                                result.put("title", LiveDataManager.getInstance().mLiveTitle);
                                result.put("notify", LiveDataManager.getInstance().mLiveNotify);
                                result.put("pid", pid);

                                json.put("result", result);
                                json.put("error", 0);
                                json.put("msg", "");
                                webView.callJs(callback, json.toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("stopLive".equals(method)) {// 结束直播
                try {
                    UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                    JSONObject json = new JSONObject(args[0]);
                    data.stopLiveCallback = json.optString("callback");
                    data.stopLiveWebViewWeakReference = new WeakReference<CustomWebView>(webView);
                    // With process type 2 the bridge callback answers both the openLive and the
                    // stopLive callbacks with its pid. Otherwise the answers come from an
                    // EndLiveEvent, with an empty pid that callBackStopLive replaces from the
                    // current live info.
                    if (LiveProcessManager.getInstance().getProcessType() == 2) {
                        BridgeManager.getInstance().stopLive(new BridgeManager.ILiveInfo() {
                            @Override
                            public void onLiveInfo(int errorCode, String description, String pid) {
                                LiveLog.d(TAG, "stopLive...errorCode=", errorCode, "message=", description);
                                UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                                callBackWeb(data, errorCode, description);
                                callBackStopLive(data, errorCode, description, pid);
                            }
                        });
                    } else {
                        BridgeManager.getInstance().stopLive(null);
                    }
                } catch (Exception ex) {
                }
            } else if ("setLogin".equals(method)) {// 设置测试账号
                // Ignored when IS_PUBLIC_VERSION is set, though still reported as handled.
                if (LiveSdkManager.IS_PUBLIC_VERSION) {
                    return handled;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    // Fields missing from the JSON fall back to the optX defaults: 0 for numbers
                    // and "" for strings.
                    Account account = new Account();
                    account.setUid(json.optLong("pgg_uid"));
                    account.openId = json.optString("pgg_openid");
                    account.accessToken = json.optString("pgg_access_token");
                    account.loginType = json.optInt("pgg_type");
                    account.appId = json.optString("pgg_appid");
                    account.userType = json.optInt("pgg_user_type");
                    AccountManager.getInstance().setTestAccount(account);
                    String callback = json.optString("callback");
                    webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                    // A BrowserActivity host is told the login finished only after the page has
                    // been answered.
                    if (webView.getContext() instanceof BrowserActivity) {
                        BrowserActivity activity = (BrowserActivity) webView.getContext();
                        if (activity != null && !activity.isFinishing()) {
                            activity.onLoginFinished();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("showSmallWindow".equals(method)) {// 切换到小窗口
                if (webView != null && !(webView.getContext() instanceof BrowserActivity)) {
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        String callback = json.optString("callback");
                        RxBus.getInstance().post(new WebViewChangedEvent(2));
                        webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if ("showFullScreen".equals(method)) {// 切换到全屏
                if (webView != null && !(webView.getContext() instanceof BrowserActivity)) {
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        String callback = json.optString("callback");
                        RxBus.getInstance().post(new WebViewChangedEvent(3));
                        webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if ("isSupportSmallWindow".equals(method)) {// 判断是否允许显示小窗
                if (webView != null) {
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        String callback = json.optString("callback");
                        boolean result1 = true;

                        if (webView.getContext() instanceof BrowserActivity) {
                            result1 = false;
                        }
                        webView.callJs(callback, "{\"result\":" + String.valueOf(result1) + "}");
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Remains false only when the business name was not "ui".
        return handled;
    }

    /**
     * Reacts to framework events by id. Ids 0 and 10 drop the page's close handler. Ids 5 and 6
     * record visibility and fire a qbrowserVisibilityChange DOM event with hidden false or true.
     * Ids 8 and 9 run the close handler when one is set and return true in that case only; every
     * other path returns false.
     */
    @Override
    protected boolean handleEvent(CustomWebView webView, String businessName, int eventId, Map<String, Object> param) {
        if (eventId == 0) {
            webView.onCloseHandler = null;
        } else if (eventId == 6) {
            webView.visibility = false;
            // The script builds and dispatches the DOM event inside a try, so pages without a
            // listener or without createEvent support see no error.
            callJs(webView,
                    "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=true;d.dispatchEvent(e)}catch(err){}}(document);");
        } else if (eventId == 5) {
            webView.visibility = true;
            callJs(webView,
                    "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=false;d.dispatchEvent(e)}catch(err){}}(document);");
        } else if (eventId == 10) {
            webView.onCloseHandler = null;
        } else if (eventId == 8 || eventId == 9) {
            // An empty handler falls through to false.
            if (!TextUtils.isEmpty(webView.onCloseHandler)) {
                callJs(webView, webView.onCloseHandler, "");
                return true;
            }
        }
        return false;
    }

    /**
     * Only CODE_OPEN_VIEW results are forwarded, and only when the page left a jsCallback. Any
     * resultCode other than 0 sends {"code":-1}.
     */
    @Override
    public void onActivityResult(CustomWebView webView, Intent i, int requestCode, int resultCode) {
        super.onActivityResult(webView, i, requestCode, resultCode);
        switch (requestCode) {
            case CODE_OPEN_VIEW:
                if (!TextUtils.isEmpty(webView.jsCallback)) {
                    String result = "{\"code\":-1}";
                    if (resultCode == 0) {
                        String jsonResult;
                        if (i == null) {
                            jsonResult = "";
                        } else {
                            jsonResult = i.getStringExtra("resultCode");
                        }
                        // With extras source "s" and resultCode "r" this builds
                        // {"code":0,"data":{"retcode":"s","resultCode":"r"}}. A null intent yields
                        // empty strings for both.
                        result = "{\"code\":0,\"data\":{" + "\"retcode\":\"" +
                                (i == null ? "" : i.getStringExtra("source")) + "\"," +
                                "\"resultCode\":\"" + jsonResult + "\"}}";
                        mLog.d(TAG, "onActivityResult callback:" + webView.jsCallback + " result:" + result);
                    }
                    callJs(webView, webView.jsCallback, result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    /**
     * Undoes onWebViewCreated for this page: the subscriptions are cleared, the stored weak
     * references are released and the close receiver is unregistered from the page's activity. The
     * superclass runs last.
     */
    @Override
    protected void onDestroy(final CustomWebView webView) {
        UIApiPluginData data = mDataHashMap.get(webView.getWebId());
        // Clearing the subscription holders stops further RxBus deliveries to this page's data.
        data.startLiveSubscriber.clear();
        data.endLiveSubscriber.clear();
        data.keyboardSubscriber.clear();
        if (data.webViewWeakReference != null) {
            data.webViewWeakReference.clear();
        }
        if (data.stopLiveWebViewWeakReference != null) {
            data.stopLiveWebViewWeakReference.clear();
        }
        if (data.keyboardWebViewWeakReference != null) {
            data.keyboardWebViewWeakReference.clear();
        }
        // The receiver is unregistered only while the activity is still reachable through its weak
        // reference.
        if (!Checker.isEmpty(mActivityPtrMap)) {
            WeakReference<Activity> ref = mActivityPtrMap.get(webView.getWebId());
            if (ref != null) {
                Activity a = ref.get();
                if (a != null) {
                    a.unregisterReceiver(receiver);
                    mLog.d(TAG, "activity unregister receiver" + receiver);
                }
            }
        }
        super.onDestroy(webView);
    }

    /**
     * Configures the title bar's right button from JSON. A null listener is replaced by one that
     * calls "callback" with an empty argument, and an empty callback makes clicks do nothing.
     * Absent fields default to 0, "" or false.
     */
    private void setActionButton(final CustomWebView webView, JSONObject json, View.OnClickListener listener) {
        if (webView != null) {
            Activity activity = (Activity) webView.getContext();
            if (activity != null && !activity.isFinishing()) {
                int iconID = json.optInt("iconID");
                String title = json.optString("title");
                final String callback = json.optString("callback");
                String color = json.optString("color");
                boolean hidden = json.optBoolean("hidden");
                int cornerID = json.optInt("cornerID");
                if (listener == null) {
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(callback)) {
                                callJs(webView, callback, "");
                            }
                        }
                    };
                }
                WebTitleBarInterface instance = titleInterface(webView);
                if (instance != null) {
                    // The callback name is passed along with the listener, so the title bar
                    // receives both.
                    instance.setRightButton(callback, title, color, hidden, iconID, cornerID, listener);
                }
            }
        }
    }

    /**
     * Applies optional page behaviors from one JSON object. Each key is acted on only when
     * present, and any exception, such as a non-boolean "bottomBar", is logged and skips the
     * remaining keys.
     */
    private void setWebViewBehavior(CustomWebView webView, String jsonString) {
        if (webView != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                Activity activity = (Activity) webView.getContext();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                WebTitleBarInterface titleInterface = titleInterface(webView);
                if (json.has("swipeBack")) {
                    // 1, the default, leaves swipe-back alone. Any other value asks the activity
                    // to intercept it, if it implements the intercept interface.
                    int swipeBack = json.optInt("swipeBack", 1);
                    if (activity instanceof WebUiUtils.WebSwipeBackInterceptInterface) {
                        ((WebUiUtils.WebSwipeBackInterceptInterface) activity).setNeedIntercept(swipeBack != 1);
                    }
                }
                if (json.has("actionButton") && titleInterface != null) {
                    int button = json.getInt("actionButton");
                    TextView rightText = titleInterface.getRightText();
                    ImageView rightImage = titleInterface.getRightImage();
                    if (rightText != null && rightImage != null) {
                        // 1 shows the image when it has a drawable and otherwise the text. Any
                        // other value hides both.
                        if (button == 1) {
                            if (rightImage.getDrawable() != null) {
                                rightImage.setVisibility(View.VISIBLE);
                                rightText.setVisibility(View.GONE);
                            } else {
                                rightImage.setVisibility(View.GONE);
                                rightText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rightText.setVisibility(View.GONE);
                            rightImage.setVisibility(View.GONE);
                        }
                    }
                }

                WebUiMethodInterface uiMethodInterface = uiMethodInterface(webView);
                // Skipped in full-screen mode. getColorFromJSON returns a 24-bit RGB value or an
                // integer as given, and -1 maps to opaque black.
                if (uiMethodInterface != null && !uiMethodInterface.isFullScreen() && json.has("navBgColor")) {
                    int color = getColorFromJSON(json, "navBgColor");
                    if (titleInterface != null) {
                        if (color == -1) {
                            titleInterface.setBackgroundColor(0xFF000000);
                        } else {
                            titleInterface.setBackgroundColor(0xFF000000 | color);
                        }
                    }
                }

                // Same -1 reset and alpha forcing as the setTitleColor handler, but the value
                // comes from getColorFromJSON, so color names such as "red" also work.
                if (titleInterface != null && json.has("navTextColor")) {
                    int color = getColorFromJSON(json, "navTextColor");
                    if (color == -1) {
                        titleInterface.resetTitleBarTextColor();
                    } else {
                        color |= 0xFF000000;
                        titleInterface.setTitleBarTextColor(color);
                    }
                }

                WebUiMethodInterface instance = uiMethodInterface(webView);
                if (instance != null && json.has("bottomBar")) {
                    boolean isBottomBarVisible = json.getBoolean("bottomBar");
                    instance.setBottomBarVisible(isBottomBarVisible);
                }
            } catch (Exception ex) {
                mLog.e(TAG, "setWebViewBehavior failed:" + ex.getMessage());
            }
        }
    }

    private void openView(CustomWebView webView, JSONObject argsJson) {
    }

    /**
     * Opens "url" according to "target" read from "options", or from the top-level object when
     * "options" is absent. A host other than BrowserActivity first checks the url's _pggwv rule. A
     * JSON syntax error is logged and nothing opens.
     */
    private void openUrl(CustomWebView webView, String jsonString) {
        if (webView != null) {
            Activity activity = (Activity) webView.getContext();
            if (activity != null && !activity.isFinishing()) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    String url = json.optString("url");
                    String left = json.optString("left");
                    String title = json.optString("title");
                    JSONObject options = json.optJSONObject("options");
                    if (null == options) {
                        options = json;
                    }
                    int target = options.optInt("target");
                    // The _pggwv rule is honored only outside BrowserActivity.
                    if (!(activity instanceof BrowserActivity)) {
                        long ruleId = 0;
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            if (uri.isHierarchical()) {
                                // A non-numeric value leaves ruleId at 0, so for example
                                // _pggwv=abc logs and falls through to the target handling;
                                // _pggwv=16 has bit 0x10 set.
                                String ruleStr = uri.getQueryParameter("_pggwv");
                                if (null != ruleStr) {
                                    try {
                                        ruleId = Long.parseLong(ruleStr);
                                    } catch (NumberFormatException e) {
                                        GLog.i(TAG, "get ruleStr is exception:" + e.getMessage());
                                    }
                                }
                            }
                        }
                        // bit 0x10 of the "_pggwv" rule: load the url in the current webview
                        if ((ruleId & 0x10L) != 0) {
                            webView.loadUrl(url);
                            RxBus.getInstance().post(new OpenUrlEvent(url));
                            return;
                        }
                    }
                    // 0, which is also the default, loads the url in this webview even when the
                    // url is empty.
                    if (target == 0) {
                        webView.loadUrl(url);
                    } else if (target == 2) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        i.setData(content_url);
                        activity.startActivityForResult(i, CODE_OPEN_URL_ONBROWSER);
                    } else if (!TextUtils.isEmpty(url)) {
                        BrowserActivity.start(activity, url, left, title, 0, null);
                        int animation = options.optInt("animation");
                        // Animation 1 suppresses the transition, 2 slides the new page in from the
                        // bottom, and other values keep the default.
                        switch (animation) {
                            case 1:
                                activity.overridePendingTransition(0, 0);
                                break;
                            case 2:
                                activity.overridePendingTransition(R.anim.qzone_slide_in_from_bottom, 0);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    mLog.e(TAG, "openUrl error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads a color given as an integer or as a color string. Integers are returned unchanged, so
     * -1 survives as the reset value. Strings go through Color.parseColor and keep only the RGB
     * bytes.
     */
    static int getColorFromJSON(JSONObject json, String name) {
        int color;
        try {
            color = json.getInt(name);
        } catch (JSONException ex) {
            try {
                String colorName = json.getString(name);
                // Masking with 0xFFFFFF drops the alpha byte, so "#80FF0000" gives 0xFF0000. A
                // parsed string can therefore never yield -1.
                color = Color.parseColor(colorName) & 0xFFFFFF;
            } catch (Exception ex1) {
                // An unparsable or missing value gives Color.TRANSPARENT, which is 0, so callers
                // end up with opaque black after forcing alpha.
                color = Color.TRANSPARENT;
            }
        }
        return color;
    }

    /**
     * A null JSON object leaves the right button unchanged.
     */
    private void setRightButton(CustomWebView webView, JSONObject right) {
        if (right != null) {
            setActionButton(webView, right, null);
        }
    }

    /**
     * Sets the left button title and routes its clicks to the page's close handler. A non-empty
     * "callback" replaces the stored handler first. Nothing happens when the activity is gone or
     * finishing, or when the JSON is null.
     */
    private void setLeftButton(final CustomWebView webView, JSONObject left) {
        if (null != webView) {
            Activity activity = (Activity) webView.getContext();
            if (activity != null && !activity.isFinishing()) {
                if (left == null) {
                    return;
                }
                String title = left.optString("title");
                String callback = left.optString("callback");
                if (!TextUtils.isEmpty(callback)) {
                    webView.onCloseHandler = callback;
                }
                if (title != null) {
                    WebTitleBarInterface instance = titleInterface(webView);
                    if (instance != null) {
                        // The listener reads the webview through a weak reference, so a click
                        // after the webview is collected does nothing. It reads onCloseHandler at
                        // click time, so later changes to the handler take effect without
                        // rebinding.
                        final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
                        instance.setLeftButton(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (webViewPtr.get() != null) {
                                    if (!TextUtils.isEmpty(webViewPtr.get().onCloseHandler)) {
                                        callJs(webViewPtr.get(), webViewPtr.get().onCloseHandler, "");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * A null title, for example when setTitleButtons had no "title", leaves the current title
     * unchanged.
     */
    private void setWebTitle(CustomWebView webView, String title) {
        if (title != null) {
            WebTitleBarInterface instance = titleInterface(webView);
            if (instance != null) {
                instance.setWebTitle(title);
            }
        }
    }

    /**
     * Rebinds the left button click to the current close handler, passing a null title to the
     * title bar. The listener uses the same weak-reference, read-at-click pattern as
     * setLeftButton.
     */
    private void setLeftButtonListener(CustomWebView webView) {
        if (webView != null) {
            Activity activity = (Activity) webView.getContext();
            if (activity != null && !activity.isFinishing()) {
                WebTitleBarInterface instance = titleInterface(webView);
                if (instance != null) {
                    final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
                    instance.setLeftButton(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (webViewPtr.get() != null) {
                                if (!TextUtils.isEmpty(webViewPtr.get().onCloseHandler)) {
                                    callJs(webViewPtr.get(), webViewPtr.get().onCloseHandler, "");
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Type 0 selects portrait and type 1 landscape, and LiveBroadcastManager is told the matching
     * landscape flag. Other types do nothing.
     */
    public void setOrientation(CustomWebView webView, int type) {
        if (null != webView) {
            Activity activity = (Activity) webView.getContext();
            if (null != activity && !activity.isFinishing()) {
                if (type == 0) {
                    LiveBroadcastManager.instance().setIsLandscape(false);
                    // The orientation is requested only when it differs, which avoids a redundant
                    // request when the activity is already in that orientation.
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (type == 1) {
                    LiveBroadcastManager.instance().setIsLandscape(true);
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        }
    }

    /**
     * Reports BrowserActivity's keyboard height and 0 for any other host or when the activity is
     * null or finishing.
     */
    private int getKeyboardHeight(CustomWebView webView) {
        if (null != webView) {
            Activity activity = (Activity) webView.getContext();
            if (null != activity && !activity.isFinishing()) {
                if (activity instanceof BrowserActivity) {
                    return ((BrowserActivity) activity).getKeyboardHeight();
                }
            }
        }
        return 0;
    }

    /**
     * Holds the manager obtained by the last openLive(WebView, ...) call.
     */
    LiveBroadcastManager liveBroadcastManager = null;

    /**
     * Starts a broadcast through LiveBroadcastManager using its own game id, resetting the manager
     * first when its status is 9.
     */
    private void openLive(WebView webView, String title, String description, String gameid) {
        LiveLog.d(TAG, "openLive");
        Activity activity = (Activity) webView.getContext();
        if (null != activity && !activity.isFinishing()) {
            liveBroadcastManager = LiveBroadcastManager.instance();
            if (liveBroadcastManager.getLiveBroadcastStatus() == 9) {
                LiveLog.d(TAG, "openLive...reset");
                liveBroadcastManager.reset();
            }
            liveBroadcastManager.startLiveBroadcast(activity, title, description, LiveBroadcastManager.instance().getGameID(),
                    0);
        }
    }

    private void openLogin(CustomWebView webView, String[] args) {
        if (null != webView) {
            Activity activity = (Activity) webView.getContext();
            if (null != activity && activity.isFinishing()) {

            }
        }
    }

    /**
     * Returns true only when a live BrowserActivity applied the change. Any other host leaves the
     * title bar untouched and returns false.
     */
    private boolean setTitleVisible(CustomWebView webView, boolean visiable) {
        boolean success = false;
        if (null != webView) {
            Activity activity = (Activity) webView.getContext();
            if (null != activity && !activity.isFinishing()) {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).setTitleBarVisible(visiable);
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Action shared by closeWebViews, which sends it, and the receiver registered in
     * onWebViewCreated, which listens for it.
     */
    private static final String ACTION_WEBVIEW_CLOSE = "com.tencent.mobileqq.action.ACTION_WEBVIEW_CLOSE";

    /**
     * Extra names read by the receiver. closeWebViews writes the same names as literals.
     */
    private static final String KEY_MODE = "mode";
    private static final String KEY_EXCLUDE = "exclude";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ID = "id";

    /**
     * Decides, for each activity this plugin still tracks, whether a close request applies. The
     * decision compares this plugin's mSequence with the sender's sequence, and null, collected or
     * finishing activities are skipped. A request without an id closes nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                int mode = intent.getIntExtra(KEY_MODE, 0); // 关闭模式:多选一
                boolean exclude = intent.getBooleanExtra(KEY_EXCLUDE, false);
                int number = intent.getIntExtra(KEY_NUMBER, 0);
                int sender = intent.getIntExtra("sender", 0);
                String id = intent.getStringExtra(KEY_ID);

                // The id is the sender page's. Each page has its own plugin, which closes its own
                // page as the sender's mode asks.
                if (null != id) for (WeakReference<Activity> ref : mActivityPtrMap.values()) {
                    if (null != ref && null != ref.get() && !ref.get().isFinishing()) {
                        Activity activity = ref.get();

                        // A positive number limits the request to a window around the sender. With
                        // sender 5, number 2, mode 1 and exclude true, sequences 6 and 7 close,
                        // while 3, 4, 5 and 8 stay open.
                        if (number > 0) {
                            if (sender == mSequence) {
                                if (!exclude) {
                                    activity.finish();
                                }
                            } else if (mSequence >= sender - number && mSequence < sender) {
                                if (mode == 0 || mode == 2) {
                                    activity.finish();
                                }
                            } else if (mSequence > sender && mSequence <= sender + number) {
                                if (mode == 0 || mode == 1) {
                                    activity.finish();
                                }
                            }
                        } else {
                            // With number 0 or less there is no window. The sender closes itself
                            // unless exclude is set, all earlier pages close for mode 0 or 2, and
                            // all later pages close for mode 0 or 1.
                            if (sender == mSequence) {
                                if (!exclude) {
                                    activity.finish();
                                }
                            } else if (sender > mSequence) {
                                if (mode == 0 || mode == 2) {
                                    activity.finish();
                                }
                            } else {
                                if (mode == 0 || mode == 1) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
