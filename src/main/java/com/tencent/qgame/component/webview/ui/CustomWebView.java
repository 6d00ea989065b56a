/*
 * An X5 WebView subclass that sends every page load through an optional Sonic session client and a
 * plugin engine. It calls back into page JavaScript by loading "javascript:" URLs, and it relays
 * named events between web views through an app-wide broadcast that is gated by a package-scoped
 * permission. Each instance registers its receiver in init when its context is an unfinished
 * Activity. destroy unregisters that receiver and defers the real teardown by one second: through
 * a main-thread handler if the view is detached, or from onDetachedFromWindow otherwise. Touch and
 * scroll callbacks arrive from X5 through WebViewCallbackClient. A GestureDetector shares the
 * overScroll and overScrolling flags with those callbacks to drive an OnOverScrollHandler. The
 * isFirstLoad flag makes the first load run the plugin's handleBeforeLoad hook and the cookie
 * check.
 */
package com.tencent.qgame.component.webview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.cookie.CookieChangedListener;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.sonic.SonicSessionClientImpl;
import com.tencent.qgame.component.webview.tracer.WebViewTracer;
import com.tencent.qgame.component.webview.utils.Util;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：定制后的x5webview
 */
public class CustomWebView extends WebView implements WebViewCallbackClient {
    public static final String TAG = CustomWebView.class.getSimpleName();
    public static final String TAG_WEB_VIEW_CHECK = "WEB_VIEW_CHECK";
    public static final String TAG_WEB_VIEW_LOAD = "webViewLoad";
    /**
     * Placeholder tokens that callJs(func, args) replaces in sCallJsTpl: ((0)) takes the quoted
     * callback name and ((1)) takes the comma-joined argument list.
     */
    static final String CALLBACK_NAME_HOLDER = "((0))";
    static final String CALLBACK_PARAM_HOLDER = "((1))";
    // 用于回调 js 的默认模板
    static final String CALL_JS_DEFAULT_TPL = "(window.mqq && mqq.version > 20140616001 && mqq.execGlobalCallback " +
            "|| function(cb) {window[cb] && window[cb].apply(window, [].slice.call(arguments, 1));})" +
            ".apply(window, [" + CALLBACK_NAME_HOLDER + ", " + CALLBACK_PARAM_HOLDER + "]);";
    /**
     * Per-class counter used as the suffix of each instance id, so two views created in the same
     * millisecond still get different ids.
     */
    private static AtomicInteger number = new AtomicInteger(0);
    /**
     * The same action is sent by dispatchEvent and sendWebBroadcast and is listened for by every
     * registered instance's receiver.
     */
    public static final String ACTION_WEBVIEW_DISPATCH_EVENT = "com.tencent.qgame.action.ACTION_WEBVIEW_DISPATCH_EVENT";
    static final String KEY_EVENT = "event";
    static final String KEY_DATA = "data";
    static final String KEY_ID = "id";
    static final String KEY_URL = "url";
    static final String KEY_SOURCE = "source";
    static final String KEY_UNIQUE = "unique";
    static final String KEY_OPTIONS = "options";
    static final String KEY_BROADCAST = "broadcast";
    static final String KEY_ECHO = "echo";
    static final String KEY_DOMAINS = "domains";
    /**
     * A static map shared by all instances and filled only by the static block below, mapping
     * codes 0 to 5 to message keys.
     */
    protected static HashMap<Integer, String> mMsg4CallbackMap = new HashMap<>();

    static {
        mMsg4CallbackMap.put(0, "recode_successed");
        mMsg4CallbackMap.put(1, "recode_failed_permission_denied");
        mMsg4CallbackMap.put(2, "recode_failed_token_verify_time_out");
        mMsg4CallbackMap.put(3, "recode_failed_no_such_method");
        mMsg4CallbackMap.put(4, "recode_failed_params_error");
        mMsg4CallbackMap.put(5, "recode_failed_frequency_limit");
    }

