/*
 * Holds the values of one error report, with public fields and chained setters that each return
 * the same instance. ReportUtil.reportErrorMessage copies every field into one JSON row and sends
 * it at once. The constants give the codes written into errorType, operId and operResult, plus a
 * preferences name and key whose stored value is one of the LIVE_PROCESS_* codes.
 */
package com.tencent.qgame.live.report;

import java.io.Serializable;

public class ErrorFields implements Serializable {

    //错误类型，0未知错误，1WNS错误，2HTTP错误，3广播错误上报Server端信使错误，4腾讯直播服务错误，5APP本身问题
    public static final int ERROR_TYPE_UNKNOWN = 0;
    public static final int ERROR_TYPE_WNS = 1;
    public static final int ERROR_TYPE_HTTP = 2;
    public static final int ERROR_TYPE_SERVER = 3;
    public static final int ERROR_TYPE_TX_CLOUD = 4;
    public static final int ERROR_TYPE_APP = 5;
    //用户取消所操作的内容
    public static final int ERROR_TYPE_CANCEL = 6;
    //非法进程被杀
    public static final int ERROR_TYPE_ILLEGAL_PROCESS = 7;
    //游戏帐号被提，被挤下线，被禁登录
    public static final int ERROR_TYPE_ACCOUNT = 8;

    //推流错误码
    public static final int PUSH_EVT_PUSH_BEGIN_NOT_RECEIVE = -1000;//推流时，先收到推流结果，然后收到推流开始事件，为此出现异常
    public static final int GLES30_GRABBER_ERRORF = 2002;//纹理采集出现异常


    //进程管理
    public static final String LIVE_PROCESS_SP_NAME = "live_process_sp";
    public static final String KEY_LIVE_KILL_TYPE = "live_kill_type";
    public static final int LIVE_PROCESS_DEFAULT = 0;// 默认，离开直播，正常终止进程
    public static final int LIVE_PROCESS_KILL_BY_GAME = 1;// 直播被游戏退出，禁用帐号等错误原因，自行终止进程
    public static final int LIVE_PROCESS_KILL_BY_SYSTEM = 2;// 直播被系统杀死


    /**
     * Operation ids are not in value order: 1 start, 2 stop and 3 server request, while 2000 and
     * 2001 are reports made during or after a live session; the value goes to oper_id unchanged.
     */
    public static final int OPER_ID_SERVER_REQUEST = 3;//Server端请求
    public static final int OPER_ID_START_LIVE = 1;//开启直播「从点击游戏到点击开始直播」
    public static final int OPER_ID_STOP_LIVE = 2;//结束直播
    public static final int OPER_ID_LIVE_END_STAT = 2001;//直播结束
    public static final int OPER_ID_LONG_INTERVAL_FRAME_DETECT_REPORT = 2000;//长时间无回调


    public static final int OPER_RESULT_SUCCESS = 1;//成功
    public static final int OPER_RESULT_FAILED = 2;//失败

    /**
     * In reportErrorMessage, each null or empty String field here is sent as "", except flagType,
     * which is put exactly as it is.
     */
    public String appVersion = null;
    public String gameId = null; //游戏ID
    public String flagType = null; //功能调用标志
    public String uid = null;
    public String openId = null;
    public String sid = null;
    public String pid = null;
    public int loginType;
    public int errorType;
    public int errorCode;
    public String errorMsg;
    public String requestCmd; //Server端请求
    /**
     * 0 is the default when no operation is set, and it matches neither OPER_RESULT_SUCCESS nor
     * OPER_RESULT_FAILED.
     */
    public int operId = 0;//操作id
    public int operResult = 0;//操作结果,1成功，2失败
    public String push_url; //推流地址
    /**
     * Ten slots, sent as keys ext0 to ext9; any unset slot goes out as "".
     */
    public String[] extras = new String[10];

    public ErrorFields() {
    }

    /**
     * Sets only the error type, expected to be one of the ERROR_TYPE_* codes; code and message
     * come from the setters below.
     */
    public ErrorFields(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Returns this so calls can chain, e.g. new
     * ErrorFields(ERROR_TYPE_HTTP).setErrorCode(404).setErrorMsg("timeout") builds a full record
     * in one expression.
     */
    public ErrorFields setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorFields setErrorMsg(String msg) {
        this.errorMsg = msg;
        return this;
    }

    public ErrorFields setRequestCmd(String cmd) {
        this.requestCmd = cmd;
        return this;
    }


    public ErrorFields setOperId(int operId) {
        this.operId = operId;
        return this;
    }

    public ErrorFields setOperResult(int operResult) {
        this.operResult = operResult;
        return this;
    }


}
