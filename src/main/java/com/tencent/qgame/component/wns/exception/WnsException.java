/*
 * Checked exception for failed service requests, holding the service cmd, error code, message, an
 * optional result object and an optional Intent. The four-argument constructor fills all of these
 * and builds the superclass message from them. The other constructors leave the code at 0 and the
 * rest null, so a caller reading getErrorCode() gets 0 for exceptions built that way.
 */
package com.tencent.qgame.component.wns.exception;

import android.content.Intent;

public class WnsException extends Exception {
    //编码请求包时,request包为null
    public static final int ERR_CODE_ENCODE_REQUEST_NULL = 1000;
    //响应包解析错误
    public static final int ERR_RSPONSE_PACKAGE = 1001;

    /**
     * Server-side error codes that callers compare against getErrorCode(); this class only
     * declares them and never checks them itself.
     */
    public static final int ECODE_PGG_NICK_INCLUDE_ILLEAGLE_UTF8_CHAR_ERROR = 300619;
    public static final int ECODE_PGG_USER_PROFILE_NICK_EXISTED = 300614;

    public static final int ECODE_PGG_USER_PROFILE_SEND_VERIFY_CODE_FAILED = 300620;//send verify code failed
    public static final int ECODE_PGG_USER_PROFILE_CHECK_VERIFY_CODE_FAILED = 300621;//check verify code failed
    public static final int ECODE_PGG_USER_PROFILE_VERIFY_CODE_OUT_OF_TIME = 300622;//verify code out of time
    public static final int ECODE_PGG_USER_PROFILE_DO_NOT_NEED_BIND_MOBILE_AGAIN = 300623;//do not need bind mobile again
    public static final int ECODE_PGG_USER_PROFILE_MOBILE_HAS_BINDED = 300624;//mobile has binded
    public static final int ECODE_PGG_USER_PROFILE_MOBILE_FROMAT_ILLEGAL = 300625;//mobile format illegal
    public static final int ECODE_PGG_USER_PROFILE_UPDATE_NICK_TOO_SOON = 300626;//nick update too soon
    public static final int ECODE_PGG_USER_PROFILE_NICK_TOO_LONG = 300627;//nick too long

    public static final int ERROR_PGG_SMS_DAILY_LIMIT_REACHED = 363901;//daily limit reached
    public static final int ECODE_INVALID_LOGIN_TYPE = 301601;//Invalid login type
    public static final int ECODE_OPENID_UID_NONMATCH = 301602;
    public static final int ECODE_QQ_ACCESS_TOKEN_ERROR = 301603;
    public static final int ECODE_WX_ACCESS_TOKEN_ERROR = 301604;
    public static final int ECODE_REFRESH_TOKEN_TIMEOUT = 301605;
    public static final int ECODE_SECURE_CENTER_ILLEAGLE_ERROR = 320001;

    private String cmd;
    private Object resultData;
    private int errorCode;
    private String errMsg;

    /**
     * Public and mutable, and no constructor sets it, so it stays null unless the creator assigns
     * it after construction.
     */
    public Intent extraIntent;//业务用于携带额外的Intent

    public WnsException() {
    }

    public WnsException(String detailMessage) {
        super(detailMessage);
    }

    public WnsException(int errCode, String errMsg, String cmd, Object result) {
        // For cmd "a.b", code 5 and message "x", the message is "WnsException
        // cmd=a.b,errCode=5,errMsg=x".
        super("WnsException cmd=" + cmd + ",errCode=" + errCode + ",errMsg=" + errMsg);
        this.errorCode = errCode;
        this.errMsg = errMsg;
        this.cmd = cmd;
        this.resultData = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public Object getResultData() {
        return resultData;
    }

    /**
     * Differs from getMessage(): there is no class prefix and fields are joined by ", ", e.g.
     * "cmd=a.b, errorCode=5, errorMsg=x".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("cmd=").append(cmd);
        builder.append(", errorCode=").append(errorCode);
        builder.append(", errorMsg=").append(errMsg);
        return builder.toString();
    }
}