    /**
     * Set by setOnCustomScrollChangeListener and notified from the four-argument View
     * onScrollChanged override.
     */
    ScrollInterface customScrollListener;
    public boolean visibility = false;
    public String onCloseHandler = "";
    public String jsCallback = "";
    /**
     * 保留启动参数
     */
    protected Intent mIntent = null;
    /**
     * Taken from WebViewManager's client in init and dereferenced without a null check in loadUrl,
     * reset, callJs and destroy.
     */
    protected LogInterface log = null;
    protected SonicSessionClientImpl sonicSessionClient;
    OnScrollChangedListener scrollChangedListener;
    GestureDetector mGesture;
    /**
     * True when the last onOverScrolled reported scrollY at or above the top, i.e. the page sits
     * at its top edge; onScroll uses it to start a pull.
     */
    protected boolean overScroll;
    /**
     * onDown returns true so the detector keeps receiving the rest of the gesture; onScroll is the
     * only callback that acts.
     */
    GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous position minus the current one, so a finger moving down
            // gives a negative value. A pull starts only at the top edge and then continues while
            // overScrolling is set. Example: distanceY -30 reports -20 to the handler.
            if ((overScroll && distanceY < 0 || overScrolling) && overScrollHandler != null) {
                overScrollHandler.onOverScroll((int) (distanceY / 1.5));
                overScrolling = true;
            }
            // Returning false leaves the scroll unconsumed by the detector.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    };
    OnOverScrollHandler overScrollHandler;
    /**
     * Receives ACTION_WEBVIEW_DISPATCH_EVENT from any sender holding the push-notify permission
     * and forwards matching events into this view's page.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra defaults to true, so intents from sendWebBroadcast are
                // delivered. Intents from dispatchEvent with broadcast=false are dropped here.
                boolean broadcast = intent.getBooleanExtra(KEY_BROADCAST, true);
                if (broadcast) {
                    String event = intent.getStringExtra(KEY_EVENT);
                    if (!TextUtils.isEmpty(event)) {
                        String dataStr = intent.getStringExtra(KEY_DATA);
                        JSONObject data = null;
                        // An absent data extra passes null through to JS, but malformed JSON
                        // aborts the whole delivery.
                        if (dataStr != null) {
                            try {
                                data = new JSONObject(dataStr);
                            } catch (JSONException je) {
                                return;
                            }
                        }
                        // Without a domains list nothing is dispatched, which is the case when
                        // sendWebBroadcast is given null domains.
                        ArrayList<String> domains = intent.getStringArrayListExtra(KEY_DOMAINS);
                        if (domains != null) {
                            JSONObject source = null;
                            String sourceStr = intent.getStringExtra(KEY_SOURCE);
                            if (sourceStr != null) {
                                try {
                                    source = new JSONObject(sourceStr);
                                } catch (JSONException je) {
                                    return;
                                }
                            }
                            // mWebView is nulled by destroy, so broadcasts arriving after destroy
                            // are ignored.
                            if (mWebView != null) {
                                Activity activity = (Activity) mWebView.getContext();
                                if (activity != null && !activity.isFinishing()) {
                                    String unique = intent.getStringExtra(KEY_UNIQUE);
                                    // Intents carrying this instance's own mark are skipped,
                                    // because dispatchEvent already delivers to itself through its
                                    // echo option.
                                    if (unique == null || !unique.equals(uniqueMark(activity))) {
                                        String currentUrl = mWebView.getUrl();
                                        if (currentUrl != null && isHostInDomains(currentUrl, domains)) {
                                            // 接收方页面只接收 domains 作用域内的事件
                                            mWebView.dispatchJsEvent(event, data, source);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    private CookieChangedListener mCookieChangeListener;
    /**
     * Self reference set in init and cleared in destroy; the receiver treats null as "view gone".
     */
    private CustomWebView mWebView;
    /**
     * Lazily filled by uniqueMark and then fixed for the life of the instance.
     */
    private String mUniqueMark = "";
    /**
     * Starts true until the first onResume.
     */
    public boolean isPaused = true;
    public boolean isDestroyed = false;
    /**
     * Tracked by the attach and detach callbacks; destroy uses it to choose which deferred
     * teardown path runs.
     */
    private boolean attachedToWindow = false;

    /**
     * Stays true until the first call to any of the four load methods; reset() sets it back so the
     * first-load hooks run again.
     */
    private boolean isFirstLoad = true;
    protected WebViewPluginEngine mPluginEngine;
    private WebViewTracer mTracer;
    // 标记 webview 的实例id
    private String id = "";

