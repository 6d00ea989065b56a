package com.tencent.qgame.component.webview.webviewplugin;

/**
 * 类说明：WebView View操作相关接口方法，供扩展使用
 */
public interface WebUiBaseInterface {
}
