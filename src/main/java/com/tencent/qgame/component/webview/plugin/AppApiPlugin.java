/*
 * Serves the "app" business of the JS bridge. It answers install checks, launches apps and looks
 * up version codes through PackageUtil, and it passes download requests to the client's
 * DownloadInterface. registerDownloadCallBackListener stores one JS callback name, and every
 * download, error, progress and install event is posted to it. Downloads started or restarted here
 * are tracked in a synchronized list looked up by URL. Events for URLs not in that list are
 * dropped, except install, uninstall and replace events. onCreate must run before requests arrive,
 * and the download interface is fetched only once a webview exists.
 */
package com.tencent.qgame.component.webview.plugin;

import android.app.Activity;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.download.DownloadInfo;
import com.tencent.qgame.component.webview.download.DownloadListener;
import com.tencent.qgame.component.webview.interfaces.DownloadInterface;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app api 插件,业务名称:app
 */
public class AppApiPlugin extends WebUiPlugin implements DownloadListener {

    public final static String TAG = "AppApiPlugin";
    /**
     * Minimum gap in milliseconds between two progress pushes to the page in onDownloadUpdate.
     */
    public static final long   UPDATE_TIME_LIMIT = 1500;
    /**
     * Index meaning the URL is not tracked, matching what List.indexOf returns on a miss.
     */
    public static final int TASK_NOT_EXIST = -1;
    private final static String BUSINESS_NAME = "app";
    /**
     * Downloads started or restarted from this plugin; the list is created in onCreate, and
     * entries are removed only on a download error.
     */
    private List<DownloadInfo> mDownloadList = null;
    /**
     * Callback name stored by registerDownloadCallBackListener; every download and install event
     * goes to whichever name was stored last.
     */
    private String downloadCallback = "";
    /**
     * Fetched in onWebViewCreated, so it stays null until a webview exists.
     */
    private DownloadInterface mDownload = null;
    private LogInterface mLog = null;
    /**
     * Time of the last progress push; resetting it to zero in onWebViewCreated lets the first
     * update for a new webview go out at once.
     */
    private long mLastUpdateTime = 0L;

    @Override
    protected void onCreate() {
        super.onCreate();
        mDownloadList = Collections.synchronizedList(new ArrayList<DownloadInfo>());
        mLog = WebViewManager.getInstance().getClient().mLog;
    }

    @Override
    protected void onWebViewCreated(CustomWebView webView) {
        super.onWebViewCreated(webView);
        mDownload = WebViewManager.getInstance().getClient().mDownload;
        mLastUpdateTime = 0L;
    }

    /**
     * Undoes, for this webview, the listener registrations made in startDownload and
     * restartDownload.
     */
    @Override
    protected void onDestroy(CustomWebView webView) {
        super.onDestroy(webView);
        if (mDownload != null) {
            mDownload.unregisterWebDownloadListener(webView);
        }
    }

