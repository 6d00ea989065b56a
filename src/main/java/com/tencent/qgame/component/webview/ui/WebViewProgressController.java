package com.tencent.qgame.component.webview.ui;

/**
 * A page's loading status: 0 reset, 1 loading, 2 finished.
 */
public class WebViewProgressController {
    private byte mStatus = 0;

    public byte getCurStatus() {
        return mStatus;
    }

    /**
     * Stores any byte; nothing limits it to 0, 1 or 2.
     */
    public void enterStatus(byte status) {
        mStatus = status;
    }
}
