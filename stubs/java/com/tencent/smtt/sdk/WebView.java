/*
 * Stand-in for the outside web view engine's WebView (com.tencent.smtt.sdk), which no registry
 * serves. It runs as the engine's system core: a FrameLayout around an android.webkit.WebView, to
 * which the calls hand on, and whose callbacks reach this view's WebViewClient, WebChromeClient and
 * WebViewCallbackClient. It has no core of its own, so the extensions are null and the versions 0.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {
    private final SystemWebView mSysWebView;
    private final WebSettings mSettings;
    private WebViewClient mClient;
    private WebChromeClient mChromeClient;
    private WebViewCallbackClient mCallbackClient;
    // The page's URL: a javascript: load runs a script and leaves it as it was.
    private String mPageUrl;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSysWebView = new SystemWebView(context);
        mSysWebView.setWebViewClient(new SystemClient());
        mSysWebView.setWebChromeClient(new SystemChromeClient());
        mSettings = new WebSettings(mSysWebView.getSettings());
        addView(mSysWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    android.webkit.WebView getSystemWebView() {
        return mSysWebView;
    }

    public static int getTbsCoreVersion(Context context) {
        return 0;
    }

    public static int getTbsSDKVersion(Context context) {
        return 0;
    }

    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public IX5WebSettingsExtension getSettingsExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    public void setWebViewCallbackClient(WebViewCallbackClient client) {
        mCallbackClient = client;
    }

    public void setDownloadListener(final DownloadListener listener) {
        mSysWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            mPageUrl = url;
        }
        mSysWebView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mSysWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // android.webkit also falls back to about:blank when the base URL is null, so getUrl's
        // fallback matches the page it loads.
        mPageUrl = baseUrl == null ? "about:blank" : baseUrl;
        mSysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Unlike a plain hand-on to android.webkit, whose getUrl is null until a page has committed,
     * this returns the URL last given to loadUrl or loadDataWithBaseURL. For example, right after
     * loadUrl(u) it returns u, and after a later loadUrl("javascript:...") it still returns u.
     */
    public String getUrl() {
        String url = mSysWebView.getUrl();
        return url == null || url.startsWith("javascript:") ? mPageUrl : url;
    }

    public String getTitle() {
        return mSysWebView.getTitle();
    }

    public int getContentHeight() {
        return mSysWebView.getContentHeight();
    }

    public float getScale() {
        return mSysWebView.getScale();
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mSysWebView.canGoForward();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public void goForward() {
        mSysWebView.goForward();
    }

    public void reload() {
        mSysWebView.reload();
    }

    public void stopLoading() {
        mSysWebView.stopLoading();
    }

    public void clearView() {
        mSysWebView.clearView();
    }

    public void clearHistory() {
        mSysWebView.clearHistory();
    }

    public void onPause() {
        mSysWebView.onPause();
    }

    public void onResume() {
        mSysWebView.onResume();
    }

    public void destroy() {
        mSysWebView.destroy();
    }

    public void removeJavascriptInterface(String name) {
        mSysWebView.removeJavascriptInterface(name);
    }

    @Override
    public void removeAllViews() {
        // Only the wrapped view's children are removed. The wrapped view itself stays in this
        // frame, unlike ViewGroup.removeAllViews, which would detach every child.
        mSysWebView.removeAllViews();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mSysWebView.setBackgroundColor(color);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener goes on the wrapped view, not on this frame, so onTouch receives the
        // android.webkit.WebView as its view. Once a WebViewCallbackClient is set, View's dispatch
        // calls the listener only when that client calls super_dispatchTouchEvent.
        mSysWebView.setOnTouchListener(listener);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // View's constructor calls this before the wrapped view exists.
        if (mSysWebView != null) {
            mSysWebView.setOverScrollMode(mode);
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        // Only the wrapped view takes the style; this frame keeps its own.
        mSysWebView.setScrollBarStyle(style);
    }

    // The wrapped view's own handling, for a WebViewCallbackClient that takes its events over.
    public void super_computeScroll() {
        mSysWebView.superComputeScroll();
    }

    public boolean super_dispatchTouchEvent(MotionEvent event) {
        return mSysWebView.superDispatchTouchEvent(event);
    }

    public boolean super_onTouchEvent(MotionEvent event) {
        return mSysWebView.superOnTouchEvent(event);
    }

    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        return mSysWebView.superOnInterceptTouchEvent(event);
    }

    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return mSysWebView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        mSysWebView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    // The page's scroll is this view's scroll: onScrollChanged of a subclass hears of it.
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        mSysWebView.superOnScrollChanged(l, t, oldl, oldt);
        onScrollChanged(l, t, oldl, oldt);
    }

    private final class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        @Override
        public void computeScroll() {
            if (mCallbackClient != null) {
                mCallbackClient.computeScroll(this);
            } else {
                super.computeScroll();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return mCallbackClient != null ? mCallbackClient.dispatchTouchEvent(event, this)
                    : super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mCallbackClient != null ? mCallbackClient.onTouchEvent(event, this) : super.onTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return mCallbackClient != null ? mCallbackClient.onInterceptTouchEvent(event, this)
                    : super.onInterceptTouchEvent(event);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return mCallbackClient != null
                    ? mCallbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent, this)
                    : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            if (mCallbackClient != null) {
                mCallbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
            } else {
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (mCallbackClient != null) {
                mCallbackClient.onScrollChanged(l, t, oldl, oldt, this);
            } else {
                super_onScrollChanged(l, t, oldl, oldt);
            }
        }

        void superComputeScroll() {
            super.computeScroll();
        }

        boolean superDispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        boolean superOnTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        boolean superOnInterceptTouchEvent(MotionEvent event) {
            return super.onInterceptTouchEvent(event);
        }

        boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        void superOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        void superOnScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private static WebResourceRequest request(final android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }

    private static android.webkit.WebResourceResponse response(WebResourceResponse response) {
        // Only the MIME type, encoding and data reach android.webkit. A status code, reason phrase
        // or headers in the client's response are dropped here.
        return response == null ? null : new android.webkit.WebResourceResponse(response.getMimeType(),
                response.getEncoding(), response.getData());
    }

    // Hands the wrapped view's WebViewClient callbacks on to this view's client.
    private final class SystemClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient != null && mClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (mClient != null) {
                mClient.onPageStarted(WebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mClient != null) {
                mClient.onPageFinished(WebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest req,
                android.webkit.WebResourceError error) {
            if (mClient != null) {
                mClient.onReceivedError(WebView.this, request(req), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest req,
                android.webkit.WebResourceResponse rsp) {
            if (mClient != null) {
                mClient.onReceivedHttpError(WebView.this, request(req), new WebResourceResponse(rsp.getMimeType(),
                        rsp.getEncoding(), rsp.getStatusCode(), rsp.getReasonPhrase(), rsp.getResponseHeaders(),
                        rsp.getData()));
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
            if (mClient == null) {
                handler.cancel();
                return;
            }
            // The handler handed on is built from SslErrorHandler.cancel alone, so
            // android.webkit's proceed is never reached from this class.
            mClient.onReceivedSslError(WebView.this, handler::cancel,
                    new com.tencent.smtt.export.external.interfaces.SslError(error));
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler,
                String host, String realm) {
            if (mClient == null) {
                handler.cancel();
                return;
            }
            // The handler handed on is built from HttpAuthHandler.cancel alone, so no credentials
            // ever reach android.webkit's proceed from this class.
            mClient.onReceivedHttpAuthRequest(WebView.this, handler::cancel, host, realm);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                android.webkit.WebResourceRequest req) {
            return mClient == null ? null : response(mClient.shouldInterceptRequest(WebView.this, request(req)));
        }
    }

    // Hands the wrapped view's WebChromeClient callbacks on to this view's chrome client.
    private final class SystemChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mChromeClient != null) {
                mChromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mChromeClient != null) {
                mChromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                final android.webkit.JsResult result) {
            return mChromeClient != null && mChromeClient.onJsAlert(WebView.this, url, message, jsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                final android.webkit.JsPromptResult result) {
            return mChromeClient != null && mChromeClient.onJsPrompt(WebView.this, url, message, defaultValue,
                    new JsPromptResult() {
                        @Override
                        public void confirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void confirm() {
                            result.confirm();
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view,
                final android.webkit.ValueCallback<Uri[]> filePathCallback,
                final FileChooserParams params) {
            return mChromeClient != null && mChromeClient.onShowFileChooser(WebView.this,
                    filePathCallback::onReceiveValue, params);
        }

        @Override
        public void openFileChooser(android.webkit.ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if (mChromeClient != null) {
                mChromeClient.openFileChooser(uploadFile::onReceiveValue, acceptType, capture);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mChromeClient != null) {
                mChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (mChromeClient != null) {
                mChromeClient.onShowCustomView(view, requestedOrientation, callback::onCustomViewHidden);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mChromeClient != null) {
                mChromeClient.onHideCustomView();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return mChromeClient == null ? null : mChromeClient.getVideoLoadingProgressView();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (mChromeClient != null) {
                mChromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }
        }
    }

    private static com.tencent.smtt.export.external.interfaces.JsResult jsResult(final android.webkit.JsResult result) {
        return new com.tencent.smtt.export.external.interfaces.JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}
