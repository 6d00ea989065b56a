package com.tencent.qgame.component.webview.cookie;

import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * Implementations receive the affected webview and the new cookie string.
 */
public interface CookieChangedListener {
    /**
     * cookie变化回调
     * @param customWebview webview对象
     * @param newCookie 新的cookie
     */
    void onCookieChange(CustomWebView customWebview, String newCookie);
}
