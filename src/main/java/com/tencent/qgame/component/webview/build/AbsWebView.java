/*
 * Sets up and runs one web view for a host activity: it tunes settings and the user agent,
 * installs a web view client and a chrome client, and routes their callbacks to overridable hooks,
 * to the view's plugin engine and to an optional Sonic session. doOnCreate may create the Sonic
 * session from the intent's "url" extra. buildBaseWebView then creates the engine, applies
 * settings, binds that session and attaches both clients, so webView must be assigned before it
 * runs. Requests pass through doInterceptRequest and navigation through shouldOverrideUrlLoading,
 * sharing mWebUrl, first-request flags, mTracer timings and saved window state.
 */
package com.tencent.qgame.component.webview.build;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.sonic.SonicSessionClientImpl;
import com.tencent.qgame.component.webview.tracer.WebViewTracer;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.ui.IWebViewProgress;
import com.tencent.qgame.component.webview.ui.VideoContainer;
import com.tencent.qgame.component.webview.ui.WebViewProgressController;
import com.tencent.qgame.component.webview.utils.Util;
import com.tencent.qgame.component.webview.webviewplugin.CustomWebChromeClient;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses override the public hooks (page start and finish, errors, title, URL override, file
 * chooser, geolocation and so on), whose defaults here do nothing or return false or null. The
 * package-private doOn* and build methods are the entry points for code in this package.
 */
public abstract class AbsWebView {
    public static final String TAG = "AbsWebView";

    /**
     * a constant value for onError callBack
     */
    private static final int UNKOWN_ERROR_CODE = -1;
    /**
     * User-agent suffix used whenever the X5 core extension is present, in place of the version
     * read from Util.getDecoderVersion.
     */
    private static final String WEBP_DECODER_VERSION_OF_X5 = " WebP/0.3.0";

    /**
     * Application context taken in the constructor; used for settings, cache directories and
     * package queries, while mInActivity is used for window, orientation and plugin-runtime work.
     */
    protected Context mContext;

    /**
     * Receives status bytes 0, 1 and 2 from the clients: reset to 0 on each page start after the
     * first, moved from 0 to 1 on a progress report, and set to 2 when a page finishes.
     */
    public WebViewProgressController progressBarController;

    public IWebViewProgress loadingProgressBar;

    /**
     * Shared client from WebViewManager supplying logging, app settings, download handling and the
     * worker thread used by preInitPluginEngine.
     */
    protected WebViewPluginClient client;

    /**
     * Black full-screen container added to the activity's decor view on the first showCustomView
     * and reused afterwards; onHideCustomView hides and empties it but does not detach it.
     */
    private VideoContainer customContainer;
    private View customView;
    /**
     * Non-null exactly while a custom view is shown; showCustomView refuses a second view while it
     * is set, and onHideCustomView acts only when it is set.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public CustomWebView webView;

    /**
     * Orientation and FLAG_FULLSCREEN bit saved by showCustomView and put back by
     * onHideCustomView.
     */
    private int mOriginOrientation;
    private int mOriginFullscreenFlag;

    /**
     * When true, showing and hiding a custom view changes the orientation but leaves the window's
     * fullscreen flag alone.
     */
    private boolean mIsDisableFullScreen = false;

    protected Activity mInActivity;

    private boolean isVideoPlaying;

    /**
     * Page URL that judgeIndex compares against; set by setWebUrl and replaced by every http or
     * https URL passed to shouldOverrideUrlLoading.
     */
    private String mWebUrl = "";

    /**
     * Built once by bindWebChromeClient and kept so doOnDestroy can clear its dialogs.
     */
    private CustomWebChromeClient mChromeClient;

    /**
     * Hidden when progress reaches 100; showProgressBar does nothing while it is null.
     */
    protected ProgressBar mLoadProgress;
    /**
     * Incremented by doInterceptRequest for each request it leaves to the web view, starting from
     * 1.
     */
    protected int mResourceCount = 1;

    /**
     * Latest report from the X5 misc callback under the keys performanceData, requestData,
     * responseData and errorCode; each report overwrites the previous values.
     */
    private HashMap<String, Object> mCoreDumpData;

    protected WebViewTracer mTracer = new WebViewTracer();

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cleared by the first request that reaches the end of doInterceptRequest, so onFirstRequest
     * runs once per instance; requests answered by Sonic or as JS-API calls return earlier and do
     * not clear it.
     */
    protected boolean isFirst = true;

    /**
     * Lets the first onPageStarted skip resetting the progress controller.
     */
    private boolean mIsFirstOnPageStart = true;

    /**
     * Created in doOnCreate only when the Sonic engine returns a session; every use below checks
     * it for null first.
     */
    private SonicSessionClientImpl sonicSessionClient;

