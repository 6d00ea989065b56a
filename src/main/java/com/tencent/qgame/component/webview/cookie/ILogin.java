/*
 * Callback contract through which a login flow tells a webview about a logout or a finished login,
 * whose result is LOGIN_RESULT_OK (0) or LOGIN_RESULT_FAIL (1).
 */
package com.tencent.qgame.component.webview.cookie;

import com.tencent.qgame.component.webview.ui.CustomWebView;

public interface ILogin {
    public final static int LOGIN_RESULT_OK = 0;
    public final static int LOGIN_RESULT_FAIL = 1;

    /**
     * 注销回调
     */
    public abstract void onLogout(CustomWebView webview);

    /**
     * 登录回调
     * @param loginResult LOGIN_RESULT_OK 登陆正常
     *                    LOGIN_RESULT_FAIL 登陆异常
     */
    public abstract void onLoginFinished(CustomWebView webview, int loginResult);

}
