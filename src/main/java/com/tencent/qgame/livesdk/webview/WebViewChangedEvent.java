/*
 * Carries one integer web-view status, set in the constructor and read through getWebViewStatus.
 */
package com.tencent.qgame.livesdk.webview;

public class WebViewChangedEvent {

    private int status = 0;

    public WebViewChangedEvent(int _status){
        status = _status;
    }

    public int getWebViewStatus(){
        return status;
    }
}
