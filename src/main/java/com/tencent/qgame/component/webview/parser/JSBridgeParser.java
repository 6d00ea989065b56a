/*
 * Turns jsbridge URLs into a business name, method, sequence number and arguments, then routes
 * them to a plugin of the engine given to initParser. Two URL forms are read:
 * business/method/sn/arg..., where each argument is its own path segment, and
 * business/method?k=v...#sn, where the values sit in a query. onParse only splits and decodes the
 * URL. onResult finds, creates or caches the plugin and, if the plugin does not handle the
 * request, replies "no such method" to the page.
 */
package com.tencent.qgame.component.webview.parser;

import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginConfig;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;

import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeParser extends JsApiParser {

    private final static String SCHEME = "jsbridge";

    private static final String TAG = "JSBridgeParser";

    /**
     * Set by initParser; while it is null, onResult only logs an error.
     */
    private WebViewPluginEngine pluginEngine;

    /*
     * @params (?:\??/+) || (/+)
     * 前者用于匹配js无callback时的向后兼容，后者用于匹配js有callback
     */
    @Override
    protected ParserResult onParse(CustomWebView webview, String url) {
        // Starts as RESULT_INVALID with sn -1 and isOldVersion true; only failures change the
        // code, so a good parse stays RESULT_INVALID.
        JsBridgeParserResult result = new JsBridgeParserResult();//没有识别出正确参数，只是打印日志使用
        LogInterface log = WebViewManager.getInstance().getClient().mLog;
        result.url = url;
        String[] paths = (url + "/#").split("/");        //补上 /# 解决 openUrl/sn 或 sn 后不带/情况
        /**
         * 新框架和为游游戏旧框架比较：
         * 1.新框架兼容旧框架属性，但是需要自己添加重载方法 例如：NotifyWebInfo() --> NotifyWebInfo(String[] args)
         * 2.新框架支持分支业务优先查找，如果找不到再找主框架
         */
        if (paths.length < 5) {//非法 parser直接失败 向后不兼容
            log.w(TAG, "illegal jsBridge");
            result.resultCode = JsBridgeParserResult.RESULT_ILLEGAL;
        } else {
            result.businessName = paths[2];
            if (paths.length == 5) {//可能向后兼容 向后兼容包括是否有callback 注意是 ps.6中补的#与url末尾#冲突
                result.isOldVersion = false;

                String[] split = paths[3].split("#");
                if (split.length > 1) {
                    // A non-numeric fragment marks the whole request illegal before args is set.
                    try {
                        result.sn = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        log.w(TAG, "illegal sn");
                        result.resultCode = JsBridgeParserResult.RESULT_ILLEGAL;
                        return result;
                    }
                }
                // Only the part before the first '?' names the method, and split[1] is the query,
                // so anything after a second '?' is dropped.
                split = split[0].split("\\?");
                if (split.length > 1) {
                    String queryStr = split[1];
                    // Parameter names are dropped and only the values are kept in order,
                    // percent-decoded; a pair without '=' becomes an empty string, so a=1&b gives
                    // [1, ""].
                    result.args = queryStr.split("&");
                    for (int i = 0, l = result.args.length; i < l; i++) {
                        int valueIndex = result.args[i].indexOf('=');
                        if (valueIndex != -1) {
                            result.args[i] = URLDecoder.decode(result.args[i].substring(valueIndex + 1));
                        } else {
                            result.args[i] = "";
                        }
                    }
                } else {
                    result.args = new String[0];
                }
                result.methodName = split[0];
            } else {//向后不兼容
                // Segment form: paths[3] is the method and paths[4] the sn, which must parse as a
                // long; isOldVersion keeps its default of true.
                result.methodName = paths[3];
                try {
                    result.sn = Long.parseLong(paths[4]);
                } catch (Exception e) {
                    log.w(TAG, "illegal sn");
                    result.resultCode = JsBridgeParserResult.RESULT_ILLEGAL;
                    return result;
                }

                result.args = new String[paths.length - 6];
                System.arraycopy(paths, 5, result.args, 0, result.args.length);
                for (int i = 0, l = result.args.length; i < l; i++) {
                    result.args[i] = URLDecoder.decode(result.args[i]); //不需要split 因为补上/#
                }
            }
        }
        return result;
    }

    /**
     * Returns false only for a result of another type; every other outcome, errors included,
     * counts as handled and returns true.
     */
    @Override
    protected boolean onResult(CustomWebView webview, ParserResult result) {
        LogInterface log = WebViewManager.getInstance().getClient().mLog;
        if (!(result instanceof JsBridgeParserResult)) {
            return false;
        }
        JsBridgeParserResult jsBridgeResult = (JsBridgeParserResult) result;
        if (jsBridgeResult.resultCode == JsBridgeParserResult.RESULT_ILLEGAL) {
            log.e(TAG, "onResult error, illegal jsBridge");
            return true;
        }
        String businessName = jsBridgeResult.businessName;
        String[] args = jsBridgeResult.args;
        boolean isOldVersion = jsBridgeResult.isOldVersion;
        long sn = jsBridgeResult.sn;
        WebViewPlugin plugin = null;

        log.d(TAG, "calling " + jsBridgeResult.businessName + "." + jsBridgeResult.methodName);
        if (pluginEngine == null) {
            log.e(TAG, "onResult error, pluginEngine is null");
            return true;
        }
        ConcurrentHashMap<String, WebViewPlugin> pluginHashMap = pluginEngine.getPluginMap();
        if (pluginHashMap == null) {
            log.e(TAG, "onResult error, pluginHashMap is null");
            return true;
        }
        // A cached plugin wins. Otherwise the config map supplies the class, an existing instance
        // of it is reused or a new one is created, and the plugin is cached under the business
        // name.
        if (pluginHashMap.containsKey(businessName)) {
            plugin = pluginHashMap.get(businessName);
        } else if (WebViewPluginConfig.map.containsKey(businessName)) {
            WebViewPluginConfig.PluginInfo pluginInfo = WebViewPluginConfig.map.get(businessName);

            Class clazz = pluginInfo.classType;

            plugin = pluginEngine.getPluginByClass(clazz);
            if (plugin == null) {
                plugin = pluginEngine.createPlugin(pluginInfo);
            }
            if (plugin != null) {
                pluginHashMap.put(businessName, plugin);
            }
        }
        if (plugin == null) {
            log.e(TAG, "error business name");
            return true;
        }

        // Only when the plugin does not handle the request does the page get the "no such method"
        // reply below.
        boolean flag = pluginEngine.handleJsRequest(webview, plugin, jsBridgeResult);
        if (flag) {
            return true;
        }

        if (isOldVersion) {
            if (sn != -1L) {
                if (webview == null) {
                    log.e(TAG, "onResult error, pluginHashMap is null");
                    return true;
                }
                webview.callJs("window.JsBridge&&JsBridge.callback(" + sn + ",{'r':1,'resultCode':'no such method'})");
            }
        } else {
            String callbackId = null;

            // Query form: a JSON first argument's callback field names the callback, and the sn as
            // text is the fallback.
            if (args.length > 0 && args[0].startsWith("{")) {
                try {
                    callbackId = new JSONObject(args[0]).optString("callback");
                } catch (JSONException e) {
                    log.e(TAG, e.getMessage());
                }
            }
            if (TextUtils.isEmpty(callbackId) && sn != -1L) {
                callbackId = Long.toString(sn);
            }

            if (!TextUtils.isEmpty(callbackId)) {
                if (webview == null) {
                    log.e(TAG, "onResult error, pluginHashMap is null");
                    return true;
                }
                webview.callJs(callbackId, "'no such method'");
            }
        }
        return true;

    }

    /**
     * Declares "jsbridge" as its scheme; onParse itself never checks the scheme segment.
     */
    @Override
    public String getScheme() {
        return SCHEME;
    }

    @Override
    public void initParser(WebViewPluginEngine engine) {
        pluginEngine = engine;
    }
}
