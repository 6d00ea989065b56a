/*
 * Value object for an end-of-live event. The constructor fixes its type, error code and message;
 * pid is public and can also be set afterwards.
 */
package com.tencent.qgame.live.rxevent;

public class EndLiveEvent {
    public static final String END_LIVE_EVENT = "end_live_event";
    /**
     * Public and mutable, unlike the other fields, so both setPid and direct assignment write it.
     */
    public String pid;
    private String mEventType;
    private int errorCode;
    private String errorMsg;


    public EndLiveEvent(String type, int code, String msg) {
        mEventType = type;
        errorCode = code;
        errorMsg = msg;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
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
