/*
 * Supplies the shared JavaScript plugin set to the web view helper. Each call builds a new list
 * holding a UI plugin, a key plugin, a data plugin and a device plugin, in that order.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.webview.plugin.DeviceApiPlugin;
import com.tencent.qgame.component.webview.plugin.GetKeyPlugin;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;

import java.util.ArrayList;
import java.util.List;

public class LiveJsPluginFactory extends WebAccelerateHelper.CommonJsPluginFactory {
    @Override
    public List<WebViewPlugin> getCommonJsPlugin() {
        List<WebViewPlugin> plugins = new ArrayList<WebViewPlugin>();
        plugins.add(new UIApiPlugin());
        plugins.add(new GetKeyPlugin());
        plugins.add(new DataPlugin());
        plugins.add(new DeviceApiPlugin());
        return plugins;
    }
}
