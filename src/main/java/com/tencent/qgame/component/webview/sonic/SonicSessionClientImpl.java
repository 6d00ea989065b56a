package com.tencent.qgame.component.webview.sonic;

import com.tencent.sonic.sdk.SonicSession;

/**
 * A page's link to its Sonic session.
 */
public class SonicSessionClientImpl {
    private final SonicSession mSession;

    public SonicSessionClientImpl(SonicSession session) {
        mSession = session;
    }

    public SonicSession getSession() {
        return mSession;
    }
}
