/*
 * Host-side download service used by webview pages. AppApiPlugin registers itself for a URL with
 * registerWebDownloadListener before calling startDownload or restartDownload, and on destroy
 * removes a webview's listeners with unregisterWebDownloadListener. onWebViewDownload carries the
 * fields of a download the page itself starts, and the ACTION_CODE constants name actionCode
 * values.
 */
package com.tencent.qgame.component.webview.interfaces;

import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * 客户端下载接口
 */
public interface DownloadInterface {
    /**
     * 开始下载 默认使用前台下载
     * 进度和结果返回由WebView用户层接口回调
     */
    public static final int ACTION_CODE_DOWNLOAD = 0;

    /**
     * 后台下载
     */
    public static final int ACTION_CODE_PAUSE = 1;

    /**
     * 重新下载
     */
    public static final int ACTION_CODE_RESTART = 2;

    void onWebViewDownload(CustomWebView webView, String url, String s1, String contentDisposition, String mimetype, long contentLength);

    void registerWebDownloadListener(String url, CustomWebView webView, DownloadListener downloadListener);

    void unregisterWebDownloadListener(CustomWebView webView);

    void startDownload(CustomWebView webview, String appid, String url, String packagename,
                       int actionCode, String via, String appName);

    void queryDownload(CustomWebView webview, String appid, String url, String packagename);

    void restartDownload(CustomWebView webview, String appid, String url, String packagename,
                         int actionCode, String via, String appName);

    void notifyInstallListener(int type, String apkPath);


}