    // 记录首次加载
    public boolean mPerfFirstLoadTag = true;

    /**
     * Every constructor runs init after the superclass is constructed.
     */
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    @SuppressLint("InlinedApi")
    private void init() {
        id = System.currentTimeMillis() + "_" + number.incrementAndGet();
        mWebView = this;
        // WebViewManager's client must be set up before any CustomWebView is constructed.
        log = WebViewManager.getInstance().getClient().mLog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        mGesture = new GestureDetector(getContext(), mOnGesture);
        // Makes X5 route touch and scroll calls to the View-taking overrides further down.
        setWebViewCallbackClient(this);
        setFadingEdgeLength(0);
        // The receiver is registered only for an unfinished Activity context;
        // mIsRegisteredReceiver records this so destroy unregisters only what was registered.
        Activity activity = (Activity) getContext();
        if (activity != null && !activity.isFinishing()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_WEBVIEW_DISPATCH_EVENT);
            if (Build.VERSION.SDK_INT >= 33) { // API 34+ asks for the flag on a custom action
                // Senders must hold the package-scoped permission, and RECEIVER_EXPORTED lets
                // broadcasts from other processes reach this receiver.
                activity.registerReceiver(receiver, intentFilter, getPushNotifyPermissionName(activity), null,
                        Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(receiver, intentFilter, getPushNotifyPermissionName(activity), null);
            }
            mIsRegisteredReceiver = true;
        }
    }

    public void setPluginEngine(WebViewPluginEngine pluginEngine) {
        // Passing the engine already held is ignored, so onWebViewCreate runs once per newly set
        // engine.
        if (pluginEngine == mPluginEngine) {
            // ignore
        } else {
            mPluginEngine = pluginEngine;
            mPluginEngine.onWebViewCreate(this);
        }
    }

    public String getWebId() {
        return id;
    }

    public void setSonicSessionClient(SonicSessionClientImpl client) {
        sonicSessionClient = client;
    }

    public void setTracer(WebViewTracer tracer) {
        // The first non-null tracer is kept; later calls and null are ignored.
        if (mTracer != null || tracer == null) {
            // ignore
        } else {
            mTracer = tracer;
        }
    }

    public long getTraceTime(String key) {
        // Returns 0 when no tracer has been set.
        return mTracer != null ? mTracer.fetchTraceTime(key) : 0;
    }

    public void trace(String key, long time) {
        if (mTracer != null) {
            mTracer.trace(key, time);
        }
    }

    public SonicSessionClientImpl getSonicSessionClient() {
        return sonicSessionClient;
    }

    public WebViewPluginEngine getPluginEngine() {
        return mPluginEngine;
    }

    /**
     * Order of steps: the cookie check on a first or changed URL, then logging, then Sonic
     * interception, then the plugin's JS-bridge check, then its request handler, and finally the
     * real load.
     */
    @Override
    public void loadUrl(String url) {
        if (isDestroyed) {
            // ignore
        } else {
            if (isFirstLoad) {
                isFirstLoad = false;
                checkCookie(url);
            } else if (mWebView.getUrl() != null && !mWebView.getUrl().equals(url)) {
                checkCookie(url);
            }
            // 记录加载的 url 及调用位置
            if (url != null && (url.startsWith("http") || url.startsWith("data:"))) {
                addContextLog(Util.filterKeyForLog(url));
            }
            log.d(TAG_WEB_VIEW_CHECK, "CustomWebView loadUrl url:" + Util.filterKeyForLog(url));
            // 如果拦截到url，直接return
            if (sonicSessionClient != null && sonicSessionClient.getSession().isMatchCurrentUrl(url) && sonicSessionClient
                    .getSession().onClientReady()) {
                log.d("SonicImpl_CustomWebView", "loadUrl intercept by sonic client.");
                return;
            } else if (mPluginEngine == null) {
                super.loadUrl(url);
            } else if (mPluginEngine.canHandleJsRequest(this, url)) {
                // javascript bridge
                log.d(TAG, "handlerJsRequest");
            } else if (mPluginEngine.handleRequest(this, url)) {
                // ignore
                log.d(TAG, "handleRequest");
            } else {
                super.loadUrl(url);
            }
        }
    }

