/*
 * Implements the web-view component's download hooks. The queue, query, restart, install and
 * listener methods are all empty. onWebViewDownload instead passes the download URL to the system
 * through an ACTION_VIEW intent, so another app can handle the download.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.util.LiveLog;

public class WebViewDownloader implements DownloadInterface {
    private static final String TAG = "WebViewDownloader";

    /**
     * Left empty, so download requests from pages start nothing here.
     */
    @Override
    public void startDownload(CustomWebView customWebView, String appid, String url, String sig, int noTip, String from, String summary) {
    }


    @Override
    public void queryDownload(CustomWebView customWebView, String appid, String url, String sig) {
    }


    @Override
    public void restartDownload(CustomWebView customWebView, String appid, String url, String sig, int noTip, String from, String summary) {
    }

    @Override
    public void notifyInstallListener(int action, String package_name) {
    }

    @Override
    public void registerWebDownloadListener(String url, CustomWebView webView, DownloadListener listener) {
    }

    @Override
    public void unregisterWebDownloadListener(CustomWebView webView) {

    }

    @Override
    public void onWebViewDownload(CustomWebView customWebView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        // A null view has no context to start an activity from, and an empty URL has nothing to
        // open; both cases are logged and dropped.
        if (customWebView == null || TextUtils.isEmpty(url)) {
            LiveLog.d(TAG, "webviewDownload failed!");
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the URI. It
        // is caught and only logged, so the page keeps running.
        try {
            customWebView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LiveLog.d(TAG, "webviewDownload failed, no activity to handle url");
        }
    }
}
