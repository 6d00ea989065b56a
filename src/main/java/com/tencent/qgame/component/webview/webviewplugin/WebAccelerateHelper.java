/*
 * Keeps process-wide web view state behind a lazily created singleton: the switches for token
 * prefetch and cookie checking, a one-time X5 environment init, and the plugin engine handed to
 * pages. The switches start at -1 and are filled from the client's author interface on the first
 * isPreGetKey or isCheckCookie call. checkCookie uses isCheckCookie and posts its comparison to
 * the client's thread interface, and that task writes its results into instance fields. The engine
 * is built on demand with the default CommonJsPluginFactory unless createWebViewPluginEngine
 * supplied one first. WebViewManager's client must be set before getInstance, since the
 * constructor copies its log, author and thread objects.
 */
package com.tencent.qgame.component.webview.webviewplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.interfaces.ThreadInterface;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.plugin.AppApiPlugin;
import com.tencent.qgame.component.webview.plugin.DeviceApiPlugin;
import com.tencent.qgame.component.webview.plugin.EventApiPlugin;
import com.tencent.qgame.component.webview.plugin.GetKeyPlugin;
import com.tencent.qgame.component.webview.plugin.SonicApiPlugin;
import com.tencent.qgame.component.webview.utils.Util;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that holds the H5 feature switches, runs the cookie check and holds the
 * latest page's WebViewPluginEngine.
 */
public class WebAccelerateHelper {
    private static final String TAG = "WebAccelerateHelper";
    //在webview启动后进行Cookie校验
    public static final int NEED_CHECK_COOKIE = 1;
    //在启动H5页面后，预取得到TOKEN
    public static final int NEED_PRE_GET_KEY = 1;

    public static boolean isWebViewCache = false;
    private static boolean isNeedPreInit = true;
    /**
     * -1 means not yet loaded; while either switch is negative, each isPreGetKey or isCheckCookie
     * call reloads both from the author interface.
     */
    public static int preGetKeySwitch = -1;
    public static int checkCookieSwitch = -1;


    private static final Object lock = new Object();
    private static WebAccelerateHelper instance = null;

    private LogInterface mLog = null;
    private ThreadInterface mThread = null;
    private AuthorInterface mAhutor = null;

    /**
     * Results of the latest posted cookie check. checkCookie resets isCookieEmpty on each call,
     * but code keeps its last value until a logged-in user's non-empty cookie is compared.
     */
    boolean isCookieEmpty = false;
    int code = 0;

    public volatile String param;

    private WebViewPluginEngine mEngine;

    private WebAccelerateHelper() {
        mLog = WebViewManager.getInstance().getClient().mLog;
        mAhutor = WebViewManager.getInstance().getClient().mAuthor;
        mThread = WebViewManager.getInstance().getClient().mThread;
    }

    public void preInit(Context context, QbSdk.PreInitCallback callback) {
        // The static flag lets only the first call start X5 init; later calls return without
        // invoking callback.
        if (isNeedPreInit) {
            QbSdk.initX5Environment(context, callback);
            isNeedPreInit = false;
        }
    }

