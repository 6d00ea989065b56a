package com.tencent.qgame.component.webview.sonic;

import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.sonic.sdk.SonicSession;

/**
 * A page's link to its Sonic session. The session (the cacheless stand-in) never loads anything
 * into the page itself, so binding, history and destroy have nothing to do.
 */
public class SonicSessionClientImpl {
    private final SonicSession mSession;

    public SonicSessionClientImpl(SonicSession session) {
        mSession = session;
    }

    /**
     * The session itself, for calls that go to it rather than to this client.
     */
    public SonicSession getSession() {
        return mSession;
    }

    public void bindWebView(CustomWebView webView) {
    }

    public void clearHistory() {
    }

    /**
     * Leaves the session as it is; nothing here ends it.
     */
    public void destroy() {
    }
}
