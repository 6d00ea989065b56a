package com.tencent.qgame.component.webview.download;

import com.tencent.qgame.component.webview.ui.CustomWebView;

/**
 * Progress, state and error callbacks are keyed by appid. Install, uninstall and replace callbacks
 * are keyed by package name.
 */
public interface DownloadListener {

    /**
     * 下载进度更新通知
     *
     * @param appid  下载标识
     * @param pro    进度
     */
    public void onDownloadUpdate(CustomWebView customWebView, String appid, int pro);

    /**
     * 下载状态发生变化
     * @param customWebView
     * @param appid  下载标识
     * @param state  当前状态
     * @param pro    任务当前进度
     */
    public void onDownloadStateChange(CustomWebView customWebView, String appid, int state, int pro);

    /**
     * 下载过程中出现异常
     *
     * @param appid       下载标识
     * @param errorCode  异常码
     * @param errorMsg  异常信息
     */
    public void onDownloadError(CustomWebView customWebView, String appid, int errorCode, String errorMsg, int action);

    /**
     * 安装成功通知
     * @param customWebView
     * @param pack 安装的包名
     */
    public void onInstallSuccess(CustomWebView customWebView, String pack);

    /**
     * 卸载成功通知
     * @param customWebView
     * @param pack 卸载的包名
     */
    public void onUninstallSuccess(CustomWebView customWebView, String pack);

    /**
     * 覆盖安装通知
     * @param customWebView
     * @param pack 安装的包名
     */
    public void onReplaceSuccess(CustomWebView customWebView, String pack);
}
