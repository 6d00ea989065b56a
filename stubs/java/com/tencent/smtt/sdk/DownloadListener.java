/*
 * Stand-in for the outside web view engine's DownloadListener (com.tencent.smtt.sdk), which no
 * registry serves: WebView hands android.webkit's download callback on to it.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