    /**
     * The boolean from handleJsBridgeResult is discarded, and results that are not JsBridge
     * results are ignored.
     */
    @Override
    protected void doHandleJsRequest(CustomWebView webview, ParserResult result) {
        if (webview == null) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
            return;
        }
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult jsResult = (JsBridgeParserResult) result;
            handleJsBridgeResult(webview, jsResult);
        }
    }

    /**
     * 处理JS请求
     *
     * @return 如果能处理，返回true，否则返回false
     */
    private boolean handleJsBridgeResult(final CustomWebView webView, JsBridgeParserResult jsResult) {
        if (webView == null) {
            mLog.w(TAG, "handleJsBridgeResult error, webView is null");
            return false;
        }

        String pkgName = jsResult.businessName;
        String methodName = jsResult.methodName;
        String url = jsResult.url;
        String[] args = jsResult.args;

        // Requests for other business names, or with null args, are left to others by returning
        // false.
        if(!BUSINESS_NAME.equals(pkgName)
                || args==null
                ){
            return false;
        }
        int argsLen = args.length;
        // Assumes the webview's context is an Activity; a finishing Activity still counts as
        // handled, so nothing is sent back.
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            mLog.w(TAG, "handleJsBridgeResult error, activity is illegal");
            return true;
        }
        mLog.d(TAG, pkgName+"."+methodName+", url="+url);
        try {
            // args[0] must be a JSON object; an empty args array or bad JSON throws into the catch
            // below, which logs the error and returns false.
            JSONObject json = new JSONObject(args[0]);
            mLog.d(TAG, "app."+methodName+", json="+json);
            String callback = json.optString("callback");

            // These three methods return before the reply path below, so they never answer the
            // request's own callback; download progress reaches downloadCallback instead.
            if ("downloadApp".equals(methodName)){
                // Without a download interface the request is swallowed and still reported as
                // handled.
                if (mDownload==null){
                    return true;
                }
                startDownload(webView, json);
                return true;
            }else if("registerDownloadCallBackListener".equals(methodName)){
                downloadCallback = callback;
                return true;
            }else if("restartAppBatch".equals(methodName)){
                if (mDownload==null){
                    return true;
                }
                // getJSONArray throws if "list" is absent, which ends in the outer catch; an entry
                // that fails mid-loop leaves the earlier entries already restarted.
                JSONArray list = json.getJSONArray("list");
                if(list==null){
                    return true;
                }
                for (int i = 0; i < list.length(); i++) {

                    JSONObject param = list.getJSONObject(i);
                    restartDownload(webView, param);
                }
                return true;
            }


            Object obj = null;
            // Each query method needs exactly one argument; with two or more, the chain falls to
            // the last branch and replies "Wrong MethodName".
            if ("isAppInstalled".equals(methodName) && argsLen == 1) {
                String identifier = json.optString("identifier");
                obj = PackageUtil.isAppInstalled(activity, identifier);

            } else if ("checkAppInstalled".equals(methodName) && argsLen == 1) {
                String identifier = json.optString("identifier");
                obj = PackageUtil.checkAppInstalled(activity, identifier);

            } else if ("checkAppInstalledBatch".equals(methodName) && argsLen == 1) {// "appId1|appId2|appId3"
                String identifier = json.optString("identifier");
                obj = PackageUtil.checkAppInstalledBatch(activity, identifier);

            }else if ("isAppInstalledBatch".equals(methodName) && argsLen == 1) {// "pkgName1|pkgName2|pkgName3"
                String identifier = json.optString("identifier");
                obj = PackageUtil.isAppInstalledBatch(activity, identifier);

            } else if ("launchApp".equals(methodName) && argsLen == 1) {
                String identifier = json.optString("identifier");
                obj = PackageUtil.startAppWithPkgName(activity, identifier, null);

            } else if ("getAppsVerionCodeBatch".equals(methodName) && argsLen == 1) {
                String identifier = json.optString("identifier");
                obj = PackageUtil.getAppsVerionCodeBatch(activity, identifier);

            } else {
                // JSONObject.quote wraps the text as a JSON string literal, so the page receives a
                // string value.
                obj = JSONObject.quote("Wrong MethodName");
            }
            // A null result from PackageUtil sends nothing but still counts as handled.
            if (obj != null) {
                callJs(webView, callback, obj.toString());
            }
            return true;
        } catch (Exception e) {
            mLog.d(TAG, "error in QQApi."+methodName+": "+e.getMessage());
        }
        return false;
    }

    /**
     * Registers this plugin as the listener for the URL, starts the download, then tracks the task
     * once so later events for urlStr can be matched; absent JSON fields become empty strings and
     * actionCode 0.
     */
    public void startDownload(final CustomWebView webView, JSONObject json) {
         final String appid = json.optString("appid");
         final String urlStr = json.optString("urlStr");
         final String packagename = json.optString("packageName");
         final int actionCode = json.optInt("actionCode");
         final String via = json.optString("via");
         final String appName = json.optString("appName");

        mDownload.registerWebDownloadListener(urlStr, webView, this);
        mDownload.startDownload(webView, appid, urlStr, packagename, actionCode, via, appName);
        DownloadInfo info = new DownloadInfo(urlStr, appid, packagename);
        if(!mDownloadList.contains(info)){
            mDownloadList.add(info);
        }
    }

    /**
     * Same as startDownload, but asks the client to restart the task.
     */
    public void restartDownload(final CustomWebView webView, JSONObject json) {
         final String appid = json.optString("appid");
         final String urlStr = json.optString("urlStr");
         final String packagename = json.optString("packageName");
         final int actionCode = json.optInt("actionCode");
         final String via = json.optString("via");
         final String appName = json.optString("appName");

        mDownload.registerWebDownloadListener(urlStr, webView, this);
        mDownload.restartDownload(webView, appid, urlStr, packagename, actionCode, via, appName);

        DownloadInfo info = new DownloadInfo(urlStr, appid, packagename);
        if(!mDownloadList.contains(info)){
            mDownloadList.add(info);
        }
    }


    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    /**
     * Ignores a null URL, a state outside 0 to 8 and any URL not tracked here. Otherwise it posts
     * appid, state, packagename, url and resultCode to downloadCallback and leaves the task
     * tracked.
     */
    @Override
    public void onDownloadStateChange(CustomWebView view, String url, int state, int resultCode) {
        if (url == null|| state < 0 || state > 8) {
            return;
        }
        int i = indexDownloadTask(url);
        if(TASK_NOT_EXIST != i){
            DownloadInfo destInfo = mDownloadList.get(i);
            try {
                JSONObject json = new JSONObject();
                json.put("appid", destInfo.mAppid);
                json.put("state", state);
                json.put("packagename", destInfo.mPackagename);
                json.put("url", destInfo.mUrl);
                json.put("resultCode", resultCode);
                callJs(view, downloadCallback, json.toString());
            } catch (JSONException e) {
                mLog.e(TAG, "onDownloadStateChange error:" + e.getMessage());
            }
        }
    }
    /**
     * Reported as state 6, with the original state in errorState; the task is then removed, so
     * later events for that URL are dropped until it is started again.
     */
    @Override
    public void onDownloadError(CustomWebView wv, String url, int errorCode, String errorMsg, int state) {
        if (url == null || state <0|| state >8) {
            return;
        }
        int i = indexDownloadTask(url);
        if (TASK_NOT_EXIST == i) {
            return;
        }

        DownloadInfo destInfo = mDownloadList.get(i);
        try{
            JSONObject json = new JSONObject();
            json.put("appid", destInfo.mAppid);
            json.put("errorState", state);
            json.put("state", 6);
            json.put("errorMsg", errorMsg == null ? "" : errorMsg);
            json.put("errorCode", errorCode);
            json.put("packagename", destInfo.mPackagename);
            json.put("url", destInfo.mUrl);
            callJs(wv, downloadCallback, json.toString());

        }catch(JSONException e){
            mLog.e(TAG, "onDownloadStateChange error:" + e.getMessage());
        }

        mDownloadList.remove(destInfo);
    }

    /**
     * Progress is stored on every call, but the page hears of it only when more than 1500 ms have
     * passed since the last push; e.g. after a push at t, an update at t+1200 is held and one at
     * t+1600 sends the whole list.
     */
    @Override
    public void onDownloadUpdate(CustomWebView wv, String url, int percent) {
        if(url==null){
            return;
        }
        int i = indexDownloadTask(url);
        if(TASK_NOT_EXIST != i) {
            DownloadInfo destInfo = mDownloadList.get(i);
            destInfo.setProgress(percent);
            if(System.currentTimeMillis()-mLastUpdateTime>UPDATE_TIME_LIMIT){
                mLastUpdateTime = System.currentTimeMillis();
                try {
                    JSONArray array = new JSONArray();
                    // Each push lists every tracked download with state 0 and its last progress,
                    // not just the one that changed.
                    for (DownloadInfo info : mDownloadList) {
                        JSONObject json = new JSONObject();
                        json.put("appid", info.mAppid);
                        json.put("state", 0);
                        json.put("packagename", info.mPackagename);
                        json.put("url", info.mUrl);
                        json.put("pro", info.mProgress);
                        array.put(json);
                    }
                    callJs(wv, downloadCallback, array.toString());
                } catch (JSONException e) {
                    mLog.e(TAG, "onDownloadStateChange error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Installs, uninstalls and replaces post states 9, 10 and 11 for any package, tracked or not.
     */
    @Override
    public void onInstallSuccess(CustomWebView wv, String packgageName) {
        try {
            JSONObject json = new JSONObject();
            json.put("state", 9);
            json.put("packagename", packgageName);
            callJs(wv, downloadCallback, json.toString());
        } catch (JSONException e) {
            mLog.e(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    @Override
    public void onUninstallSuccess(CustomWebView wv, String packgageName){
        try {
            JSONObject json = new JSONObject();
            json.put("packagename", packgageName);
            json.put("state", 10);
            callJs(wv, downloadCallback, json.toString());
        } catch (JSONException e) {
            mLog.e(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    @Override
    public void onReplaceSuccess(CustomWebView wv, String packgageName){
        try {
            JSONObject json = new JSONObject();
            json.put("packagename", packgageName);
            json.put("state", 11);
            callJs(wv, downloadCallback, json.toString());
        } catch (JSONException e) {
            mLog.e(TAG, "onInstallSuccess error:" + e.getMessage());
        }
    }

    /**
     * Matches by equality against a probe that holds only the URL, so DownloadInfo.equals decides
     * the match; an empty list returns TASK_NOT_EXIST without searching.
     */
    private int indexDownloadTask(String url) {
        DownloadInfo info = new DownloadInfo(url, null, null);
        int indexInTask = TASK_NOT_EXIST;
        if (mDownloadList != null && mDownloadList.size() > 0) {
            indexInTask = mDownloadList.indexOf(info);
        }
        return indexInTask;
    }
}