    public static WebAccelerateHelper getInstance() {
        // Double-checked: the unlocked test skips locking once the instance is built, and the
        // locked test keeps two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WebAccelerateHelper();
                }
            }
        }
        return instance;
    }

    public void getWebViewFeatureParam() {
        // Defaults when no author interface is set: no token prefetch, cookie check on.
        preGetKeySwitch = 0;
        checkCookieSwitch = 1;
        if (mAhutor != null) {
            mLog.d(TAG, "getWebViewFeatureParam");

            preGetKeySwitch = mAhutor.getIsPreGetKey();
            checkCookieSwitch = mAhutor.getIsCheckCookie();
        }
    }

    public boolean isPreGetKey() {
        mLog.d(TAG, "isPreGetKey");

        if (preGetKeySwitch < 0 || checkCookieSwitch < 0) {
            getWebViewFeatureParam();
        }
        return preGetKeySwitch == NEED_PRE_GET_KEY;
    }

    public boolean isCheckCookie() {
        mLog.d(TAG, "isCheckCookie");

        if (preGetKeySwitch < 0 || checkCookieSwitch < 0) {
            getWebViewFeatureParam();
        }
        return checkCookieSwitch == NEED_CHECK_COOKIE;
    }

    public String checkCookie(final String url) {
        isCookieEmpty = false;
        if (isCheckCookie() && !TextUtils.isEmpty(url)) {
            // The string built below does not wait for this task; it reads the fields as they
            // stand when the method returns.
            mThread.post(new Runnable() {
                @Override
                public void run() {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookie = cookieManager.getCookie(url);
                    mLog.d(TAG, "cookie=" + Util.filterKeyForCookie(cookie));
                    isCookieEmpty = TextUtils.isEmpty(cookie);
                    // Only a non-empty cookie of a logged-in user is compared; otherwise code
                    // keeps its previous value.
                    if (!isCookieEmpty && mAhutor != null && mAhutor.isLogin()) {
                        ArrayList<WebCookie> cookies = mAhutor.getWebCookie(url);
                        code = 1;
                        // code is a bit set: 1 means compared, -1 means the author gave no
                        // cookies, and bit i+1 marks cookie i as null, empty as text, or absent
                        // from the stored cookie. Example: three cookies with only index 1 absent
                        // gives 1 | (2 << 1) = 5. Java masks the shift distance to five bits, so
                        // index 32 reuses index 0's bit.
                        if (cookies == null || cookies.size() == 0) {
                            code = -1;
                        } else {
                            for (int i = 0; i < cookies.size(); i++) {
                                WebCookie webCookie = cookies.get(i);
                                String cookieText;
                                if (webCookie == null || TextUtils.isEmpty(cookieText = webCookie.toString()) || !cookie.contains(cookieText)) {
                                    code = code | (2 << i);
                                }
                            }
                        }
                    }
                }
            }, 2);
        }
        // The text is emptiness, a bar, then code, e.g. "false|5"; with the check off or an empty
        // url it is "false|" plus the last code.
        StringBuilder sb = new StringBuilder();
        sb.append(isCookieEmpty).append('|');
        sb.append(code);

        return sb.toString();
    }

    public void preGetKey(Intent intent) {
        mLog.d(TAG, "preGetKey");
    }

    /**
     * 移除 session 数据
     */
    public static void removeSession(Context context) {
        try {
            //创建CookieSyncManager
            CookieSyncManager.createInstance(context);

            CookieManager cookieManager = CookieManager.getInstance();

            //移除session数据
            cookieManager.removeSessionCookie();

            // Below Lollipop the store is flushed through CookieSyncManager; newer releases skip
            // this step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            }
            WebViewManager.getInstance().getClient().mLog.d(TAG, "Remove session cookies  success");
        } catch (Exception err) {
            WebViewManager.getInstance().getClient().mLog.d(TAG, "Remove session cookies failed : " + err);
        }
    }

    /**
     * 如果业务层不想使用默认的插件, 通过此方法用指定的插件创建WebViewPluginEngine实例
     */
    public void createWebViewPluginEngine(CommonJsPluginFactory commonJsPlugins, List<WebViewPlugin> preloadPlugins, JsApiParserFactory parserFactory) {
        // Each call makes a new engine, so a page keeps its own plugins and their state.
        mEngine = new WebViewPluginEngine(commonJsPlugins, preloadPlugins, parserFactory);
    }

    /**
     * 如果业务层只使用默认的插件, 调用此方法即可
     */
    public void initEngine() {
        // Keeps any engine set earlier by createWebViewPluginEngine and only builds the default
        // one when none exists.
        if (mEngine == null) {
            mEngine = new WebViewPluginEngine(new CommonJsPluginFactory(), null, null);
        }
    }

    public WebViewPluginEngine getEngine() {
        if (mEngine == null) {
            createWebViewPluginEngine(new CommonJsPluginFactory(), null, null);
        }
        return mEngine;
    }

    public static class CommonJsPluginFactory {
        /**
         * Each call returns a new list of new plugin instances, in the order event, device, app,
         * get-key, sonic.
         */
        public List<WebViewPlugin> getCommonJsPlugin() {
            ArrayList<WebViewPlugin> commonJsPlugins = new ArrayList<>();
            commonJsPlugins.add(new EventApiPlugin());
            commonJsPlugins.add(new DeviceApiPlugin());
            commonJsPlugins.add(new AppApiPlugin());
            commonJsPlugins.add(new GetKeyPlugin());
            commonJsPlugins.add(new SonicApiPlugin());

            return commonJsPlugins;
        }
    }
}