    /**
     * The plugin may rewrite "url" in params or return true to skip the cookie check. The
     * rewritten value feeds only the cookie check; loadUrl goes on with its own argument.
     */
    private void checkCookie(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        if (mPluginEngine != null && mPluginEngine.handleBeforeLoad(this, params)) {
            // ignore
        } else {
            String finalUrl = (String) params.get("url");
            WebAccelerateHelper.getInstance().checkCookie(finalUrl);
        }
    }

    /**
     * Bypasses Sonic and the plugin's request handling. Only a first load goes through
     * handleBeforeLoad, where true cancels the load and a rewritten url replaces the argument.
     */
    public void loadUrlOriginal(String url) {
        if (isDestroyed) {
            // ignore
        } else {
            if (isFirstLoad) {
                isFirstLoad = false;
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                if (mPluginEngine != null && mPluginEngine.handleBeforeLoad(this, params)) {
                    return;
                } else {
                    String finalUrl = (String) params.get("url");
                    WebAccelerateHelper.getInstance().checkCookie(finalUrl);
                    url = finalUrl;
                }
            }
            super.loadUrl(url);
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // On a first load the data string is put under the "url" key, so the plugin can rewrite it
        // or veto the load by returning true.
        if (isFirstLoad) {
            isFirstLoad = false;
            Map<String, Object> params = new HashMap<>();
            params.put("url", data);
            if (mPluginEngine != null && mPluginEngine.handleBeforeLoad(this, params)) {
                return;
            } else {
                data = (String) params.get("url");
            }
        }
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String
            historyUrl) {
        // Same first-load hook as loadData, applied to baseUrl.
        if (isFirstLoad) {
            isFirstLoad = false;
            Map<String, Object> params = new HashMap<>();
            params.put("url", baseUrl);
            if (mPluginEngine != null && mPluginEngine.handleBeforeLoad(this, params)) {
                return;
            } else {
                baseUrl = (String) params.get("url");
            }
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Static and shared by all instances; it suppresses consecutive duplicate log entries. It
     * holds the untruncated string, so equality compares full URLs.
     */
    private static String sLastContextLog = null;
    public static void addContextLog(String log) {
        if (log != null && !log.equals(sLastContextLog)) {
            long start = System.currentTimeMillis();
            sLastContextLog = log;
            // Caps the logged text at 512 characters before the call site is appended.
            if (log.length() > 512) {
                log = log.substring(0, 512);
            }
            // Frame 0 is addContextLog and frame 1 is its caller, such as loadUrl, so frame 2 is
            // whoever called that method. The "cost" is the time spent capturing the stack.
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            if (stacks.length > 2) {
                log += " at " + stacks[2].toString();
            }
            WebViewManager.getInstance().getClient().mLog.i(TAG_WEB_VIEW_LOAD, "cost:" + (System.currentTimeMillis() -
                    start) + " " + log);
        }
    }

    public boolean isFirstLoad() {
        return mPerfFirstLoadTag;
    }

    /**
     * View's own scroll callback, separate from the five-argument callback-client version that
     * notifies scrollChangedListener.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (customScrollListener != null) {
            customScrollListener.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScrollChangeListener(ScrollInterface t) {
        customScrollListener = t;
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPaused = false;
        super.onResume();
    }

    public void reset() {
        log.d(TAG, "reset()");
        isFirstLoad = true;
    }

    /**
     * True until a load has started, or again after reset().
     */
    public boolean isNeedLoadUrl() {
        log.d(TAG, "isNeedLoadUrl()");
        return isFirstLoad;
    }

    private boolean mIsRegisteredReceiver = false;

    /**
     * Marks the view destroyed and unregisters its receiver; the actual WebView teardown runs
     * later in destroyWebView.
     */
    @Override
    public void destroy() {
        isDestroyed = true;
        // Nulling mWebView makes any broadcast still in flight find no view.
        mWebView = null;
        if (sonicSessionClient != null) {
            sonicSessionClient = null;
        }
        Activity activity = (Activity) getContext();
        // An IllegalArgumentException from unregistering is logged, and the flag is cleared either
        // way.
        if (activity != null && mIsRegisteredReceiver) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                log.e(TAG, "destroy error :" + e.getMessage());
            }
            mIsRegisteredReceiver = false;
        }

        // 未 attach 到 window 时，延迟销毁 (on the main thread's queue: a detached view holds its posts)
        if (!attachedToWindow) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    log.d(TAG, "webview real destroy now");
                    destroyWebView();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // Only a destroyed view is torn down on detach; a live view that is detached, for example
        // moved between parents, is left intact.
        if (isDestroyed) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    log.d(TAG, "webview real destroy now");
                    destroyWebView();
                }
            }, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    /**
     * set the cookie callback listener
     */
    public void setCookieChangedListener(CookieChangedListener listener) {
        mCookieChangeListener = listener;
    }