    /**
     * Reads client from the WebViewManager singleton here, so every later method, including the
     * lifecycle logging, depends on that client being available at construction time.
     */
    AbsWebView(Activity inActivity) {
        this.mContext = inActivity.getApplicationContext();
        this.mInActivity = inActivity;
        client = WebViewManager.getInstance().getClient();
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public void showProgressBar(boolean show) {
        if (mLoadProgress != null) {
            mLoadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the "url" extra is read. A null intent, a failed session creation or a null session
     * leaves sonicSessionClient null and the page loads without Sonic; exceptions are logged, not
     * rethrown.
     */
    final void doOnCreate(Intent mIntent) {
        client.mLog.d(TAG, "doOnCreate");
        client.mLog.d(TAG, "x5Ver:" + QbSdk.getTbsVersion(mContext.getApplicationContext()) + " tbsVer:" + WebView.getTbsSDKVersion(mContext.getApplicationContext()));

        if (mIntent != null) {
            String url = mIntent.getStringExtra("url");
            try {
                SonicSession sonicSession = WebViewManager.getInstance().getSonicEngine().createSession(url, new SonicSessionConfig());
                if (null != sonicSession) {
                    sonicSessionClient = new SonicSessionClientImpl(sonicSession);
                    client.mLog.d("SonicImpl_AbsWebView", "doOnCreate: create sonic session client success.");
                }
            } catch (Exception e) {
                client.mLog.e(TAG, "doOnCreate createSonicSession error:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes the view and then notifies its plugin engine with event code 5 and the current URL;
     * does nothing before webView is assigned.
     */
    final void doOnResume() {
        client.mLog.d(TAG, "doOnResume");

        if (webView != null) {
            webView.onResume();
            WebViewPluginEngine engine = webView.getPluginEngine();
            if (engine != null) {
                engine.handleEvent(webView, webView.getUrl(), 5, null);
            }
        }
    }

    /**
     * Counterpart of doOnResume: pauses the view, then sends event code 6 to the engine.
     */
    final void doOnPause() {
        client.mLog.d(TAG, "doOnPause");

        if (webView != null) {
            webView.onPause();
            WebViewPluginEngine engine = webView.getPluginEngine();
            if (engine != null) {
                engine.handleEvent(webView, webView.getUrl(), 6, null);
            }
        }
    }

    /**
     * Tears down in a fixed order: chrome dialogs, Sonic session, plugin engine, then the view
     * itself.
     */
    final void doOnDestroy() {
        client.mLog.d(TAG, "doOnDestroy");

        if (mChromeClient != null) {
            mChromeClient.clearDialogs();
        }

        if (null != sonicSessionClient) {
            sonicSessionClient.destroy();
            sonicSessionClient = null;
        }

        if (webView != null) {
            WebViewPluginEngine engine = webView.getPluginEngine();
            if (engine != null) {
                engine.onDestroy(webView);
            }
            // Errors from stopLoading are swallowed so the blank page load, clearView and destroy
            // still run.
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            webView.loadUrlOriginal("about:blank");
            webView.clearView();
            webView.destroy();
        }
    }

    /**
     * Only clears the Sonic session history; going back in the web view is left to the caller.
     */
    final void doOnBackPressed() {
        client.mLog.d(TAG, "doOnBackPressed");

        if (null != sonicSessionClient) {
            sonicSessionClient.clearHistory();
            client.mLog.i("SonicImpl_AbsWebView", "doOnBackPressed: clear history.");
        }
    }

    /**
     * Requires webView to be assigned; there is no null check here.
     */
    public void refresh() {
        webView.reload();
    }

    /**
     * 加载h5，init plugin engine
     */
    final void preInitPluginEngine(final JsApiParserFactory jsApiParserFactory,
                                   final WebAccelerateHelper.CommonJsPluginFactory jsPluginFactory) {
        // The engine is read once here. When it is null, or when isWebViewCache is set, work is
        // posted to client.mThread, and the posted task creates an engine only if this captured
        // value was null; with the flag set and an engine present the task just yields. Otherwise
        // the preloaded engine is told the plugin runtime is ready for mInActivity.
        final WebViewPluginEngine pluginEngine = WebAccelerateHelper.getInstance().getEngine();
        client.mLog.d(TAG, "preInitPluginEngine");
        if (WebAccelerateHelper.isWebViewCache || pluginEngine == null) {
            client.mLog.d(TAG, "WebAccelerateHelper.isWebViewCache:" + WebAccelerateHelper.isWebViewCache + ",mPluginEngine=" + pluginEngine);
            WebViewManager.getInstance().getClient().mThread.postImmediately(new Runnable() {
                @Override
                public void run() {
                    long startTime = SystemClock.uptimeMillis();
                    if (pluginEngine == null) {
                        initPluginEngine(jsApiParserFactory, jsPluginFactory);
                        long diffTime = SystemClock.uptimeMillis() - startTime;

                        client.mLog.d(TAG, "initPluginEngine cost= " + diffTime);
                    }
                    Thread.yield();
                }
            });
        } else {
            client.mLog.d(TAG, "use preloaded web engine!");
            pluginEngine.onPluginRuntimeReady(mInActivity);
        }
    }

    /**
     * Delegates to WebAccelerateHelper, which keeps the engine that initWebView later reads back
     * through getEngine; the second argument is passed as null.
     */
    private void initPluginEngine(JsApiParserFactory jsApiParserFactory, WebAccelerateHelper.CommonJsPluginFactory jsPluginFactory) {
        client.mLog.d(TAG, "initPluginEngine");
        WebAccelerateHelper.getInstance().createWebViewPluginEngine(jsPluginFactory, null, jsApiParserFactory);
    }

     /**
      * Sets the page URL judgeIndex uses to tell main-page failures from sub-resource ones.
      */
     protected void setWebUrl(String url) {
        mWebUrl = url;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    /**
     * Returns before touching webView when the helper has no engine, leaving settings, download
     * listener and Sonic binding unapplied; buildBaseWebView still binds both clients afterwards.
     */
    private void initWebView(Context context) {
        final WebViewPluginEngine pluginEngine = WebAccelerateHelper.getInstance().getEngine();
        client.mLog.d(TAG, "initWebView");

        if (pluginEngine == null) {
            client.mLog.d(TAG, "initWebView error, pluginEngine is Null");
            return;
        }

        // Attaches the engine so the client callbacks below can reach it through getPluginEngine.
        webView.setPluginEngine(pluginEngine);

        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();

        String userAgent = webSettings.getUserAgentString();
        String netWorkString = client.mAppSetting.getNetWorkTypeString();

        // An empty network string from app settings falls back to one read from the device; if
        // that is empty too, the cache mode below becomes cache-only.
        if (TextUtils.isEmpty(netWorkString)) {
            netWorkString = Util.getNetWorkTypeString(mContext);
        }

        // Example: without the X5 extension and with a decoder version array of {0, 4, 1}, the
        // suffix is " WebP/0.4.1"; with the extension it is WEBP_DECODER_VERSION_OF_X5, and with
        // neither it stays empty.
        String decoderVersion = "";
        int[] decoderVersionField = Util.getDecoderVersion();
        if (webView.getX5WebViewExtension() != null) {
            decoderVersion = WEBP_DECODER_VERSION_OF_X5;
        } else if (decoderVersionField != null) {
            decoderVersion = String.format(" WebP/%d.%d.%d", decoderVersionField[0],
                    decoderVersionField[1], decoderVersionField[2]);
        }
        // A null user agent becomes empty so the extra string and the WebP suffix are still
        // appended.
        if (userAgent == null) {
            userAgent = "";
        }
        webSettings.setUserAgentString(new StringBuilder(userAgent).append(Util.getExtraUserAgentString(mContext)).append(decoderVersion).toString());
        client.mLog.d(TAG, "webSettings UserAgent " + webSettings.getUserAgentString());
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        PackageManager pm = mContext.getPackageManager();
        // A RuntimeException from the package manager is ignored and leaves multitouch false,
        // which shows the zoom buttons.
        boolean supportsMultiTouch = false;
        try {
            supportsMultiTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                    || pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        } catch (RuntimeException e) {
        }
        // Show the zoom buttons only when pinch zoom is not available
        webSettings.setDisplayZoomControls(!supportsMultiTouch);

        webSettings.setPluginsEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // LOAD_CACHE_ONLY is chosen when no network type could be determined; otherwise the
        // default cache rules apply.
        if (TextUtils.isEmpty(netWorkString)) {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ONLY);
        } else {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        }
        String cachePath;

        // The part of the process name after its last colon keeps each process's storage apart:
        // "app:web" gives "_web", so the directories are "database_web" and "appcache_web"; a null
        // name or one without a colon uses plain "database" and "appcache".
        String mCurProcessName = client.mAppSetting.getProcessName();
        String dataExt = "";
        if (mCurProcessName != null) {
            int index = mCurProcessName.lastIndexOf(':');
            if (index > -1) {
                dataExt = "_" + mCurProcessName.substring(index + 1);
            }
        }

        cachePath = mContext.getApplicationContext().getDir("database" + dataExt, 0).getPath();
        webSettings.setDatabasePath(cachePath);

        cachePath = mContext.getApplicationContext().getDir("appcache" + dataExt, 0).getPath();
        webSettings.setAppCachePath(cachePath);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Remove possible unsafe JavaScript interface for Android 3.0 and later.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // A failed focus request is ignored; the view is still made focusable in touch mode.
        try {
            webView.requestFocus();
        } catch (Exception e) {
        }
        webView.setFocusableInTouchMode(true);

        // Downloads are handed to client.mDownload with the view and all response details; the web
        // view itself does not download anything.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                client.mLog.d(TAG, "AbsWebView initWebView start download webview");
                client.mDownload.onWebViewDownload(webView, url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        CookieSyncManager.createInstance(mContext.getApplicationContext());
        // DownloadQQBrowserExtension is installed only when the X5 extension exists; it forwards
        // touch and scroll handling and reports resource info back to this class.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setWebViewClientExtension(new DownloadQQBrowserExtension(webView));
            if(client.mAppSetting.isDebugVersion()) {
                client.mLog.i(TAG + "_Web_qqbrowser_core", "Current WebView core is X5");
            }
        } else if(client.mAppSetting.isDebugVersion()) {
            client.mLog.i(TAG + "_Web_qqbrowser_core", "Current WebView core is System");
        }

        // Binding happens only if doOnCreate made a session, so doOnCreate has to run before
        // buildBaseWebView for Sonic to serve this view.
        if (null != sonicSessionClient) {
            sonicSessionClient.bindWebView(webView);
            client.mLog.i("SonicImpl_AbsWebView", "initWebView: bind webview.");
        }
    }

    /**
     * All three shouldInterceptRequest variants end in doInterceptRequest with the URL as a
     * string; the two request-object variants return null at once when isReduceToLowerVersion is
     * true.
     */
    private void bindWebViewClient() {
        WebViewClientImpl mWebViewClient = new WebViewClientImpl() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                if (isReduceToLowerVersion()) {
                    client.mLog.d(TAG, "shouldInterceptRequest..return");
                    return null;
                }
                client.mLog.d(TAG, "new shouldInterceptRequest");
                return doInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
                if (isReduceToLowerVersion()) {
                    client.mLog.d(TAG, "shouldInterceptRequest...return");
                    return null;
                }
                client.mLog.d(TAG, "new shouldInterceptRequest");
                return doInterceptRequest(webView, webResourceRequest.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                client.mLog.d(TAG, "new shouldInterceptRequest");
                return doInterceptRequest(webView, url);
            }
        };
        webView.setWebViewClient(mWebViewClient);
    }

    /**
     * Only the first call builds the chrome client; later calls reattach the same instance. Each
     * callback logs and forwards to the matching AbsWebView method so subclasses override there.
     */
    private void bindWebChromeClient() {
        if (null == mChromeClient) {
            mChromeClient = new CustomWebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    client.mLog.d(TAG, "onProgressChanged:" + newProgress);
                    // Moves the controller from status 0 to 1 on a progress report; at 100 the
                    // load bar is hidden before the subclass hook runs.
                    if (progressBarController != null && progressBarController.getCurStatus() == 0) {
                        progressBarController.enterStatus((byte) 1);
                    }
                    if (newProgress == 100) {
                        AbsWebView.this.showProgressBar(false);
                    }
                    AbsWebView.this.onProgressChanged(view, newProgress);
                }

                @SuppressLint("InlinedApi")
                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                    // Without a requested orientation, the full-sensor orientation is used.
                    showCustomView(view, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, callback);
                }

                @Override
                public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
                    showCustomView(view, requestedOrientation, callback);
                }

                private void showCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
                    client.mLog.d(TAG, "show custom view called");
                    AbsWebView.this.showCustomView(view, requestedOrientation, callback);
                }

                @Override
                public void onHideCustomView() {
                    client.mLog.d(TAG, "hide custom view called");
                    AbsWebView.this.onHideCustomView();
                }

                @Override
                public View getVideoLoadingProgressView() {
                    return AbsWebView.this.getVideoLoadingProgressView();
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                    client.mLog.d(TAG, "onGeolocationPermissionsShowPrompt:" + origin);
                    AbsWebView.this.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    AbsWebView.this.onReceivedTitle(view, title);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                    client.mLog.d(TAG, "openFileChooser");
                    AbsWebView.this.openFileChooser(uploadFile, acceptType, captureType);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // Only this X5 FileChooserParams overload can be disabled by
                    // isReduceToLowerVersion; the platform overload below forwards without that
                    // check.
                    if (isReduceToLowerVersion()) {
                        client.mLog.d(TAG, "onShowFileChooser...return");
                        return false;
                    }
                    client.mLog.d(TAG, "onShowFileChooser");
                    return AbsWebView.this.onShowFileChooser(webView, valueCallback, fileChooserParams);
                }

                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                    client.mLog.d(TAG, "onShowFileChooser android.webkit.WebChromeClient.FileChooserParams");
                    return AbsWebView.this.onShowFileChooser(webView, valueCallback, fileChooserParams);
                }
            };
        }
        webView.setWebChromeClient(mChromeClient);
    }

