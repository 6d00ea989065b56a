/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.tencent.qgame.component.webview.webviewplugin;

public class WebViewStepTracer {
}
