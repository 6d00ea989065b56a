package com.tencent.qgame.component.webview;

import android.content.Context;

import com.tencent.qgame.component.webview.build.WebViewPluginClient;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.sonic.sdk.SonicEngine;

/**
 * The web view component's process-wide setup: the collaborators that it calls through (the
 * client, with defaults for those that the app does not set), the JS API debug switch and the
 * Sonic engine.
 */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();

    public boolean isJsApiDebuggable = false;
    /**
     * The setters write into this client, so anything set before init is lost.
     */
    private WebViewPluginClient mClient = new WebViewPluginClient();
    private SonicEngine mSonicEngine;

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts again from the default collaborators.
     */
    public void init(Context context) {
        // A new client drops the collaborators set earlier; call the setters after init.
        mClient = new WebViewPluginClient();
    }

    public WebViewManager setAppSetting(AppSettingInterface appSetting) {
        // Each setter returns this so calls can be chained.
        mClient.mAppSetting = appSetting;
        return this;
    }

    public WebViewManager setAuthor(AuthorInterface author) {
        mClient.mAuthor = author;
        return this;
    }

    public WebViewManager setLog(LogInterface log) {
        mClient.mLog = log;
        return this;
    }

    public WebViewManager setDownloadListener(DownloadInterface download) {
        mClient.mDownload = download;
        return this;
    }

    /**
     * The live client: after init swaps it, holders of the old one do not see later setters.
     */
    public WebViewPluginClient getClient() {
        return mClient;
    }

    /**
     * Synchronized so concurrent callers share one engine, made on the first call.
     */
    public synchronized SonicEngine getSonicEngine() {
        if (mSonicEngine == null) {
            mSonicEngine = new SonicEngine();
        }
        return mSonicEngine;
    }
}
