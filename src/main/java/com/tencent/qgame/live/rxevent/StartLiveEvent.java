/*
 * Value object for start or stop live events whose type, code and message are fixed at
 * construction; the constructor does not check the type against the two constants.
 */
package com.tencent.qgame.live.rxevent;

public class StartLiveEvent {
    public static final String START_LIVE_EVENT = "start_live_event";
    public static final String STOP_LIVE_EVENT = "stop_live_event";
    private String mEventType;
    private int errorCode;
    private String errorMsg;


    public StartLiveEvent(String type, int code, String msg) {
        mEventType = type;
        errorCode = code;
        errorMsg = msg;
    }

    public String getType() {
        return mEventType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

}
