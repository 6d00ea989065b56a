package com.tencent.qgame.live.data.model;

/**
 * A renewed room: its push URL, the allotted duration and the new expiry (seconds on the server clock).
 */
public class LiveRenewRspInfo {
    public String pushUrl;
    public int allotDuration;
    /**
     * The new expiry, in the same server-clock seconds as LiveApplyRspInfo.expireTime.
     */
    public long expireTime;

    @Override
    public String toString() {
        return "LiveRenewRspInfo{pushUrl='" + pushUrl + "', allotDuration=" + allotDuration + ", expireTime=" + expireTime + '}';
    }
}