    /**
     * Logs one intercepted request under its own tag: URL and request headers, with the cookie
     * header masked by encodeCookie, then the response status, encoding, MIME type, reason phrase
     * and headers. The StringBuilder is cleared and reused for the response part. Returns early
     * for a null request or when isReduceToLowerVersion is true.
     */
    public void logInterceptedRequest(WebResourceRequest req, WebResourceResponse rsp, int errCode) {
        final String _TAG = "QQVIPFunctionHttpAnalyser";
        if (isReduceToLowerVersion()) {
            client.mLog.d(TAG, "logInterceptedRequest...return");
            return;
        }
        client.mLog.d(_TAG, "-->catch a http packet.");
        if (req == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(4096);
        client.mLog.d(_TAG, "NET_TYPE:" + Util.getNetWorkType(mContext) + "\nERROR_CODE:" + errCode + "\n");
        sb.append("URL:").append(req.getUrl().toString()).append("\n");
        Map<String, String> header = req.getRequestHeaders();
        if (header == null || header.size() == 0) {
            client.mLog.d(_TAG, "-->http request info:\n" + sb.toString());
        } else {
            Set<String> key = header.keySet();
            for (String str : key) {
                if (str.equalsIgnoreCase("cookie")) {
                    sb.append(str).append(":").append(encodeCookie(header.get(str))).append("\n");
                } else {
                    sb.append(str).append(":").append(header.get(str)).append("\n");
                }
            }
            client.mLog.d(_TAG, "-->http request info:\n" + sb.toString());
            if (rsp != null) {
                sb.replace(0, sb.length(), "");
                sb.append("STATUS_CODE:").append(rsp.getStatusCode()).append("\n").append("CONTENT_ENCODING:").append(rsp.getEncoding()).append("\n").append("MIME_TYPE:").append(rsp.getMimeType()).append("\n").append("REASON_PHRASE:").append(rsp.getReasonPhrase()).append("\n");
                Map<String, String> rspheader = rsp.getResponseHeaders();
                if (rspheader == null || rspheader.size() == 0) {
                    client.mLog.d(_TAG, "\n-->http response info:\n" + sb.toString());
                } else {
                    key = rspheader.keySet();
                    for (String str : key) {
                        sb.append(str).append(":").append(rspheader.get(str)).append("\n");
                    }
                    client.mLog.d(_TAG, "\n-->http response info:\n" + sb.toString());
                }
            }
        }
    }

    /**
     * Answers a resource request in priority order: a Sonic response, then an empty text/html
     * reply when the engine takes the URL as a JS-API call, then whatever the engine returns for
     * event 7. A null result lets the web view fetch the resource itself and counts it in
     * mResourceCount. Views that are not CustomWebView get null at once.
     */
    protected WebResourceResponse doInterceptRequest(final WebView view, String url) {
        WebResourceResponse ret = null;

        client.mLog.d(TAG, "doInterceptRequest url = " + url);
        if (!(view instanceof CustomWebView)) {
            client.mLog.d(TAG, "doInterceptRequest url = " + url);
            return ret;
        }

        if (null != sonicSessionClient) {
            Object response = sonicSessionClient.getSession().onClientRequestResource(url);
            if (response instanceof WebResourceResponse) {
                client.mLog.d("SonicImpl_AbsWebView", "sonic success doInterceptRequest url = " + url);
                ret = (WebResourceResponse) response;
                return ret;
            }
        }

        final CustomWebView tmpWebView = (CustomWebView) view;
        final WebViewPluginEngine engine = tmpWebView.getPluginEngine();
        if (engine != null) {
            try {
                // Engine exceptions here are logged and the request falls through to the event
                // step below instead of failing.
                if (engine.canHandleJsRequest(tmpWebView, url) || engine.handleRequest(tmpWebView, url)) {
                    // When JS-API debugging is on, the handled URL is shown in a toast posted
                    // through the view so it runs on the view's UI thread rather than the calling
                    // thread.
                    if (WebViewManager.getInstance().isJsApiDebuggable) {
                        final Context context = view.getContext().getApplicationContext();
                        final String finalUrl = url;
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "调用jsApi, scheme:" + finalUrl, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // A non-null response marks the request as answered here; its data stream is
                    // null.
                    ret = new WebResourceResponse("text/html", "utf-8", null);
                    return ret;
                }
            } catch (RuntimeException e) {
                String errorString = Util.getStackTraceString(e);
                client.mLog.e(TAG, errorString);
            }
        }

        if (engine != null) {
            try {
                Object obj = engine.handleEvent(tmpWebView, url, 7);
                if (obj instanceof WebResourceResponse) {
                    ret = (WebResourceResponse) obj;
                }
            } catch (Exception e) {
                client.mLog.e(TAG, "shouldInterceptRequest got exception!:" + e.getMessage());
            }
        }

        // Reached only by requests not answered by Sonic or as JS-API calls, including ones the
        // event step answered.
        if (isFirst) {
            isFirst = false;
            onFirstRequest(url);
        }

        // Only requests left to the web view are counted: starting at 1, three such resources
        // leave mResourceCount at 4.
        if (null == ret) {
            mResourceCount++;
        }
        return ret;
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

    }

    /**
     * 判断页面加载请求是否为当前页
     */
    public boolean judgeIndex(String url) {
        boolean ret = false;

        if (webView == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(mWebUrl)) {
            client.mLog.d(TAG, "judgeIndex, null url");
            return ret;
        }

        WebViewPluginEngine engine = webView.getPluginEngine();
        if (engine == null || engine.judgeSchemeAvailable(webView, url)) {
            client.mLog.d(TAG, "judgeIndex, wrong scheme, url=" + url);
            return ret;
        }

        Uri reqUri = Uri.parse(mWebUrl);
        Uri webUri = Uri.parse(url);

        if (reqUri != null && TextUtils.equals(reqUri.getScheme(), webUri.getScheme())
                && TextUtils.equals(reqUri.getHost(), webUri.getHost())
                && TextUtils.equals(reqUri.getPath(), webUri.getPath())) {
            client.mLog.d(TAG, "judgeIndex, index url=" + url);
            ret = true;
        }

        return ret;
    }

    protected void onFirstRequest(String url) {
    }

    /**
     * Keeps the first and last character of the non-space run after "key=" and replaces the middle
     * with one '*': "skey=abcdef; uin=1" becomes "skey=a*f; uin=1". Runs shorter than three
     * characters stay as they are, and null or empty input gives an empty string.
     */
    private static String encodeCookie(String cookie) {
        if (cookie == null || cookie.length() == 0) {
            return "";
        }
        cookie = cookie.replaceAll("(?<=key=\\S)\\S+(?=[^; $])", "*");
        return cookie;
    }

    /**
     * Records the page start in both uptime and wall-clock time; an overriding subclass has to
     * call super to keep these traces.
     */
    public void onPageStarted(WebView view, String url, Bitmap fav) {
        mTracer.trace("pageStartTime", SystemClock.uptimeMillis());
        mTracer.trace("webPageStartTime", System.currentTimeMillis());
    }

    /**
     * pageEndTime is written only while the tracer still reports 0 for it, so the first finish is
     * kept, while pageFinishTime and webPageEndTime update on every finish. The Sonic session, if
     * any, is then told the page finished.
     */
    public void onPageFinished(WebView view, String url) {
        mTracer.traceState("pageFinishTime");
        if (mTracer.fetchTraceTime("pageEndTime") == 0) {
            mTracer.traceState("pageEndTime");
        }
        mTracer.trace("webPageEndTime", System.currentTimeMillis());

        if (null != sonicSessionClient) {
            sonicSessionClient.getSession().onClientPageFinished(url);
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * Return true to keep the web view from loading the URL; called only after the plugin engine
     * declined it as a JS-API call.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * A second request while a custom view is shown is refused by reporting the new view hidden.
     * Otherwise the current orientation and fullscreen bit are saved, the window goes fullscreen
     * unless mIsDisableFullScreen is set, and the view is placed in the black container over the
     * decor view.
     */
    public void showCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
        if (customViewCallback != null) {
            callback.onCustomViewHidden();
            return;
        }
        mOriginOrientation = mInActivity.getRequestedOrientation();
        mOriginFullscreenFlag = mInActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (customContainer == null) {
            customContainer = new VideoContainer(mInActivity);
            customContainer.setBackgroundColor(Color.BLACK);
            ((ViewGroup) mInActivity.getWindow().getDecorView()).addView(customContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!mIsDisableFullScreen) {
            mInActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mInActivity.setRequestedOrientation(requestedOrientation);
        isVideoPlaying = true;
        customContainer.addView(view);
        customView = view;
        customViewCallback = callback;
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless a custom view is shown. setFlags with FLAG_FULLSCREEN as the mask
     * changes only that bit: a saved 0 clears it, a saved FLAG_FULLSCREEN keeps it. Removal errors
     * from the container are ignored so the window state is still restored.
     */
    public void onHideCustomView() {
        if (customViewCallback != null) {
            customView.setKeepScreenOn(false);
            customContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            try {
                customContainer.removeAllViews();
            } catch (Exception e) {
            }
            if (!mIsDisableFullScreen) {
                mInActivity.getWindow().setFlags(mOriginFullscreenFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            mInActivity.setRequestedOrientation(mOriginOrientation);
            customView = null;
            customViewCallback = null;
            isVideoPlaying = false;
        }
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        client.mLog.d(TAG, "openFileChooser");
    }

    /**
     * 两种 FileChooserParams 的 onShowFileChooser，子类可只实现其中一个
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        client.mLog.d(TAG, "onShowFileChooser:" + webView.getUrl());
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        client.mLog.d(TAG, "onShowFileChooser: android.webkit.WebChromeClient.FileChooserParams" + webView.getUrl());
        return false;
    }

    /**
     * Older X5 misc callback; it only logs and returns null.
     */
    private Object onMiscCallBack(CustomWebView view, String url, Bundle data) {
        client.mLog.d(TAG + "_MiscCallBack", "onMiscCallBack old");
        return null;
    }

    /**
     * Stores the four report objects only when the view has a plugin engine; always returns null.
     */
    private Object onMiscCallBack(CustomWebView view, String url, Bundle params, Object obj1, Object obj2, Object obj3, Object obj4) {
        client.mLog.d(TAG + "_MiscCallBack", "onMiscCallBack new");
        if (view == null) {
            return null;
        }
        WebViewPluginEngine engine = view.getPluginEngine();
        if (engine != null) {
            // The map is created on the first report, sized for its four keys.
            if (mCoreDumpData == null) {
                mCoreDumpData = new HashMap<String, Object>(4);
            }
            mCoreDumpData.put("performanceData", obj1);
            mCoreDumpData.put("requestData", obj2);
            mCoreDumpData.put("responseData", obj3);
            mCoreDumpData.put("errorCode", obj4);
        } else {
            client.mLog.d(TAG, "WebCoreDump No JS plugin engine to web core dump");
        }
        return null;
    }

    /**
     * X5 client extension bound to one CustomWebView: forwards touch, intercept, dispatch, scroll
     * and overscroll handling to it, logs responses through logInterceptedRequest, and passes
     * resource-info reports to onMiscCallBack.
     */
    private final class DownloadQQBrowserExtension extends ProxyWebViewClientExtension {
        private CustomWebView customWebView;

        DownloadQQBrowserExtension(CustomWebView webView) {
            this.customWebView = webView;
        }

        public void onResponseReceived(WebResourceRequest req, WebResourceResponse rsp, int errCode) {
            if (isReduceToLowerVersion()) {
                client.mLog.d(TAG, "onResponseReceived...return");
                return;
            }
            logInterceptedRequest(req, rsp, errCode);

        }

        public Object onMiscCallBack(String url, Bundle params) {
            client.mLog.d(TAG + "_MiscCallBack", "onMiscCallBack old extension");
            AbsWebView.this.onMiscCallBack(customWebView, url, params);
            return null;
        }

        public Object onMiscCallBack(String url, Bundle params, Object obj1, Object obj2, Object obj3, Object obj4) {
            client.mLog.d(TAG + "_MiscCallBack", "onMiscCallBack new extension");
            // Only the "onReportResourceInfo" key, in any letter case, reaches the report store;
            // other keys are logged and dropped.
            if (url.equalsIgnoreCase("onReportResourceInfo")) {
                AbsWebView.this.onMiscCallBack(customWebView, url, params, obj1, obj2, obj3, obj4);
            }
            return null;
        }

        public boolean onTouchEvent(MotionEvent event, View view) {
            return customWebView.onTouchEvent(event, view);
        }

        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return customWebView.onInterceptTouchEvent(event, view);
        }

        public boolean dispatchTouchEvent(MotionEvent ev, View view) {
            return customWebView.dispatchTouchEvent(ev, view);
        }

        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
            return customWebView.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
        }

        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
            customWebView.onScrollChanged(l, t, oldl, oldt, view);
        }

        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
            customWebView.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
        }

        public void computeScroll(View view) {
            customWebView.computeScroll(view);
        }
    }

    /**
     * Drives the progress controller, calls the AbsWebView hooks, then notifies the plugin engine
     * with an event code; errors reach subclasses and the engine only when judgeIndex says the
     * failing URL is the main page.
     */
    private class WebViewClientImpl extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.mLog.d(TAG, "onPageStarted:" + url);
            // Every page start after the first resets the controller to status 0 unless it is
            // there already.
            if (!mIsFirstOnPageStart && progressBarController != null && progressBarController.getCurStatus() != 0) {
                progressBarController.enterStatus((byte) 0);
            }

            if (mIsFirstOnPageStart) {
                mIsFirstOnPageStart = false;
            }

            super.onPageStarted(view, url, favicon);

            // The subclass hook runs after the superclass call and before the engine gets event 0.
            AbsWebView.this.onPageStarted(view, url, favicon);

            WebViewPluginEngine engine = ((CustomWebView) view).getPluginEngine();
            if (engine != null) {
                engine.handleEvent((CustomWebView) view, url, 0, null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.mLog.d(TAG, "onPageFinished:" + url);
            if (progressBarController != null) {
                progressBarController.enterStatus((byte) 2);
            }

            super.onPageFinished(view, url);

            AbsWebView.this.onPageFinished(view, url);

            WebViewPluginEngine engine = ((CustomWebView) view).getPluginEngine();
            if (engine != null) {
                engine.handleEvent((CustomWebView) view, url, 1, null);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error is logged with its certificate and a filtered page URL, and the load
            // is then cancelled.
            SslCertificate cert = error.getCertificate();

            client.mLog.w(TAG, "onReceivedSslError:" + error.getPrimaryError() + ", cert=" + (cert == null ? "null" : cert.toString()) + ", pageUrl=" + Util.filterKeyForLog(view.getUrl()));
            handler.cancel();
        }

        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
            client.mLog.d(TAG, "onReceivedHttpAuthRequest:" + s + " , " + s1);
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.mLog.w(TAG, "onReceivedError:" + errorCode + ", desc=" + description + ", url=" + failingUrl);

            // Sub-resource errors are only logged; main-page errors go to the subclass hook and to
            // the engine with type 2 and the original error code.
            if (judgeIndex(failingUrl)) {
                AbsWebView.this.onReceivedError(view, errorCode, description, failingUrl);

                WebViewPluginEngine engine = ((CustomWebView) view).getPluginEngine();
                if (engine != null) {
                    engine.handleError((CustomWebView) view, failingUrl, 2, errorCode);
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            if (isReduceToLowerVersion()) {
                client.mLog.d(TAG, "onReceivedHttpError...return");
                return;
            }
            // The HTTP status code is passed to the engine as the error code, with type 3.
            int errorCode = webResourceResponse.getStatusCode();
            String failingUrl = webResourceRequest.getUrl().toString();
            client.mLog.w(TAG, "onReceivedHttpError url:" + webResourceRequest.getUrl().toString() + " method:" + webResourceRequest.getMethod() + " stateCode:" + webResourceResponse.getStatusCode());

            if (judgeIndex(failingUrl)) {
                AbsWebView.this.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

                WebViewPluginEngine engine = ((CustomWebView) webView).getPluginEngine();
                if (engine != null) {
                    engine.handleError((CustomWebView) webView, failingUrl, 3, errorCode);
                }
            }
        }

        /**
         * This variant does not read the WebResourceError, so subclasses get UNKOWN_ERROR_CODE and
         * a fixed description.
         */
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            if (webResourceRequest != null) {
                String failingUrl = webResourceRequest.getUrl().toString();
                client.mLog.w(TAG, "onReceivedError newVersion" + ", url=" + webResourceRequest.getUrl().toString());

                if (judgeIndex(failingUrl)) {
                    AbsWebView.this.onReceivedError(webView, UNKOWN_ERROR_CODE, "new version error", failingUrl);

                    WebViewPluginEngine engine = ((CustomWebView) webView).getPluginEngine();
                    if (engine != null) {
                        engine.handleError((CustomWebView) webView, failingUrl, 2, UNKOWN_ERROR_CODE);
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true, so the view does not load, for non-CustomWebView views, empty or
            // about:blank URLs, JS-API calls, URLs the subclass claims and non-web schemes. For
            // file, data, http and https it returns the engine's event 10 result, which is false
            // without an engine, letting the view load normally.
            client.mLog.d(TAG, "shouldOverrideUrlLoading " + Util.filterKeyForLog(url));
            if (!(view instanceof CustomWebView)) {
                return true;
            }

            CustomWebView webView = (CustomWebView) view;
            // Recording the URL before any engine check keeps judgeIndex aligned with the page
            // being navigated to.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mWebUrl = url;
                webView.mPerfFirstLoadTag = false;
            }
            if (!TextUtils.isEmpty(url) && !"about:blank;".equals(url) && !"about:blank".equals(url)) {
                if (url.startsWith("http") || url.startsWith("data:")) {
                    CustomWebView.addContextLog(Util.filterKeyForLog(url));
                }
                try {
                    boolean jsInterceptResult = false;
                    WebViewPluginEngine engine = webView.getPluginEngine();
                    if (engine != null && (engine.canHandleJsRequest(webView, url) || engine.handleRequest(webView, url))) {
                        jsInterceptResult = true;
                        if (WebViewManager.getInstance().isJsApiDebuggable) {
                            final Context context = view.getContext().getApplicationContext();
                            final String finalUrl = url;
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "调用jsApi, scheme:" + finalUrl, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        return jsInterceptResult;
                    }

                    if (AbsWebView.this.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }

                    if (url.startsWith("file://") || url.startsWith("data:") || url.startsWith("http://") || url.startsWith("https://")) {
                        return engine != null && engine.handleEvent(webView, url, 10, null);
                    } else {
                        // Other schemes, such as "tel:123", open through an ACTION_VIEW intent in
                        // a new task, but only while the view is resumed; when it is not, or no
                        // activity accepts the intent, the URL is still consumed.
                        Uri uri = Uri.parse(url);
                        uri.getScheme();
                        if (webView.isResume()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                webView.getContext().startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                client.mLog.e(TAG, "startActivity error:" + e.getMessage());
                            }
                            return true;
                        }
                    }
                } catch (RuntimeException e) {
                    String errorString = Util.getStackTraceString(e);
                    client.mLog.e(TAG, errorString);
                }
            } else {
                return true;
            }
            return true;
        }
    }

    /**
     * 加载页面，初始化webview
     */
    final void buildBaseWebView(JsApiParserFactory jsApiParserFactory,
                                WebAccelerateHelper.CommonJsPluginFactory jsPluginFactory) {
        // Steps run in dependency order: the engine must exist before initWebView attaches it, and
        // the clients are bound last; each step's duration is traced under its own key.
        client.mLog.d(TAG, "buildBaseWebView");

        long startTime = SystemClock.uptimeMillis();
        initPluginEngine(jsApiParserFactory, jsPluginFactory);
        mTracer.trace("initPluginEngineTime", SystemClock.uptimeMillis() - startTime);

        startTime = SystemClock.uptimeMillis();
        initWebView(mInActivity);
        mTracer.trace("buildWebViewTime", SystemClock.uptimeMillis() - startTime);

        startTime = SystemClock.uptimeMillis();
        bindWebViewClient();
        mTracer.trace("bindWebViewClientTime", SystemClock.uptimeMillis() - startTime);

        startTime = SystemClock.uptimeMillis();
        bindWebChromeClient();
        mTracer.trace("bindWebChromeClientTime", SystemClock.uptimeMillis() - startTime);
    }

    /**
     * When true, the newer WebView callbacks return early without handling.
     */
    protected boolean isReduceToLowerVersion() {
        return false;
    }

}
