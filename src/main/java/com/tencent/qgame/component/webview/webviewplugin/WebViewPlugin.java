/*
 * Base class for native plugins that web pages reach through the plugin engine. A subclass names
 * its business and overrides only the hooks it needs; the default hooks do nothing, and the handle
 * methods return false or null, meaning the request, scheme or event was not handled. Plugins
 * compare equal by exact class, so two instances of one plugin class count as the same plugin. The
 * callJs helpers send results back to the page and skip a null or destroyed web view.
 */
package com.tencent.qgame.component.webview.webviewplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import java.util.Map;

public abstract class WebViewPlugin {

    /**
     * Resolved per instance from the runtime class, so each subclass logs under its own simple
     * name.
     */
    protected final String TAG = getClass().getSimpleName();

    public static final String KEY_URL = "url";

    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_TARGET = "target";

    public static final String KEY_RESPONSE = "responseData";

    public static final String KEY_CALLBACK = "callback";

    public static final String KEY_REQUEST = "requestData";

    public static final String KEY_PERFORMANCE = "performanceData";

    // H5页面接口调用失败的返回code: 服务端处理错误
    public static final int RECODE_FAILED_NATIVE_ERROR = -100;

    // H5页面接口调用成功的返回code
    public static final int RECODE_SUCCESSED = 0;

    // H5页面接口调用失败的返回code: 没有调用权限
    public static final int RECODE_FAILED_PERMISSION_DENIED = 1;

    // H5页面接口调用失败的返回code: 页面token失效
    public static final int RECODE_FAILED_TOKEN_VERIFY_TIME_OUT = 2;

    // H5页面接口调用失败的返回code: 没有对应方法
    public static final int RECODE_FAILED_NO_SUCH_METHOD = 3;

    // H5页面接口调用失败的返回code: 参数错误
    public static final int RECODE_FAILED_PARAMS_ERROR = 4;

    // H5页面接口调用失败的返回code: 调用频率限制
    public static final int RECODE_FAILED_FREQUENCY_LIMIT = 5;

    // 按钮点击: 左侧按钮
    public static final int TARGET_LEFT_VIEW = 1;

    // 按钮点击: android系统导航按钮
    public static final int TARGET_NAV_BACK = 2;

    // 按钮点击: android手机上的"return键"
    public static final int TARGET_SYS_BACK = 3;

    /*
     * 事件附带信息的key:
     * url             页面URL
     * errorCode       加载错误代码
     * target          点击按钮类型:1=左侧按钮、2=Android导航栏返回键、3=手机"return键"
     * responseData    请求返回值
     * requestData     请求数据
     * performanceData H5页面加载的性能数据
     */

    public static final int EVENT_LOAD_START = 0;

    /**
     * Event ids run from 0 to 15 without gaps; a new event needs a value not already used here.
     */
    public static final int EVENT_LOAD_FINISH = 1;

    public static final int EVENT_LOAD_ERROR = 2;

    public static final int EVENT_LOAD_HTTP_ERROR = 3;

    public static final int EVENT_DISPATCH_TOUCH_EVENT = 4;

    public static final int EVENT_ACTIVITY_RESUME = 5;

    public static final int EVENT_ACTIVITY_PAUSE = 6;

    public static final int EVENT_LOAD_RESOURCE = 7;

    public static final int EVENT_GO_BACK = 8;

    public static final int EVENT_FORWARD = 9;

    public static final int EVENT_SWITCH_URL = 10;

    public static final int EVENT_BEFORE_LOAD = 11;

    public static final int EVENT_TITLE_BAR_TOUCH = 12;

    public static final int EVENT_MENU_BUTTON_CLICK = 13;

    public static final int EVENT_LOGIN = 14;

    public static final int EVENT_LOGOUT = 15;

    /**
     * 插件所属的业务名称
     */
    public abstract String getBusinessName();

    /**
     * 插件被创建出来以后的后续处理
     */
    protected void onCreate() {

    }

    public void onAppRuntimeReady() {

    }

    public void onActivityReady() {

    }

    /**
     * 插件执行具体的JS逻辑。返回true——表示插件已经处理了JS请求。
     *
     * @param webView
     * @param result
     * @return true: handled, false: unhandled; if return true, you must return a correct value to JS.
     */
    protected boolean handleJsRequest(CustomWebView webView, ParserResult result) {
        return false;
    }

    protected void onPostPluginAsyncTask() {

    }

    /**
     * Used to handle all kinds of Activity.onActivityResult().
     */
    public void onActivityResult(CustomWebView webView, Intent intent, int requestCode, int resultCode) {

    }

    protected void onWebViewCreated(CustomWebView webView) {

    }

    /**
     * Interception when webView requests to local resources.
     *
     * @return true:handled; false:unhandled;
     */
    protected boolean handleSchemaRequest(CustomWebView webView, String url, String schema) {
        return false;
    }

    /**
     * 除了JS URL 以外的回调
     */
    protected boolean handleEvent(CustomWebView webView, String url, int eventId, Map<String, Object> extra) {
        return false;
    }

    protected Object handleEvent(CustomWebView webView, String url, int eventId) {
        return null;
    }

    /**
     * The base class ignores the handler and returns this so calls can be chained; a subclass that
     * needs the handler must override this.
     */
    public WebViewPlugin setHandler(Handler h) {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WebViewPlugin) {
            // Compares exact runtime classes, so a subclass instance never equals its parent's
            // instance, and instance state plays no part.
            return obj.getClass().equals(getClass());
        }
        // A non-plugin argument, null included, falls to identity comparison and so gives false.
        return super.equals(obj);
    }

    /**
     * Used to clean up the plugin.
     */
    protected void onDestroy(CustomWebView webView) {

    }

    /**
     * @param javaScriptStringMethod pass in a javascript string expression
     */
    public void callJs(CustomWebView webView, final String javaScriptStringMethod) {
        // Returns without doing anything when the view is null or flagged destroyed, so plugins
        // may call this after the page has gone.
        if(webView == null || webView.isDestroyed)
            return;

        // 增加JS调用回调的提示,只在isJsApiDebuggable开启时显示
        if (WebViewManager.getInstance().isJsApiDebuggable) {
            // Runnable持有的Context不能是Activity
            final Context context = webView.getContext().getApplicationContext();
            // Posted through the view so the toast is made on the view's UI thread whichever
            // thread called callJs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "回调js, script:" + javaScriptStringMethod, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The script is sent whether or not the debug toast was shown.
        webView.callJs(javaScriptStringMethod);
    }

    /**
     * @param method
     * @param args   The content is assumed to be JSON
     */
    public void callJs(CustomWebView webView, String method, String... args) {
        // Same guard as the script overload, but with no debug toast; method and args go straight
        // to the view.
        if(webView == null || webView.isDestroyed)
            return;
        webView.callJs(method, args);
    }
}
