/*
 * WnsException subtype for business errors that adds no state and passes every argument to the
 * matching WnsException constructor.
 */
package com.tencent.qgame.component.wns.exception;

public class WnsBusinessException extends WnsException {
    public WnsBusinessException() {
    }

    public WnsBusinessException(String detailMessage) {
        super(detailMessage);
    }

    public WnsBusinessException(int errCode, String errMsg, String cmd, Object result) {
        super(errCode, errMsg, cmd, result);
    }
}
