/*
 * Template for URL parsers: parse runs onParse, passes its output to onResult and returns
 * onResult's boolean. Subclasses also name their scheme and receive the plugin engine through
 * initParser.
 */
package com.tencent.qgame.component.webview.parser;

import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;

public abstract class JsApiParser {

    public boolean parse(CustomWebView webview, String url) {
        ParserResult result = onParse(webview, url);//parse结果
        return onResult(webview, result);//处理parse结果
    }

    protected abstract ParserResult onParse(CustomWebView webview, String url);

    protected abstract boolean onResult(CustomWebView webview, ParserResult result);

    public abstract String getScheme();

    public abstract void initParser(WebViewPluginEngine engine);
}
