/*
 * Turns request failures into error reports through LiveSdkReportUtils. WNS errors and server
 * errors are reported, tagged with separate error types. Commands that are empty and the report
 * command itself are skipped, which keeps a failed report request from producing another report.
 * onWnsSuccess has no body, and onServerRequest's check leads to no action, so neither produces a
 * report.
 */
package com.tencent.qgame.livesdk.wns;

import android.text.TextUtils;

import com.tencent.qgame.component.wns.listener.IErrorEvent;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;

public class GetErrorEventListener implements IErrorEvent {

    /**
     * One reporter per listener instance, shared by both error callbacks.
     */
    LiveSdkReportUtils liveSdkReportUtils = new LiveSdkReportUtils();

    @Override
    public void onServerRequest(String cmd) {
        if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
        }
    }

    @Override
    public void onWnsSuccess(String cmd, long costTime, long startTime) {

    }

    @Override
    public void onWnsError(int error, String cmd, long costTime, long startTime) {
        if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
            // WNS-level errors are reported as ERROR_TYPE_WNS, with a fixed message and the failing
            // cmd. Server errors use ERROR_TYPE_SERVER with a message derived from the code.
            liveSdkReportUtils.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_WNS)
                    .setErrorCode(error)
                    .setErrorMsg("wns error")
                    .setRequestCmd(cmd));
        }
    }

    @Override
    public void onServerError(int error, String cmd) {
        if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
            // Server errors carry a message that ExceptionUtil derives from the error code, with
            // "server error" passed as a fallback.
            liveSdkReportUtils.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_SERVER)
                    .setErrorCode(error)
                    .setErrorMsg(ExceptionUtil.getErrorMsg(error, "server error"))
                    .setRequestCmd(cmd));
        }
    }

}
