/*
 * Keeps a registry of web-view plugins keyed by business name and a registry of JS API parsers
 * keyed by URL scheme, and forwards web-view lifecycle callbacks, URL requests and events to them.
 * The constructor fills the plugin map first: factory plugins, then the preload list, each then
 * getting onAppRuntimeReady and onCreate. It then fills the parser map with the default parsers,
 * then the extra factory's parsers, giving each parser this engine. Request and event dispatch
 * walk the plugin map and stop at the first plugin that claims the call, timing each plugin and
 * logging slow ones. The debug toasts in createPlugin use the activity stored by
 * onPluginRuntimeReady(Activity).
 */
package com.tencent.qgame.component.webview.webviewplugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.DefaultJsApiParserFactory;
import com.tencent.qgame.component.webview.parser.JsApiParser;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.utils.VersionUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewPluginEngine {
    static final String TAG = "WebViewPluginEngine";
    /**
     * Keyed by getBusinessName(), so a plugin registered later under the same name replaces the
     * earlier one and receives no further callbacks.
     */
    private ConcurrentHashMap<String, WebViewPlugin> pluginHashMap;
    /**
     * Keyed by getScheme(); the instance created here is replaced by a fresh map in
     * initPluginParserMap during construction.
     */
    private ConcurrentHashMap<String, JsApiParser> parserHashMap = new ConcurrentHashMap<>();
    /**
     * Set only by onPluginRuntimeReady(Activity), and only while still null, so the first activity
     * passed in is kept.
     */
    Activity activity;
    /**
     * Read from the shared client once, when the engine is constructed.
     */
    LogInterface mLog = WebViewManager.getInstance().getClient().mLog;

    /**
     * Plugins are registered before parsers, so each parser's initParser already sees a fully
     * populated engine.
     */
    public WebViewPluginEngine(WebAccelerateHelper.CommonJsPluginFactory commonPluginFactory, List<WebViewPlugin> preloadList, JsApiParserFactory jsApiParserFactory) {
        initPluginList(commonPluginFactory, preloadList);
        initPluginParserMap(jsApiParserFactory);
    }


    /**
     * Produces a header line plus one simple class name per plugin, or "no plugins" when the map
     * is empty.
     */
    public String dumpPluginList() {
        if (pluginHashMap == null || pluginHashMap.size() == 0) {
            mLog.d(TAG, "-->plugin list is empty.");
            return "no plugins";
        }

        StringBuilder builder = new StringBuilder(1024);
        builder.append("plugin list:\n");
        for (WebViewPlugin item : pluginHashMap.values()) {
            builder.append(item.getClass().getSimpleName() + "\n");
        }

        return builder.toString();
    }

    /**
     * Extra parsers are added after the defaults, so an extra parser with the same scheme as a
     * default parser replaces it.
     */
    private void initPluginParserMap(JsApiParserFactory parserFactory) {
        parserHashMap = new ConcurrentHashMap<>();
        DefaultJsApiParserFactory factory = new DefaultJsApiParserFactory();
        List<JsApiParser> defaultPluginParser = factory.generatePluginParsers();
        if (defaultPluginParser != null && defaultPluginParser.size() > 0) {
            for (JsApiParser parser : defaultPluginParser) {
                // The parser receives the engine before it is registered.
                parser.initParser(this);
                parserHashMap.put(parser.getScheme(), parser);
            }
        } else {
            mLog.e(TAG, "generate defaultPluginParser error");
        }

        if (parserFactory == null) {
            mLog.i(TAG, "not extra parserFactory");
            return;
        } else {
            List<JsApiParser> parserList = parserFactory.generatePluginParsers();
            if (parserList != null && parserList.size() > 0) {
                for (JsApiParser parser : parserList) {
                    parser.initParser(this);
                    parserHashMap.put(parser.getScheme(), parser);
                }
            }
        }
    }

    /**
     * Calls only onCreate before registering, not onAppRuntimeReady. It replaces any plugin with
     * the same business name, and a null plugin is ignored.
     */
    public void insertPlugin(WebViewPlugin plugin) {
        if (plugin != null) {
            initPlugin(plugin);
            pluginHashMap.put(plugin.getBusinessName(), plugin);
        }
    }

    /**
     * Calls onCreate and then onAppRuntimeReady, the reverse of the order used in initPluginList,
     * before registering each plugin by business name.
     */
    private void appendPlugins(List<WebViewPlugin> lstAppendedPlugins) {
        if (lstAppendedPlugins == null || lstAppendedPlugins.size() == 0)
            return;

        //创建插件
        for (WebViewPlugin info : lstAppendedPlugins) {
            initPlugin(info);
            info.onAppRuntimeReady();
            pluginHashMap.put(info.getBusinessName(), info);
        }
    }

    /**
     * Builds a plugin through its no-argument constructor and calls onCreate, but does not add it
     * to the plugin map. Any exception gives null. In debug builds a toast reports creation that
     * takes over 50 ms, and also reports failures.
     */
    public WebViewPlugin createPlugin(WebViewPluginConfig.PluginInfo info) {
        WebViewPlugin newPlugin = null;

        try {
            long begin;
            long takes;

            begin = System.currentTimeMillis();
            // Passing no parameter types selects the no-argument constructor.
            newPlugin = (WebViewPlugin) getDeclaredConstructor(info.classType).newInstance();
            initPlugin(newPlugin);

            if (WebViewManager.getInstance().getClient().mAppSetting.isDebugVersion()) {
                takes = System.currentTimeMillis() - begin;
                if (takes > 50) {
                    String msg = "Plugin [" + info.classType.getSimpleName() + "] create takes too long: " + takes + "ms";
                    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            mLog.e(TAG, "cannot create plugin " + info.classType.getSimpleName() + " : " + e.toString());
            if (WebViewManager.getInstance().getClient().mAppSetting.isDebugVersion()) {
                mLog.d(TAG, e.getMessage());
                String msg = String.format("create [%1$s] plugin error: %2$s", info.classType.getSimpleName(), e.getMessage());
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
            newPlugin = null;
        }

        return newPlugin;
    }

    private void initPlugin(WebViewPlugin plugin) {
        plugin.onCreate();
    }

    /**
     * When VersionUtils.isHoneycomb() is true this uses getConstructor, which finds only public
     * constructors. Otherwise it scans every declared constructor, including non-public ones, for
     * an exact parameter-type match and throws NoSuchMethodException if none matches.
     */
    private static Constructor<?> getDeclaredConstructor(Class<?> classType, Class... praramsType) throws NoSuchMethodException {
        if (VersionUtils.isHoneycomb()) {
            return classType.getConstructor(praramsType);
        } else {
            Constructor<?>[] constructors = classType.getDeclaredConstructors();
            for (Constructor<?> constructor : constructors) {
                if (isParameterTypesMatch(praramsType, constructor.getParameterTypes())) {
                    return constructor;
                }
            }
            throw new NoSuchMethodException();
        }
    }

    /**
     * Compares types by identity, with no subtype matching. For example, [] against [] gives true,
     * while [String] against [Object] gives false because the lengths match but the classes
     * differ.
     */
    private static boolean isParameterTypesMatch(Class<?>[] paramsType1, Class<?>[] paramsType2) {
        boolean rlt = false;

        if (paramsType1.length == paramsType2.length) {
            rlt = true;

            for (int i = 0, end = paramsType1.length; i < end; i++) {
                if (paramsType1[i] != paramsType2[i]) {
                    rlt = false;
                    break;
                }
            }
        }

        return rlt;
    }

    public boolean handleRequest(CustomWebView webview, String url) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(url) && webview != null) {
            String schema = "";
            int index = url.indexOf(":");
            if (index > 0) {
                schema = url.substring(0, index);
            }

            long begin;
            long takes;
            WebViewPlugin plugin = null;
            // Plugins are visited in the map's iteration order, not in registration order.
            Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
            while (it.hasNext()) {
                // Timing starts before next(), so each measurement covers one plugin's handling of
                // the request.
                begin = System.currentTimeMillis();
                plugin = it.next();
                if (plugin != null && plugin.handleSchemaRequest(webview, url, schema)) {
                    takes = System.currentTimeMillis() - begin;
                    // A claimed request is logged as slow only past 500 ms, while a declined one
                    // is logged past 50 ms.
                    if (takes > 500) {
                        mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                                "handleRequest too long: " + takes + "ms");
                    }
                    bRet = true;
                    break;
                }

                takes = System.currentTimeMillis() - begin;
                if (takes > 50) {
                    mLog.d(TAG, "plugin [" + (plugin == null ? "" : plugin.getClass().getSimpleName()) + "] " +
                            "ignore handleRequest too long: " + takes + "ms");
                }
            }
        }

        return bRet;
    }

    /**
     * Returns true as soon as one plugin claims the event. Null plugins are skipped, and a null
     * plugin map gives false.
     */
    public boolean handleEvent(CustomWebView webview, String url, int event, Map<String, Object> info) {
        boolean bRet = false;

        if (pluginHashMap != null) {
            long begin;
            long takes;
            Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
            WebViewPlugin plugin;

            while (it.hasNext()) {
                plugin = it.next();
                if (plugin != null) {
                    begin = System.currentTimeMillis();
                    if (plugin.handleEvent(webview, url, event, info)) {
                        takes = System.currentTimeMillis() - begin;
                        if (takes > 500) {
                            mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                                    "handleEvent too long: " + takes + "ms");
                        }
                        bRet = true;
                        break;
                    }

                    takes = System.currentTimeMillis() - begin;
                    if (takes > 50) {
                        mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                                "ignore handleEvent too long: " + takes + "ms");
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Returns the first non-null result a plugin gives for the event, or null if every plugin
     * returns null.
     */
    public Object handleEvent(CustomWebView webview, String url, int event) {
        Object result = null;

        Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
        WebViewPlugin plugin = null;
        long begin;
        long takes;

        while (it.hasNext()) {
            plugin = it.next();
            if (plugin == null) {
                continue;
            }

            begin = System.currentTimeMillis();
            result = plugin.handleEvent(webview, url, event);
            if (result != null) {
                takes = System.currentTimeMillis() - begin;
                if (takes > 500) {
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                            "handleEvent too long: " + takes + "ms");
                }
                break;
            }

            takes = System.currentTimeMillis() - begin;
            if (takes > 50) {
                if (takes > 50) {
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                            "ignore handleEvent too long: " + takes + "ms");
                }
            }
        }

        return result;
    }

    /**
     * Sends the error as an ordinary event whose info map holds errorType under "errorCode". It
     * returns true at the first plugin that claims it and false otherwise.
     */
    public boolean handleError(CustomWebView webview, String url, int event, int errorType) {
        long begin;
        long takes;
        boolean result = false;
        Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
        WebViewPlugin plugin;
        // One map instance is passed to every plugin in turn, so a change made by one plugin is
        // visible to the next.
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("errorCode", errorType);
        while (it.hasNext()) {
            plugin = it.next();
            if (plugin == null) {
                continue;
            }

            begin = System.currentTimeMillis();
            result = plugin.handleEvent(webview, url, event, errorInfo);
            if (result) {
                takes = System.currentTimeMillis() - begin;
                if (takes > 500) {
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                            "handleError too long: " + takes + "ms");
                }
                return true;
            }

            takes = System.currentTimeMillis() - begin;
            if (takes > 50) {
                if (takes > 50) {
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                            "handleError too long: " + takes + "ms");
                }
            }
        }

        return result;
    }

    /**
     * Sends event code 11 with the "url" entry of info to each plugin until one claims it. Plugins
     * are skipped when they are null or when that entry is not a String. Because the inner check
     * is 500 ms, declined calls are logged only past 500 ms.
     */
    public boolean handleBeforeLoad(CustomWebView webview, Map<String, Object> info) {
        boolean bRet = false;

        if (pluginHashMap != null) {
            long begin;
            long takes;
            Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
            WebViewPlugin plugin;
            Object url;

            while (it.hasNext()) {
                plugin = it.next();
                // A null plugin yields a null url, so the instanceof check below skips it.
                url = plugin == null ? null : info.get("url");
                if (url instanceof String) {
                    begin = System.currentTimeMillis();
                    if (plugin.handleEvent(webview, (String) url, 11, info)) {
                        takes = System.currentTimeMillis() - begin;
                        if (takes > 500) {
                            mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                                    "handleBeforeLoad too long: " + takes + "ms");
                        }
                        bRet = true;
                        break;
                    }
                    takes = System.currentTimeMillis() - begin;
                    if (takes > 50) {
                        if (takes > 500) {
                            mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] " +
                                    "handleBeforeLoad too long: " + takes + "ms");
                        }
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns the first match in iteration
     * order, or null.
     */
    public WebViewPlugin getPluginByClass(Class desiredClz) {
        for (WebViewPlugin plugin : pluginHashMap.values()) {
            if (plugin.getClass() == desiredClz)
                return plugin;
        }

        return null;
    }

    /**
     * Returns null when no plugin is registered under that name.
     */
    public WebViewPlugin getPluginByBusinessName(String bsuinessName) {
        if (pluginHashMap.containsKey(bsuinessName)) {
            return pluginHashMap.get(bsuinessName);
        }
        return null;
    }

    /**
     * Returns the live map, so entries added or removed through it change which plugins receive
     * later dispatches.
     */
    public ConcurrentHashMap<String, WebViewPlugin> getPluginMap() {
        return pluginHashMap;
    }

    public void onPluginRuntimeReady(Activity activity, List<WebViewPlugin> appendedPlugins) {
    }

    /**
     * Keeps the first activity passed in and then notifies every registered plugin with
     * onActivityReady.
     */
    public void onPluginRuntimeReady(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
        }
        Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
        while (it.hasNext()) {
            WebViewPlugin plugin = it.next();
            plugin.onActivityReady();
        }
    }

    /**
     * Each plugin's onDestroy is wrapped separately, so an exception in one is logged and the
     * remaining plugins are still destroyed. Only calls longer than 1000 ms are logged as slow.
     */
    public void onDestroy(CustomWebView webview) {
        if (pluginHashMap != null) {
            Iterator<WebViewPlugin> it = pluginHashMap.values().iterator();
            WebViewPlugin plugin;
            long begin;
            long takes;

            while (it.hasNext()) {
                plugin = it.next();
                begin = System.currentTimeMillis();

                try {
                    plugin.onDestroy(webview);
                } catch (Exception e) {
                    mLog.e(TAG, e.getMessage());
                }

                takes = System.currentTimeMillis() - begin;
                if (takes > 1000)
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] onDestroy too long: " + takes + "ms");
            }
        }
    }

    /**
     * Forwards the result to every plugin. The plugin method takes the Intent before the two
     * codes.
     */
    public void onActivityResult(CustomWebView webview, int requestCode, int resultCode, Intent data) {
        if (pluginHashMap != null) {
            Iterator it = pluginHashMap.values().iterator();
            WebViewPlugin plugin;

            while (it.hasNext()) {
                plugin = (WebViewPlugin) it.next();
                plugin.onActivityResult(webview, data, requestCode, resultCode);
            }
        }
    }

    /**
     * Dispatches to the one plugin the caller chose. An exception thrown by the plugin is logged
     * and reported as false, the same as a decline.
     */
    public boolean handleJsRequest(CustomWebView webview, WebViewPlugin plugin, ParserResult parserResult) {
        try {
            long begin = System.currentTimeMillis();
            if (plugin.handleJsRequest(webview, parserResult)) {
                long takes = System.currentTimeMillis() - begin;
                if (takes > 500) {
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] handleJs too long: " + takes + "ms");
                }
                return true;
            } else {
                long takes = System.currentTimeMillis() - begin;
                if (takes > 50) {
                    mLog.d(TAG, "plugin [" + plugin.getClass().getSimpleName() + "] ignore handleJs too long: " + takes + "ms");
                }
            }
        } catch (Exception e) {
            mLog.e(TAG, "Exception in " + plugin.getClass().getSimpleName() + " : " + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Looks up the parser by the text before "://" and returns that parser's parse result. An
     * unknown scheme, a null webview or an empty URL gives false.
     */
    public boolean canHandleJsRequest(CustomWebView webview, String url) {
        boolean result = false;
        if (webview != null && !TextUtils.isEmpty(url)) {
            String scheme = parseScheme(url);

            JsApiParser parser = parserHashMap.get(scheme);
            if (parser == null) {
                mLog.d(TAG, "canHandleJsRequest wrong scheme");
            } else {
                result = parser.parse(webview, url);
            }
        } else {
            mLog.e(TAG, "canHandleJsRequest error, webview or url null");
        }

        return result;
    }

    /**
     * Reports only whether a parser is registered for the URL's scheme, without parsing the URL.
     */
    public boolean judgeSchemeAvailable(CustomWebView webview, String url) {
        boolean result = false;
        if (webview != null && !TextUtils.isEmpty(url)) {
            String scheme = parseScheme(url);

            JsApiParser parser = parserHashMap.get(scheme);
            if (parser != null) {
                result = true;
            }
        } else {
            mLog.e(TAG, "judgeSchemeAvailable error, webview or url null");
        }

        return result;
    }

    /**
     * Notifies every registered plugin of the new web view. A null webview or an empty map does
     * nothing.
     */
    public void onWebViewCreate(CustomWebView webview) {
        if (webview == null) {
            return;
        }

        if (pluginHashMap == null || pluginHashMap.size() <= 0) {
            return;
        }

        for (WebViewPlugin plugin : pluginHashMap.values()) {
            plugin.onWebViewCreated(webview);
        }
    }

    /**
     * A null factory is replaced by a default CommonJsPluginFactory. External plugins are added
     * after the common ones, so they override any common plugin with the same business name.
     */
    private void initPluginList(WebAccelerateHelper.CommonJsPluginFactory commonPluginFactory, List<WebViewPlugin> lstExternalPlugins) {
        if (pluginHashMap == null) {
            pluginHashMap = new ConcurrentHashMap<String, WebViewPlugin>();
        }

        WebAccelerateHelper.CommonJsPluginFactory factory;
        List<WebViewPlugin> commonPluginList = null;
        if (commonPluginFactory == null) {
            factory = new WebAccelerateHelper.CommonJsPluginFactory();
        } else {
            factory = commonPluginFactory;
        }
        commonPluginList = factory.getCommonJsPlugin();
        if (commonPluginList != null && commonPluginList.size() > 0) {
            for (WebViewPlugin item : commonPluginList) {
                pluginHashMap.put(item.getBusinessName(), item);
            }
        }

        if (lstExternalPlugins != null && lstExternalPlugins.size() > 0) {
            for (WebViewPlugin info : lstExternalPlugins) {
                pluginHashMap.put(info.getBusinessName(), info);
            }
        }

        // Runs only on plugins still in the map, so a common plugin replaced by an external one
        // never gets onAppRuntimeReady or onCreate.
        for (WebViewPlugin item : pluginHashMap.values()) {
            item.onAppRuntimeReady();
            item.onCreate();
        }
    }

    /**
     * 解析scheme
     */
    public static String parseScheme(String url) {
        String scheme = "";
        if (TextUtils.isEmpty(url)) {
            return scheme;
        } else {
            int index = url.indexOf("://");
            if (index > 0 && index < url.length()) {
                scheme = url.substring(0, index);
            }
        }
        return scheme;
    }

}
