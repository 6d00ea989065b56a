/*
 * Keeps the web view's cookie store in step with the app's login state. Event 11 calls
 * optimizedGetKey, which runs getKey inline, or on the ThreadInterface when the URL contains
 * "async_cookie=1". mIsAsyncSetCookieDone tracks whether that work has finished, and the page
 * reads it through any "Cookie" bridge call, which answers via callJs. getKey clears old cookies,
 * then writes the login cookies from AuthorInterface, a blank superkey when the intent asks to
 * avoid login, or a logout marker when no one is logged in, and passes the final cookie string to
 * the web view's listener. Login-finished and logout callbacks rerun or wipe this state, and
 * onCreate must run first to fill the client fields.
 */
package com.tencent.qgame.component.webview.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.cookie.ILogin;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.interfaces.ThreadInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.utils.Util;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GetKeyPlugin extends WebUiPlugin implements ILogin {
    /**
     * Substring looked for in the page URL to choose the asynchronous cookie path.
     */
    public static final String ALLOW_ASYNC_SETCOOKIE = "async_cookie=1";
    private static final String TAG = "GetKeyPlugin";
    private static final String BUSINESS_NAME = "Cookie";
    /**
     * Start value of reportOp in getKey; bits for each unusable cookie are OR'd onto it.
     */
    protected final int REPORT_KEY_OK = 1;
    /**
     * Replaces reportOp when AuthorInterface returns no cookies at all.
     */
    protected final int REPORT_KEY_NULL = -1;

    public final static String EXTRA_IGNORE_LOGIN_WEB = "ignoreLoginWeb";
    public final static String EXTRA_AVOID_LOGIN_WEB = "avoidLoginWeb";

    /**
     * Starts true, so a page that asks before any cookie work has begun is told "true".
     */
    private boolean	mIsAsyncSetCookieDone = true;
    private long	mSetCookieStartTime = 0;
    /**
     * Info map from the latest optimizedGetKey call, reused by onLoginFinished to redo cookie
     * setup after a login.
     */
    private Map<String, Object> mCurInfo;

    private LogInterface mLog = null;
    private ThreadInterface mThread = null;
    private AuthorInterface mAuthor = null;
    private AppSettingInterface mAppSetting = null;

    @Override
    public void onCreate() {
        // Each collaborator is read from the shared WebViewManager client once; every other method
        // depends on these fields being set.
        mLog = WebViewManager.getInstance().getClient().mLog;
        mThread = WebViewManager.getInstance().getClient().mThread;
        mAuthor = WebViewManager.getInstance().getClient().mAuthor;
        mAppSetting = WebViewManager.getInstance().getClient().mAppSetting;
    }

    @Override
    protected void onWebViewCreated(CustomWebView customWebView) {
        super.onWebViewCreated(customWebView);
    }

    private boolean optimizedGetKey(final CustomWebView webView, final String url, final Map<String, Object> info) {
        if(webView == null ){
            mLog.e(TAG, "optimizedGetKey error , because of webView is Null");
        }else {
            // Saved before branching, so a later successful login can replay this request with the
            // same map.
            mCurInfo = info;
            mSetCookieStartTime = System.currentTimeMillis();
            if (url.contains(ALLOW_ASYNC_SETCOOKIE)) {
                // Cleared before the task is posted, so a page polling in between sees "false"
                // until onPostPluginAsyncTask sets it back.
                mIsAsyncSetCookieDone = false;
                mLog.d(TAG, "async set cookie start");
                mThread.postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        getKey(webView, url, info);
                        // Runs on the worker thread right after getKey, so the done flag flips
                        // only once the cookies are written.
                        onPostPluginAsyncTask();
                    }
                });
            } else {
                mLog.d(TAG, "sync set cookie start");
                getKey(webView, url, info);
                mLog.d(TAG, "sync set cookie done, cost=" + (System.currentTimeMillis() - mSetCookieStartTime));
            }
        }
        // Every path returns false, so handleEvent reports event 11 as not consumed.
        return false;
    }

    private boolean getKey(CustomWebView webView, String url, Map<String, Object> info) {
        if (webView == null) {
            mLog.w(TAG, "getKey error , webView is null");
        }else {
            final Activity activity = (Activity) webView.getContext();
            if (activity == null || activity.isFinishing()) {
                mLog.w(TAG, "Warn: GetKeyPlugin can't get activity instance!");
            }else {
                Intent intent = activity.getIntent();
                // With this extra set, all cookie work and the listener call are skipped.
                if (intent.getBooleanExtra(EXTRA_IGNORE_LOGIN_WEB, false)) {
                    mLog.d(TAG, url + " ignore login state, set key cookie abort");
                } else {
                    final CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    // Old cookies are wiped only when this URL already has some, and the wipe
                    // clears every domain, not just this URL's.
                    final String oldCookie = cookieManager.getCookie(url);
                    if (oldCookie != null) {
                        // 清除所有旧cookie，防止未清除的旧登录态仍被保留
                        cookieManager.removeAllCookie();
                    }
                    if (mAuthor != null && mAuthor.isLogin()) {
                        boolean avoid = intent != null && intent.getBooleanExtra(EXTRA_AVOID_LOGIN_WEB, false);
                        int reportOp = REPORT_KEY_OK;
                        long start = SystemClock.uptimeMillis();
                        long cost = 0;

                        if (avoid) {
                            // Overwrites superkey with an empty value on the ptlogin2 domain. This
                            // branch neither syncs nor writes "url" into info.
                            cookieManager.setCookie("http://ptlogin2.qq.com/", "superkey=; PATH=/; DOMAIN=.ptlogin2.qq.com; HttpOnly;");
                            mLog.d(TAG, Util.filterKeyForLog(url) + " forbidden login state, remove all login key");

                        } else {
                            ArrayList<WebCookie> cookies = mAuthor.getWebCookie(url);
                            // A null or empty list sets reportOp to -1, and the sync below still
                            // runs.
                            if (cookies == null || cookies.size() == 0) {
                                reportOp = REPORT_KEY_NULL;
                            } else {
                                for (int i = 0; i < cookies.size(); i++) {
                                    WebCookie cookie1 = cookies.get(i);
                                    String strCookie = null;
                                    if (cookie1 == null || TextUtils.isEmpty(strCookie = cookie1.toString())) {
                                        // Index i sets bit i+1. For example, bad entries at
                                        // indexes 0 and 2 turn 1 into 1|2|8 = 11.
                                        reportOp |= (1 << (i + 1));
                                        continue;
                                    }
                                    cookieManager.setCookie(url, strCookie);
                                }
                            }
                            // Timings are logged only in debug builds. start is reset so that the
                            // second figure covers just the sync step.
                            if (mAppSetting.isDebugVersion()) {
                                cost = SystemClock.uptimeMillis() - start;
                                start = SystemClock.uptimeMillis();
                                mLog.d(TAG, "Get key cost=" + cost + " code: " + reportOp);
                            }

                            final CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
                            cookieSyncManager.sync();

                            // Writes into the caller's map, which is the same object held in
                            // mCurInfo.
                            info.put("url", url);
                            if (mAppSetting.isDebugVersion()) {
                                cost = SystemClock.uptimeMillis() - start;
                                start = SystemClock.uptimeMillis();
                                mLog.d(TAG, "Set key cookies cost=" + cost);
                            }
                        }
                    } else {
                        // 用户没有登陆，这里需要设置一下信息通知WebView用户已经退出，WebView需要退出
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        final Date date = new Date(System.currentTimeMillis() + (1000 * (10)));
                        final String newDate = dateFormat.format(date);
                        cookieManager.setCookie(url, "login_key_set_failed=AlreadyLogout;");
                        cookieManager.setCookie(url, "EXPIRES=" + newDate + ";");
                        final CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
                        cookieSyncManager.sync();
                        mLog.e(TAG, "Error: User already logout");
                    }
                    // Read after whichever branch ran, so the listener sees the cookie string
                    // actually stored for this URL, with keys filtered out before logging.
                    String finalCookie = cookieManager.getCookie(url);
                    mLog.d(TAG, "Get final cookie: " + Util.filterKeyForCookie(finalCookie) + " From " + Util.filterKeyForLog(url));

                    if (webView.getCookieChangedListener() != null) {
                        webView.getCookieChangedListener().onCookieChange(webView, finalCookie);
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected boolean handleEvent(CustomWebView webView, String url, int event, Map<String, Object> info) {
        boolean result = false;
        if (event == 11) {
            result = optimizedGetKey(webView, url, info);
        }else if (event == 14) {
            // login finished callback
            int rs = (Integer) info.get("result");

            // The login result is unboxed from info's "result" entry. onLoginFinished acts only
            // when it is 0, and this event is always reported as handled.
            onLoginFinished(webView, rs);
            result = true;
        } else if (event == 15) {
            // logout callback
            onLogout(webView);
            result = true;
        }
        return result;
    }

    @Override
    protected void onPostPluginAsyncTask() {
        // The elapsed time is measured from mSetCookieStartTime, which optimizedGetKey set when
        // the task was posted.
        mLog.d(TAG, "async set cookie done, cost=" + (System.currentTimeMillis() - mSetCookieStartTime));
        mIsAsyncSetCookieDone = true;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (webView == null) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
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
        String[] args = result.args;
        String url = result.url;
        mLog.d(TAG, "handleJsRequest, url=" + Util.filterKeyForLog(url));
        // The method name is not matched beyond being non-null, so any "Cookie" method gets the
        // async-status reply.
        if (!(BUSINESS_NAME.equals(businessName)) || url == null || methodName == null) {
            return false;
        }

        String callback = "";
        try {
            // Missing args or bad JSON in the first argument are caught below and return false
            // without any callback. A JSON object without "callback" leaves the callback name
            // empty.
            JSONObject init_json = new JSONObject(args[0]);
            if (init_json.has("callback")) {
                callback = init_json.getString("callback");
            }
        } catch (JSONException e) {
            mLog.e(TAG, "on JS query async cookie setting status exception:" + e.getMessage());
            return false;
        } catch (Exception e) {
            mLog.e(TAG, "on JS query async cookie setting status exception:" + e.getMessage());
            return false;
        }
        // For example, {"callback":"cb"} sent while the posted getKey is still running produces
        // callJs(webView, "cb", "false").
        callJs(webView, callback, mIsAsyncSetCookieDone ? "true" : "false");
        mLog.d(TAG, "on JS query async cookie setting status:" + mIsAsyncSetCookieDone);
        return true;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }


    @Override
    public void onLoginFinished(CustomWebView webView, int result) {
        // Replays cookie setup for the page's current URL only after a result of 0 and only if an
        // earlier event 11 stored info.
        if (result == 0 && !TextUtils.isEmpty(webView.getUrl()) && mCurInfo != null) {
            optimizedGetKey(webView, webView.getUrl(), mCurInfo);
        }
    }

    @Override
    public void onLogout(CustomWebView webView) {
        // Every cookie is removed, not only login keys. The listener then gets what is left for the current URL.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        // A null web view is tolerated here: the cookies are still cleared but no listener is
        // called.
        if (webView != null && webView.getCookieChangedListener() != null) {
            webView.getCookieChangedListener().onCookieChange(webView, cookieManager.getCookie(webView.getUrl()));
        }
    }
}
