/*
 * Callback told the new webview status as an integer code.
 */
package com.tencent.qgame.livesdk.bridge;

public interface WebViewStatusChangedListener {
    void onWebViewStatusChanged(int status);
}
