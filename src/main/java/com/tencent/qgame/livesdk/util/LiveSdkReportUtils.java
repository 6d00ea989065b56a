/*
 * Implements the ILiveReport hooks by filling in shared context and passing reports on to
 * ReportUtil. Each of the three report methods first asks isHit whether sampling lets that report
 * type through. It then stamps the caller's fields object in place with the SDK version string
 * "1.2.0", the current game ID, the login type and whatever user and live-session data
 * LiveDataManager currently holds. isHit reads the per-game UserConfig and checks the user's uid
 * against a suffix string. cgiReport works apart from that gate: it packs a list of strings into a
 * JSON array, builds a POST URL and an account cookie, and queues the request on LiveDataManager's
 * Volley queue.
 */
package com.tencent.qgame.livesdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.remote.volleyrequest.PostUploadRequest;
import com.tencent.qgame.component.remote.volleyrequest.ResponseListener;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSdkReportUtils implements ILiveReport{

    private static final String TAG = "LiveSdkReportUtils";
    /** The report server's address, a setting: the public one and the one of the other environments. */
    public static String REPORT_URL = "https://release-server.example/cgi-bin/pgg_kit_async_fcgi?";
    public static String TEST_REPORT_URL = "https://test-server.example/cgi-bin/pgg_kit_async_fcgi?";
    /**
     * Template for the param query value; its single %s receives the URL-encoded JSON array of
     * report strings, placed under key.param.report.
     */
    public static final String REPORT_REQUEST_PARAMS = "{\"key\":{\"param\":{\"report\":%s},\"module\":\"pgg_qcloud_live_manage_mt_svr\",\"method\":\"report\"}}";
    // 上报的类型ID
    private static final int PRODUCT_REPORT_TYPE = 1;// 数据上报
    private static final int ERROR_REPORT_TYPE = 2;// 错误日志上报
    private static final int PERFORMANCE_REPORT_TYPE = 3;// 性能数据上报

    /**
     * Shared by every cgiReport call and emptied at the start of each one before the new URL is
     * appended, so it only ever holds the most recently built URL.
     */
    private static StringBuffer reportBuffer = new StringBuffer(64);

    @Override
    public void reportEvent(ReportFields reportField) {
        // 如果控制字段未命中测试白名单，则不进行数据上报
        if (null == reportField || !isHit(PRODUCT_REPORT_TYPE)) {
            return;
        }
        LiveLog.d(TAG, "reportEvent");
        // The fields object is changed in place before it is forwarded, so the caller's instance
        // keeps these values.
        reportField.setAppVersion("1.2.0");
        reportField.setLoginType(AccountManager.getInstance().getLoginType());
        reportField.gameId = LiveBroadcastManager.instance().getGameID();
        // Extras slot 0 carries 1 for public builds and 0 otherwise; slots 4 and 5 get the uid and
        // the live pid only when those are loaded, and otherwise keep what the caller set.
        reportField.extras[0] = String.valueOf(LiveSdkManager.IS_PUBLIC_VERSION ? 1 : 0);
        if (LiveDataManager.getInstance().mUserProfile != null) {
            reportField.extras[4] = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid);
        }
        if (LiveDataManager.getInstance().mCurrentLiveInfo != null) {
            reportField.extras[5] = String.valueOf(LiveDataManager.getInstance().mCurrentLiveInfo.pid);
        }
        ReportUtil.reportEvent(reportField);
    }

    @Override
    public void reportErrorMessage(ErrorFields errorFields) {
        if (null == errorFields || !isHit(ERROR_REPORT_TYPE)) {
            return;
        }
        LiveLog.d(TAG, "reportErrorMessage");
        errorFields.appVersion = "1.2.0";
        errorFields.gameId = LiveBroadcastManager.instance().getGameID();
        // pid, sid and push_url fall back to an empty string when no live info is loaded, so
        // errors raised before a broadcast starts are still reported.
        errorFields.pid = (LiveDataManager.getInstance().getCurrentLiveInfo() != null ?
                LiveDataManager.getInstance().getCurrentLiveInfo().pid:"");
        errorFields.sid = (LiveDataManager.getInstance().getCurrentLiveInfo() != null ?
                LiveDataManager.getInstance().getCurrentLiveInfo().sid:"");
        errorFields.push_url = (LiveDataManager.getInstance().getCurrentLiveInfo() != null ?
                LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl:"");
        errorFields.uid = (LiveDataManager.getInstance().mUserProfile != null ?
                String.valueOf(LiveDataManager.getInstance().mUserProfile.uid):"");
        errorFields.loginType = AccountManager.getInstance().getLoginType();
        errorFields.openId = AccountManager.getInstance().getOpenId();
        errorFields.flagType = "2";
        // TextUtils.isEmpty is true for both null and "", so a null message is sent as "".
        errorFields.errorMsg = TextUtils.isEmpty(errorFields.errorMsg)?"":errorFields.errorMsg;
        // Extras slots 8 and 9 carry the device build fingerprint and the SDK level string.
        errorFields.extras[8] = Build.FINGERPRINT;
        errorFields.extras[9] = Build.VERSION.SDK;
        ReportUtil.reportErrorMessage(errorFields);
    }

    @Override
    public void reportPerformanceMessage(PerformanceFields performanceFields) {
        if (null == performanceFields || !isHit(PERFORMANCE_REPORT_TYPE)) {
            return;
        }
        LiveLog.d(TAG, "reportPerformanceMessage");
        performanceFields.appVersion = "1.2.0";
        performanceFields.gameId = LiveBroadcastManager.instance().getGameID();
        // Errors are tagged with flag type "2" and performance data with "4"; reportEvent sets no
        // flag type here.
        performanceFields.flagType = "4";
        performanceFields.extras[0] = (LiveDataManager.getInstance().mUserProfile != null ?
                String.valueOf(LiveDataManager.getInstance().mUserProfile.uid):"");
        ReportUtil.reportPerformanceMessage(performanceFields);
    }

    /**
     * Chooses the sampling suffix for the report type from the current game's UserConfig. An empty
     * suffix lets every report through. Otherwise the uid must end with the suffix: with suffix
     * "7", uid 12347 passes and uid 12340 does not.
     */
    private static boolean isHit(int reportType) {
        boolean ret = false;
        String matchString = "";
        // With no config for this game, or an unknown report type, matchString stays empty and the
        // report passes.
        UserConfig userConfig =  LiveDataManager.getInstance().getUserConfigInfo(LiveBroadcastManager.instance().getGameID());
        if (userConfig != null) {
            switch (reportType) {
                case PRODUCT_REPORT_TYPE:
                    matchString = userConfig.productRandomNum;
                    break;
                case ERROR_REPORT_TYPE:
                    matchString = userConfig.errorRandomNum;
                    break;
                case PERFORMANCE_REPORT_TYPE:
                    matchString = userConfig.performanceRandomNum;
                    break;
            }
        }
        // When a suffix is set but no user profile is loaded, ret stays false and the report is
        // dropped.
        if (TextUtils.isEmpty(matchString)) {
            ret = true;
            LiveLog.d(TAG, "match string is empty");
        } else {
            if (LiveDataManager.getInstance().mUserProfile != null) {
                ret = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid).endsWith(matchString);
            }
        }
        return ret;
    }

    /**
     * 上报CGI接口
     *
     * @param reportList 上报的项目列表
     */
    @Override
    public void cgiReport(ArrayList<String> reportList) {
        // A null or empty list sends nothing.
        if (Checker.isEmpty(reportList)) {
            return;
        }
        JSONArray reportJsonArray = new JSONArray();
        Iterator<String> iterator = reportList.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            reportJsonArray.put(s);
        }
        try {
            StringBuilder cookieBuilder = new StringBuilder();
            // The cookie carries the openid, access token, login type, a fixed user type of 4, the
            // app id and the uid, or 0 when no profile is loaded.
            cookieBuilder.append("pgg_openid=").append(AccountManager.getInstance().getOpenId()).append(";pgg_access_token=")
                    .append(AccountManager.getInstance().getAccessToken()).append(";pgg_type=")
                    .append(AccountManager.getInstance().getLoginType()).append(";pgg_user_type=").append(4)
                    .append(";pgg_appid=").append(AccountManager.getInstance().getAppId()).append(";pgg_uid=")
                    .append((LiveDataManager.getInstance().mUserProfile != null)?LiveDataManager.getInstance().mUserProfile.uid:0);
            // 通过StringBuffer拼接URL
            reportBuffer.delete(0, reportBuffer.length());
            // Public builds post to the release server and all others to the test server.
            String url = LiveSdkManager.IS_PUBLIC_VERSION ? REPORT_URL : TEST_REPORT_URL;
            // Example: the list ["a","b"] becomes the JSON text ["a","b"], which is URL-encoded as
            // UTF-8 and placed in the template's %s.
            String param = String.format(REPORT_REQUEST_PARAMS, URLEncoder.encode(reportJsonArray.toString(), "UTF-8"));
            reportBuffer.append(url).append("param=").append(param)
                    .append("&app_info=").append(getAppInfo());
            // The request is built from the full URL, a null second argument, a listener and the
            // cookie string; the success callback ignores the response and failures are only
            // logged.
            Request<String> stringRequest = new PostUploadRequest(reportBuffer.toString(), null, new ResponseListener() {
                @Override
                public void onResponse(String o) {

                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LiveLog.d(TAG, "cgi report error");
                }
            }, cookieBuilder.toString());
            // Adding to the queue sends the request asynchronously; exceptions thrown while
            // building it, such as from encoding, are caught and logged below.
            LiveDataManager.getInstance().getVolleyRequestQueue().add(stringRequest);
        } catch (Exception e) {
            LiveLog.d(TAG, "cgi report error", e.getMessage());
        }
    }

    /**
     * Builds the app_info JSON with version code 1, version name "1.2.0", platform and terminal
     * type 1, the current game ID and an empty ext_info object. On a JSON error it returns
     * whatever fields were added before the failure.
     */
    private static String getAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version_code", 1);
            jsonObject.put("version_name", "1.2.0");
            jsonObject.put("platform", 1);
            jsonObject.put("terminal_type", 1);
            //发起直播带入游戏的ID
            jsonObject.put("egame_id", LiveBroadcastManager.instance().getGameID());
            JSONObject ext_info = new JSONObject();
            jsonObject.put("ext_info", ext_info);
        } catch (Exception e) {
            LiveLog.d(TAG, "getAppInfo error=", e.getMessage());
        }
        return jsonObject.toString();
    }

}
