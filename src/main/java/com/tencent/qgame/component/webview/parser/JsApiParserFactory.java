/*
 * Abstract factory that builds the list of JsApiParser instances.
 */
package com.tencent.qgame.component.webview.parser;

import java.util.List;

/**
 * Parser工厂类 负责生成 方便扩展各种类型的Parser
 */
public abstract class JsApiParserFactory {

    public abstract List<JsApiParser> generatePluginParsers();
}