    /**
     * get the cookie callback listener
     *
     * @return the current listener
     */
    public CookieChangedListener getCookieChangedListener() {
        return mCookieChangeListener;
    }

    /**
     * 回调js方法
     *
     * @param func 不能为空
     * @param args 回调参数
     */
    public void callJs(final String func, final String... args) {
        // In JS-API debug mode each callback is also shown as a toast on the UI thread.
        if (WebViewManager.getInstance().isJsApiDebuggable) {
            final Context context = getContext().getApplicationContext();
            this.post(new Runnable() {
                @Override
                public void run() {
                    StringBuilder params = new StringBuilder("");
                    for (String param : args) {
                        params.append(param).append(", ");
                    }
                    Toast.makeText(context, "回调js, callback:" + func + " args={" + params.toString() + "}",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (TextUtils.isEmpty(func)) {
            log.w(TAG, Util.getStackTraceString(new Throwable("func is empty")));
            return;
        }

        // The template is initialised on first use, so a template assigned earlier to sCallJsTpl
        // takes precedence.
        if (sCallJsTpl == null) sCallJsTpl = CALL_JS_DEFAULT_TPL;

        StringBuilder callback = new StringBuilder();
        // No args, or an empty first argument, sends void(0), i.e. undefined, as the only
        // argument.
        if (args == null || args.length <= 0 || "".equals(args[0])) {
            callback.append("void(0)");
        } else {
            callback.append(args[0]);
            final int N = args.length;
            for (int i = 1; i < N; ++i) {
                callback.append(',').append(args[i]);
            }
        }

        callJs(sCallJsTpl.replace(CALLBACK_NAME_HOLDER, Util.toJsString(func)).replace(CALLBACK_PARAM_HOLDER,
                callback));
    }

    /**
     * 回调js方法
     *
     * @param script 脚本
     */
    public void callJs(final String script) {
        if (!isDestroyed) {
            log.d(TAG, "call javascript");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    super.loadUrl("javascript:" + script);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // isDestroyed is checked again because the view may be destroyed between
                        // posting and running.
                        if (!isDestroyed) {
                            try {
                                CustomWebView.super.loadUrl("javascript:" + script);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Performs the real destroy. On API levels below KITKAT_WATCH with accessibility enabled and a
     * system (non-X5) core, it first reaches the system WebView's accessibility TextToSpeech by
     * reflection.
     */
    private void destroyWebView() {
        try {
            AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context
                    .ACCESSIBILITY_SERVICE);
            // 开启无障碍时，先关闭系统 WebView 的 TextToSpeech 再销毁
            if (manager.isEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Field isX5CoreField = WebView.class.getDeclaredField("isX5Core");
                isX5CoreField.setAccessible(true);
                boolean isX5Core = (Boolean) isX5CoreField.get(this);
                if (!isX5Core) {
                    Field mSysWebViewField = WebView.class.getDeclaredField("mSysWebView");
                    mSysWebViewField.setAccessible(true);
                    Object mSysWebView = mSysWebViewField.get(this);
                    Field mProviderField = android.webkit.WebView.class.getDeclaredField("mProvider");
                    mProviderField.setAccessible(true);
                    Object mProvider = mProviderField.get(mSysWebView);
                    Class mWebViewClassicClass = Class.forName("android.webkit.WebViewClassic");
                    Field mAccessibilityInjectorField = mWebViewClassicClass.getDeclaredField("mAccessibilityInjector");
                    mAccessibilityInjectorField.setAccessible(true);
                    Object mAccessibilityInjector = mAccessibilityInjectorField.get(mProvider);
                    Class mAccessibilityInjectorClass = Class.forName("android.webkit.AccessibilityInjector");
                    Field mTextToSpeechField = mAccessibilityInjectorClass.getDeclaredField("mTextToSpeech");
                    mTextToSpeechField.setAccessible(true);
                    Object mTextToSpeech = mTextToSpeechField.get(mAccessibilityInjector);
                    // The field is cleared before shutdown is invoked. Any exception along this
                    // reflective chain lands in the catch below, where super.destroy() is not
                    // reached.
                    if (mTextToSpeech != null) {
                        mTextToSpeechField.set(mAccessibilityInjector, null);
                        Class TextToSpeechWrapperClass = Class.forName("android.webkit.AccessibilityInjector$TextToSpeechWrapper");
                        Method shutdown = TextToSpeechWrapperClass.getDeclaredMethod("shutdown");
                        shutdown.setAccessible(true);
                        shutdown.invoke(mTextToSpeech);
                    }
                }
            }
            super.destroy();
        } catch (Exception e) {
            log.e(TAG, "destroy_webview:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends event code 8 with the current URL to the plugin engine; false when no engine is set.
     */
    public boolean handleBackEvent(Map<String, Object> params) {
        return mPluginEngine != null && mPluginEngine.handleEvent(this, CustomWebView.this.getUrl(), 8, params);
    }

    /**
     * Tells the plugin about the back action with target 2, then stops loading and goes back
     * whatever the plugin returns.
     */
    @Override
    public void goBack() {
        Map<String, Object> params = new HashMap<>(1);
        params.put("target", 2);
        handleBackEvent(params);
        super.stopLoading();

        super.goBack();
    }

    /**
     * Returns false when the plugin consumes event code 9, leaving the history alone; otherwise
     * stops loading, goes forward and returns true.
     */
    public boolean goForward(Map<String, Object> params) {
        if (mPluginEngine != null && mPluginEngine.handleEvent(CustomWebView.this, CustomWebView.this.getUrl
                (), 9, params)) {
            return false;
        } else {
            super.stopLoading();
            super.goForward();
            return true;
        }
    }

    /* 开启x5录制请求 */
    public void recordHttpStream(boolean needRecord) {
        // Catches Throwable so a core without the settings extension only logs, while a null
        // extension is simply skipped.
        try {
            IX5WebSettingsExtension x5WebSettingsExtension = getSettingsExtension();
            if (x5WebSettingsExtension != null) {
                x5WebSettingsExtension.setRecordRequestEnabled(needRecord);
            }
        } catch (Throwable throwable) {
            log.d(TAG, "webkit not support request record!");
        }
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnOverScrollHandler(OnOverScrollHandler _l) {
        overScrollHandler = _l;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener _t) {
        scrollChangedListener = _t;
    }

    /**
     * The View-taking callbacks from X5 call the matching super_* methods to keep default
     * behaviour, adding listener or over-scroll handling where needed.
     */
    @Override
    public void computeScroll(View view) {
        super.super_computeScroll();
    }

    /**
     * Set once onScroll has started a pull and cleared on up or cancel in dispatchTouchEvent.
     */
    boolean overScrolling = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev, View view) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("event", ev);
        // The plugin engine, if set, sees every touch event before gesture handling.
        if (getPluginEngine() != null) {
            // The plugin sees each touch under event code 4, with the MotionEvent under "event",
            // before gesture handling.
            getPluginEngine().handleEvent(CustomWebView.this, getUrl(), 4, params);
        }

        mGesture.onTouchEvent(ev);
        // Releasing the finger during a pull calls onBack and resets both flags, ending the
        // over-scroll.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overScrollHandler != null && overScrolling) {
                overScrollHandler.onBack();
                overScrolling = false;
                overScroll = false;
            }
        }
        // While overScrolling is set, the short circuit skips default dispatch and returns false,
        // so the page receives no touches. The flags are reset above first, so the releasing up
        // event is still dispatched.
        return !(overScrolling || !super.super_dispatchTouchEvent(ev));
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        // Any scrollY at or below 0 marks the top edge; a positive scrollY clears it.
        overScroll = scrollY <= 0 ? true : false;
        super.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent, View view) {
        return super.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return super.super_onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        super.super_onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt, view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev, View view) {
        boolean result = false;
        // An up or cancel that arrives while overScrolling is still set is reported as handled;
        // otherwise the default result decides.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overScrolling) {
                result = true;
            }
        }
        return result || super.super_onTouchEvent(ev);
    }

    /**
     * Returns the top-edge flag, not whether a pull is in progress.
     */
    public boolean inOverScroll() {
        return overScroll;
    }

    /**
     * <pre>
     * dispatch event to JS
     * the param of 'event' is requested, the param of 'data' is not requested
     * the param of 'options' contain:
     * {
     *      "broadcast": true, //默认为true, false代表只向本webview发送push消息
     *      "echo": true, //默认为true，是否给自己的js
     *      "domains": [] //数组或空数组，默认为当前url的host
     * }
     * </pre>
     *
     * @param data params dispatch to JS
     */
    public boolean dispatchEvent(JSONObject data) throws JSONException {
        String event = data.optString(KEY_EVENT);
        if (TextUtils.isEmpty(event)) {
            log.w(TAG, "param event is requested");
            return false;
        }
        JSONObject eventData = data.optJSONObject(KEY_DATA);
        JSONObject options = data.optJSONObject(KEY_OPTIONS);
        boolean broadcast = true;
        boolean echo = true;
        ArrayList<String> domains = new ArrayList<String>();
        final String currentUrl = getUrl();
        if (options != null) {
            echo = options.optBoolean(KEY_ECHO, true);
            broadcast = options.optBoolean(KEY_BROADCAST, true);
            JSONArray host = options.optJSONArray(KEY_DOMAINS);
            if (host != null) {
                int length = host.length();
                for (int i = 0; i < length; i++) {
                    String temp = host.optString(i);
                    // Empty entries in options.domains are dropped.
                    if (!TextUtils.isEmpty(temp)) {
                        domains.add(temp);
                    }
                }
            }
        }
        // add source info
        JSONObject source = new JSONObject();
        source.put(KEY_URL, currentUrl);
        if (domains.size() == 0) {
            if (currentUrl != null) {
                Uri u = Uri.parse(currentUrl);
                if (u.isHierarchical()) {
                    domains.add(u.getHost());
                }
            }
        }
        // send broadcast for other process page
        Intent data_broadcast = new Intent(ACTION_WEBVIEW_DISPATCH_EVENT);
        data_broadcast.putExtra(KEY_BROADCAST, broadcast);
        // The sender's unique mark lets its own receiver skip this intent, since echo delivers
        // locally instead.
        data_broadcast.putExtra(KEY_UNIQUE, uniqueMark((Activity) getContext()));
        data_broadcast.putExtra(KEY_EVENT, event);
        if (eventData != null) {
            data_broadcast.putExtra(KEY_DATA, eventData.toString());
        }
        data_broadcast.putStringArrayListExtra(KEY_DOMAINS, domains);
        data_broadcast.putExtra(KEY_SOURCE, source.toString());
        Context appContext = getContext().getApplicationContext();
        // Sent with the push-notify permission, so only receivers holding it get the event; with
        // broadcast false those receivers drop it.
        appContext.sendBroadcast(data_broadcast, getPushNotifyPermissionName(getContext()));

        // dispatch js that call by self webview
        if (echo) {
            dispatchJsEvent(event, eventData, source);
        }
        return true;
    }

    public void dispatchJsEvent(final String event, JSONObject data, JSONObject source) {
        // data and source are joined as JSON text, so a null data becomes the literal null. The
        // guard makes pages without native.execEventCallback ignore the event.
        final String script = "if(window.native && native.execEventCallback) native.execEventCallback(" + Util.toJsString(event) + "," + data + "," + source + ");";
        if (WebViewManager.getInstance().isJsApiDebuggable) {
            final Context context = getContext().getApplicationContext();
            this.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "分发JsEvent, script:" + script, Toast.LENGTH_SHORT).show();
                }
            });
        }
        callJs(script);
    }

    /**
     * Case-insensitive match of the URL's host against each domain, exactly or as a dot-separated
     * subdomain. Example: "m.a.com" matches "a.com", while "xa.com" does not, because of the
     * leading dot. An empty host never matches.
     */
    private static boolean isHostInDomains(String url, ArrayList<String> domains) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.toLowerCase(Locale.ROOT);
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Millisecond time followed by the activity's hashCode, or by a random number from 0 to 999999
     * without an activity. It is cached, so later calls return the same mark.
     */
    private String uniqueMark(Activity activity) {
        if (!TextUtils.isEmpty(mUniqueMark)) {
            return mUniqueMark;
        } else {
            if (activity != null) {
                mUniqueMark = String.valueOf(System.currentTimeMillis()) + String.valueOf(activity.hashCode());
            } else {
                mUniqueMark = String.valueOf(System.currentTimeMillis()) + String.valueOf((int) (Math.random() * 1000000));
            }
            return mUniqueMark;
        }
    }

    public boolean isResume() {
        return !isPaused;
    }

    /**
     * Builds an Intent from optional action, category and "pkg/class" componentName strings plus
     * the intentExtras object. getJSONObject throws when intentExtras is absent, failing the whole
     * call.
     */
    private Intent getIntentFromJson(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }

        Intent intent = new Intent();

        String action = jsonObject.optString("action", "");
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        String category = jsonObject.optString("category", "");
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }

        String componentName = jsonObject.optString("componentName", "");
        if (!TextUtils.isEmpty(componentName)) {
            ComponentName cn = getComponentName(componentName);
            intent.setComponent(cn);
        }

        JSONObject intentExtras = jsonObject.getJSONObject("intentExtras");
        if (intentExtras != null) {
            Bundle bundle = generateIntentExtras(intentExtras);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }

        return intent;
    }

