/*
 * Callbacks for when login finishes or the user logs out.
 */
package com.tencent.qgame.livesdk.webview;

public interface LoginListener {

    void onLoginFinished();

    void onLogout();
}
