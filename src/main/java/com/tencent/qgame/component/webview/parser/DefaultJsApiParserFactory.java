/*
 * Default factory whose list holds a single new JSBridgeParser; each call builds a fresh list and
 * a fresh parser.
 */
package com.tencent.qgame.component.webview.parser;

import java.util.ArrayList;
import java.util.List;

public class DefaultJsApiParserFactory extends JsApiParserFactory {


    /**
     * 生成注册JSApiPlugin
     */
    @Override
    public List<JsApiParser> generatePluginParsers() {
        List<JsApiParser> mJsApiParsers = new ArrayList<JsApiParser>();
        JSBridgeParser jsBridgeParser = new JSBridgeParser();
        mJsApiParsers.add(jsBridgeParser);
        return mJsApiParsers;
    }
}
