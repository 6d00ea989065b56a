/*
 * Checked exception carrying an int error code and a message, both stored only by the two-argument
 * constructor.
 */
package com.tencent.qgame.component.wns.exception;

public class CommonException extends Exception {

    private int mErrorCode;
    private String mErrMsg;

    /**
     * Leaves the error code at 0 and getErrorMsg() null; only the superclass message is set.
     */
    public CommonException(String detailMessage) {
        super(detailMessage);
    }

    public CommonException(int errorCode, String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
        mErrMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrMsg;
    }

    /**
     * Prints only the stored code and message, without the class name or the superclass message.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", errorCode=").append(mErrorCode);
        builder.append(", errorMsg=").append(mErrMsg);
        return builder.toString();
    }
}
