/*
 * Converts the three report beans into JSON rows that all start from one shared map of device
 * columns, then hands them to LiveDataManager.report as lists of strings. Business events build up
 * in sReportList and go out in batches of MAX_COUNT, either when the buffer fills or when
 * flushReportData is called. Error and performance reports skip the buffer and are sent at once,
 * each as a one-element list. The shared columns are built once when the class loads, which needs
 * LiveSdkManager to already hold its application.
 */
package com.tencent.qgame.live.report;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class ReportUtil {
    private static final String TAG = "ReportUtil";

    /**
     * Batch size: the third buffered event triggers the send of all three.
     */
    private static final int MAX_COUNT = 3;

    /**
     * Values for report_source and flag_type; reportEvent writes BUSINESS_TYPE into both.
     */
    public static final String BUSINESS_TYPE = "1";
    public static final String QUALITY_TYPE = "2";
    public static final String PERFORMANCE_TYPE = "3";
    public static final String NEW_PERFORMANCE_TYPY = "4";

    //主播（即B端）角色id
    public static final int USER_ROLE_ANCHOR = 1020;
    // 存放待上报的数据
    private static volatile Vector<JSONObject> sReportList = new Vector<>(MAX_COUNT);
    /**
     * Built once and never changed afterwards. Each report starts from a new JSONObject built from
     * this map, so the keys put into one report do not leak into the shared map or into later
     * reports.
     */
    private static HashMap<String, Object> sCommonColumns;

    static {
        // If any getter throws, the later columns are skipped but the ones already put stay, and
        // the class still loads with a partial map.
        try {
            sCommonColumns = new HashMap<>();
            sCommonColumns.put("ui", DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication()));
            sCommonColumns.put("domain", "1");
            //手机型号
            sCommonColumns.put("md", Build.MODEL);
            //屏幕分辨率，如720*1280 1080*1920
            sCommonColumns.put("sr", DeviceInfoUtil.getDisplayWidth(LiveSdkManager.getInstance().getApplication()) + "*" + DeviceInfoUtil.getDisplayHeight(LiveSdkManager.getInstance().getApplication()));
            // The network name is read once at class load, so later reports still carry this value
            // even after the network changes.
            sCommonColumns.put("cn", NetworkUtils.getNetWorkName(LiveSdkManager.getInstance().getApplication()));
        } catch (Exception e) {
            LiveLog.d(TAG, "sCommonColumns put error", e);
        }
    }


    /**
     * 业务流程上报，攒够MAX_COUNT条后统一发送
     */
    public static synchronized void reportEvent(ReportFields reportFields) {
        if (reportFields == null) {
            return;
        }

        // Copy of the common columns; the keys put below add to it or override it only in this
        // row.
        JSONObject report = new JSONObject(sCommonColumns);
        try {
            report.put("av", reportFields.appVersion);
            report.put("login_type", reportFields.loginType);
            //渠道号
            report.put("ch", "");
            report.put("report_source", BUSINESS_TYPE);
            // When no user profile is loaded, both ids become "" rather than the text "null".
            report.put("login_id", LiveDataManager.getInstance().mUserProfile != null ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "");
            report.put("open_id", LiveDataManager.getInstance().mUserProfile != null ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uin) : "");
            // "0" for landscape; portrait or an undefined orientation gives "1".
            report.put("screen_type", DeviceInfoUtil.getCurrentScreenOrien(LiveSdkManager.getInstance().getApplication()) == Configuration.ORIENTATION_LANDSCAPE ? "0" : "1");

            //主播上报自己的uid作为aid，其他角色aid为0
            String userRole = "0";
            // Worked case: a profile with role 1020 and uid 123 gives aid "123"; any other role,
            // or no profile, leaves "0".
            if (LiveDataManager.getInstance().mUserProfile != null && USER_ROLE_ANCHOR == LiveDataManager.getInstance().mUserProfile.role) {
                userRole = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid);
            }
            report.put("aid", userRole);


            report.put("page_id", reportFields.pageId);
            //调用模块
            report.put("oper_module", reportFields.operModule);
            //操作类型
            report.put("oper_type", reportFields.operType);
            //操作上报ID
            report.put("oper_id", reportFields.operId);
            report.put("game_id", reportFields.gameId);
            report.put("flag_info", reportFields.flagInfo);
            // flag_type is fixed to BUSINESS_TYPE here, not read from reportFields.flagType.
            report.put("flag_type", BUSINESS_TYPE);
            report.put("room_id", reportFields.roomId);
            report.put("room_text", reportFields.roomText);
            report.put("fail_flag", reportFields.failFlag);

            // Writes all 31 slots as ext0 to ext30 with no null-to-"" replacement, unlike the
            // other two report methods.
            for (int i = 0, loop = reportFields.extras.length; i < loop; i++) {
                report.put("ext" + i, reportFields.extras[i]);
            }
            // The method is synchronized, so the add, the size check and any send below run as one
            // step per caller, and two events cannot both start a send of the same buffer.
            sReportList.add(report);

            LiveLog.d(TAG, "reportEvent, report list size=", sReportList.size());
            // Sizes 1 and 2 only buffer; the add that makes it 3 sends and clears all three.
            // Events below the threshold wait for the next event or for flushReportData.
            if (sReportList.size() >= MAX_COUNT) {
                LiveLog.d(TAG, "reportEvent, real report");
                sendReportRequest();
            } else {
                LiveLog.d(TAG, "reportEvent, just add to list");
            }
        } catch (Exception e) {
            // A JSON failure drops only this event; earlier buffered rows stay for the next send.
            LiveLog.d(TAG, "reportEvent error", e);
        }
    }

    /**
     * 错误上报
     */
    public static void reportErrorMessage(ErrorFields errorFields) {
        if (errorFields == null) {
            return;
        }

        // Copy of the shared columns, as in reportEvent.
        JSONObject report = new JSONObject(sCommonColumns);

        try {
            // Every null or empty string is sent as "", so the key is always present in the row.
            report.put("av", TextUtils.isEmpty(errorFields.appVersion) ? "" : errorFields.appVersion);
            report.put("gameid", TextUtils.isEmpty(errorFields.gameId) ? "" : errorFields.gameId);
            report.put("pid", TextUtils.isEmpty(errorFields.pid) ? "" : errorFields.pid);
            report.put("sid", TextUtils.isEmpty(errorFields.sid) ? "" : errorFields.sid);
            report.put("push_url", TextUtils.isEmpty(errorFields.push_url) ? "" : errorFields.push_url);
            report.put("uid", TextUtils.isEmpty(errorFields.uid) ? "" : errorFields.uid);
            report.put("login_type", errorFields.loginType);
            report.put("open_id", TextUtils.isEmpty(errorFields.openId) ? "" : errorFields.openId);
            // Sent without the empty check, unlike the strings around it.
            report.put("flag_type", errorFields.flagType);

            //错误类型，0未知错误，1WNS错误，2HTTP错误，3广播错误上报Server端信使错误，4腾讯直播服务错误，5APP本身问题
            report.put("error_type", errorFields.errorType);
            report.put("error_code", errorFields.errorCode);
            report.put("error_msg", TextUtils.isEmpty(errorFields.errorMsg) ? "" : errorFields.errorMsg);
            report.put("request_cmd", TextUtils.isEmpty(errorFields.requestCmd) ? "" : errorFields.requestCmd);
            //操作上报ID
            report.put("oper_id", errorFields.operId);
            //操作结果,1成功，2失败
            report.put("oper_result", errorFields.operResult);
            //扩展字段 ext0-ext9
            for (int i = 0, loop = errorFields.extras.length; i < loop; i++) {
                // Ten slots from ErrorFields give ext0 to ext9.
                report.put("ext" + i, TextUtils.isEmpty(errorFields.extras[i]) ? "" : errorFields.extras[i]);
            }

            //直接上报
            ArrayList<String> reportList = new ArrayList<>();
            reportList.add(report.toString());
            // Sent at once as a one-element batch; it never touches sReportList, so it does not
            // wait on reportEvent's lock.
            LiveDataManager.getInstance().report(reportList);
        } catch (Exception e) {
            LiveLog.d(TAG, "reportErrorMessage error", e);
        }
    }

    public static void reportPerformanceMessage(PerformanceFields performanceFields) {
        if (performanceFields == null) {
            return;
        }

        JSONObject report = new JSONObject(sCommonColumns);
        try {
            // Replaces the shared "domain" value, the string "1", with the integer 1 in this row
            // only, because the row is a copy.
            report.put("domain", 1);
            report.put("av", TextUtils.isEmpty(performanceFields.appVersion) ? "" : performanceFields.appVersion);
            report.put("gameid", TextUtils.isEmpty(performanceFields.gameId) ? "" : performanceFields.gameId);
            report.put("flag_type", TextUtils.isEmpty(performanceFields.flagType) ? "" : performanceFields.flagType);

            //直播时长
            report.put("live_duration", performanceFields.liveDuration);
            //实时码率的最小值
            report.put("min_speed", TextUtils.isEmpty(performanceFields.minSpeed) ? "" : performanceFields.minSpeed);
            //实时码率的最大值
            report.put("max_speed", TextUtils.isEmpty(performanceFields.maxSpeed) ? "" : performanceFields.maxSpeed);
            //实时码率的平均值
            report.put("average_speed", TextUtils.isEmpty(performanceFields.averageSpeed) ? "" : performanceFields.averageSpeed);

            //当前视频帧率的最小值
            report.put("min_vra", TextUtils.isEmpty(performanceFields.minVra) ? "" : performanceFields.minVra);
            //当前视频帧率的最大值
            report.put("max_vra", TextUtils.isEmpty(performanceFields.maxVra) ? "" : performanceFields.maxVra);
            //当前视频帧率的平均值
            report.put("average_vra", TextUtils.isEmpty(performanceFields.averageVra) ? "" : performanceFields.averageVra);

            //主播使用CPU占本进程的最小值
            report.put("min_cpu_usage", TextUtils.isEmpty(performanceFields.minCpuUsage) ? "" : performanceFields.minCpuUsage);
            //主播使用CPU占本进程的最大值
            report.put("max_cpu_usage", TextUtils.isEmpty(performanceFields.maxCpuUsage) ? "" : performanceFields.maxCpuUsage);
            //主播使用CPU占本进程的平均值
            report.put("average_cpu_usage", TextUtils.isEmpty(performanceFields.averageCpuUsage) ? "" : performanceFields.averageCpuUsage);

            //当前系统占用的CPU最小值，包括本进程和系统中其他进程
            report.put("min_total_cpu_usage", TextUtils.isEmpty(performanceFields.minTotalCpuUsage) ? "" : performanceFields.minTotalCpuUsage);
            //当前系统占用的CPU最大值，包括本进程和系统中其他进程
            report.put("max_total_cpu_usage", TextUtils.isEmpty(performanceFields.maxTotalCpuUsage) ? "" : performanceFields.maxTotalCpuUsage);
            //当前系统占用的CPU平均值，包括本进程和系统中其他进程
            report.put("average_total_cpu_usage", TextUtils.isEmpty(performanceFields.averageTotalCpuUsage) ? "" : performanceFields.averageTotalCpuUsage);

            //开始直播的手机温度
            report.put("start_temperature", TextUtils.isEmpty(performanceFields.startTemperature) ? "" : performanceFields.startTemperature);
            //停止直播的手机温度
            report.put("stop_temperature", TextUtils.isEmpty(performanceFields.stopTemperature) ? "" : performanceFields.stopTemperature);
            //本场直播手机平均温度
            report.put("average_temperature", TextUtils.isEmpty(performanceFields.averageTemperature) ? "" : performanceFields.averageTemperature);

            //开始使用内存的总量
            report.put("free_start_memory", TextUtils.isEmpty(performanceFields.startPss) ? "" : performanceFields.startPss);
            //停止使用内存的总量
            report.put("free_end_memory", TextUtils.isEmpty(performanceFields.endPss) ? "" : performanceFields.endPss);
            //直播使用内存的平均值
            report.put("max_memory", TextUtils.isEmpty(performanceFields.averagePss) ? "" : performanceFields.averagePss);

            //当前断网，出现重连的总次数
            report.put("net_disconnect_errCount", TextUtils.isEmpty(performanceFields.netDisconnectErrorCount) ? "" : performanceFields.netDisconnectErrorCount);
            //当前发送阻塞的总次数
            report.put("net_busy_warnCount", TextUtils.isEmpty(performanceFields.netBusyWarnCount) ? "" : performanceFields.netBusyWarnCount);
            //当前断网重连提示上报次数
            report.put("net_reconnect_warnCount", TextUtils.isEmpty(performanceFields.netReconnectWarnCount) ? "" : performanceFields.netReconnectWarnCount);

            //实时码率等于0，上报的次数
            report.put("zero_speed_count", TextUtils.isEmpty(performanceFields.zeroSpeedCount) ? "" : performanceFields.zeroSpeedCount);
            //当前视频帧率等于0，上报的次数
            report.put("zero_vra_count", TextUtils.isEmpty(performanceFields.zeroVraCount) ? "" : performanceFields.zeroVraCount);

            // 38 slots give ext0 to ext37, with null or empty sent as "".
            for (int i = 0, loop = performanceFields.extras.length; i < loop; i++) {
                report.put("ext" + i, TextUtils.isEmpty(performanceFields.extras[i]) ? "" : performanceFields.extras[i]);
            }

            ArrayList<String> reportList = new ArrayList<>();
            reportList.add(report.toString());
            // Sent immediately as a one-element batch, with no buffering.
            LiveDataManager.getInstance().report(reportList);
        } catch (Exception e) {
            LiveLog.d(TAG, "reportPerformanceMessage error", e);
        }
    }

    /**
     * 立刻上报缓存中尚未发送的数据
     */
    public static void flushReportData() {
        // Sends whatever fewer-than-MAX_COUNT events are waiting; with an empty buffer it does
        // nothing.
        LiveLog.d(TAG, "flushReportData, size=", sReportList.size());
        if (sReportList.size() > 0) {
            sendReportRequest();
        }
    }

    /**
     * Sends every buffered row as one batch and empties the buffer; reportEvent calls it while
     * holding the class lock, and flushReportData calls it too.
     */
    private static void sendReportRequest() {
        LiveLog.d(TAG, "sendReportRequest, size=", sReportList.size());
        if (sReportList.size() != 0) {
            ArrayList<String> reportList = new ArrayList<>();
            // Turns each buffered JSONObject into its string before clear, so this batch holds a
            // snapshot and each event is sent at most once.
            for (int i = 0, loop = sReportList.size(); i < loop; i++) {
                reportList.add(sReportList.get(i).toString());
            }
            sReportList.clear();
            // The buffer is already empty when the batch is handed off, so events added after this
            // point start a new batch.
            LiveDataManager.getInstance().report(reportList);
        }

    }
}
