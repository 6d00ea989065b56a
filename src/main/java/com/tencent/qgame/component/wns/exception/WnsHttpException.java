/*
 * WnsException for HTTP failures that stores the URL as the service cmd and no result object.
 */
package com.tencent.qgame.component.wns.exception;

/**
 * getErrorCode() gives the code, getServiceCmd() the url.
 */
public class WnsHttpException extends WnsException {

    /**
     * Codes 1000 and 1001 have the same values as the base class's request and response codes, so
     * check the exception type before reading a code.
     */
    public static final int ERR_CODE_EXCEPTION = 1000;
    public static final int ERR_CODE_IOEXCEPTION = 1001;
    public static final int ERR_CODE_HTTPCODE_ERROR = 1002;
    public static final int ERR_CODE_PARSE_CONTENT_ERROR = 1003;

    public WnsHttpException(int errCode, String errMsg, String url) {
        super(errCode, errMsg, url, null);
    }
}
