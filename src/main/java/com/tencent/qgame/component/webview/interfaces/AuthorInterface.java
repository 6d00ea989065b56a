/*
 * Host-supplied login state, user id, two integer settings and per-URL cookies that the webview
 * component reads from the client.
 */
package com.tencent.qgame.component.webview.interfaces;

import com.tencent.qgame.component.webview.cookie.WebCookie;

import java.util.ArrayList;

/**
 * 注入客户端实例保留接口
 */
public interface AuthorInterface {
    boolean isLogin();

    long getUserId();

    int getIsCheckCookie();

    int getIsPreGetKey();

    ArrayList<WebCookie> getWebCookie(String url);
}