    /**
     * Only a string with exactly one slash, e.g. "com.a/com.a.Main", gives a ComponentName;
     * anything else returns null.
     */
    private ComponentName getComponentName(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] tmp = str.split("/");
            if (tmp != null && tmp.length == 2) {
                return new ComponentName(tmp[0], tmp[1]);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Every value is stored as text through getString, so a JSON number 5 becomes "5"; empty keys
     * are skipped.
     */
    private Bundle generateIntentExtras(JSONObject jsonObject) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        if (keys != null) {
            Bundle bundle = new Bundle();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    bundle.putCharSequence(key, jsonObject.getString(key));
                }
            }
            return bundle;
        }
        return null;
    }

    /**
     * Static sender for code outside a web view. The intent carries no broadcast or unique extra,
     * so every receiver accepts it. The domains list still restricts which pages get it, and null
     * domains reach none.
     */
    public static void sendWebBroadcast(Context context, String event, JSONObject data, ArrayList<String> domains, String referer) {
        Intent data_broadcast = new Intent(ACTION_WEBVIEW_DISPATCH_EVENT);
        data_broadcast.putExtra(KEY_EVENT, event);
        if (data != null) {
            data_broadcast.putExtra(KEY_DATA, data.toString());
        }
        data_broadcast.putStringArrayListExtra(KEY_DOMAINS, domains);
        JSONObject source = new JSONObject();
        try {
            source.put(KEY_URL, referer);
        } catch (JSONException e) {
        }
        data_broadcast.putExtra(KEY_SOURCE, source.toString());
        context.sendBroadcast(data_broadcast, getPushNotifyPermissionName(context));
    }

    /**
     * Appends a fixed suffix to the package name, e.g. package com.x gives
     * "com.x.component.permission.pushnotify". Throws IllegalArgumentException for a null context.
     */
    public static String getPushNotifyPermissionName(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        String permissionName = context.getPackageName() + ".component.permission.pushnotify";
        return permissionName;
    }

    /**
     * Package-visible static template shared by all instances; null means callJs installs
     * CALL_JS_DEFAULT_TPL on its first run.
     */
    static String sCallJsTpl = null;

    /**
     * 滚动监听器
     */
    public interface OnScrollChangedListener {
        /**
         * Notified from the callback-client scroll path with the View that X5 passes.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt, View v);
    }

    /**
     * 过度滚动监听器
     */
    public interface OnOverScrollHandler {
        /**
         * onBack runs when a pull is released; onOverScroll receives each scroll step divided by
         * 1.5, negative while pulling down.
         */
        void onBack();

        void onOverScroll(int distance);
    }
}
