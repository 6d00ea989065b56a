package com.tencent.qgame.component.webview.webviewplugin;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The page host's chrome client. Its JS dialogs are the engine's own, so it keeps none to clear
 * when the page goes.
 */
public class CustomWebChromeClient extends WebChromeClient {
    /**
     * Empty, so any number of calls have no effect.
     */
    public void clearDialogs() {
    }
}
