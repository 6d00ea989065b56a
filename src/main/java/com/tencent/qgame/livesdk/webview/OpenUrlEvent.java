/*
 * Holds a URL set at construction, which can afterwards only be read.
 */
package com.tencent.qgame.livesdk.webview;

/**
 * 打开 url 事件
 */

public class OpenUrlEvent {

    private String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
