package com.tencent.qgame.live.data.model;

/**
 * The room that live_apply allots: its ids, push and play URLs, the allotted duration and the
 * expiry (seconds on the server clock), and the device model configuration sent with it.
 */
public class LiveApplyRspInfo {
    public String pid;
    public String sid;
    public String pushUrl;
    public String playUrl;
    public int allotDuration;
    /**
     * Server-clock seconds: compare it with server time, not the device clock.
     */
    public long expireTime;
    public ModelConfig modelConfigInfo;

    @Override
    public String toString() {
        // modelConfigInfo prints through its own toString, or as "null" when absent.
        return "LiveApplyRspInfo{pid='" + pid + "', sid='" + sid + "', pushUrl='" + pushUrl + "', playUrl='" + playUrl
                + "', allotDuration=" + allotDuration + ", expireTime=" + expireTime + ", modelConfigInfo=" + modelConfigInfo + '}';
    }
}
