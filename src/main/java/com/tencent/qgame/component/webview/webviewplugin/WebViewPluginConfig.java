/*
 * Static registry of plugin descriptions: the class initializer numbers each entry of list from 1
 * into index and registers entries with async set and a non-empty namespace in map under that
 * namespace. The list is empty, so map starts empty. The PluginInfo constructor always sets async
 * true, so any entry built with a non-empty namespace gets mapped, and two entries sharing a
 * namespace leave the later one in map.
 */
package com.tencent.qgame.component.webview.webviewplugin;

import java.util.HashMap;
import java.util.Map;

public class WebViewPluginConfig {

    public static final String INSERT_PLUGINS_ARRAY = "insertPluginsArray";

    public static class PluginInfo {
        /**
         * The class of plugin.
         */
        public Class<? extends WebViewPlugin> classType;
        /**
         * 给开发做代码参考用
         */
        public String desc;

        public String version;

        public int index;

        // async为true且namespace非空时, 按namespace登记到map中
        public String namespace;

        public boolean async;

        public PluginInfo(Class<? extends WebViewPlugin> classType, String namespace, String desc, String version) {
            this.classType = classType;
            this.desc = desc;
            this.version = version;
            this.namespace = namespace;
            async = true;
        }

    }

    public static final Map<String, PluginInfo> map = new HashMap<String, PluginInfo>();

    public static final PluginInfo[] list = new PluginInfo[]{};

    static {
        int len = list.length;
        for (int i = 0; i < len; ++i) {
            PluginInfo p = list[i];
            p.index = i + 1;
            if (p.async && (p.namespace != null) && (p.namespace.length() > 0)) {
                map.put(p.namespace, p);
            }
        }
    }
}
