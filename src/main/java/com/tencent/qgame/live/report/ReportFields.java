/*
 * Describes one business-flow event. The constructor takes the operation id, usually one of the
 * string constants below, and the setters chain so an event can be built in one expression.
 * ReportUtil.reportEvent copies the fields into JSON and buffers the row until a batch is full.
 * Unlike the other two beans, flagType is not sent from here, and null strings are not replaced
 * with "".
 */
package com.tencent.qgame.live.report;

public class ReportFields {

    //直播榜页面加载完成
    public static final String START_WEBVIEW = "14010101";
    //直播榜首次加载页面成功
    public static final String PAGE_FINISH = "14010102";
    //直播榜首次加载页面封面失败
    public static final String NOT_NETWORK = "14010103";
    //申请直播资质
    public static final String APPLY_LIVE = "14010202";
    //开启视频录制
    public static final String START_VIDEO_RECORDER = "14010203";
    //开始推流
    public static final String START_PUSH = "14010204";
    //开始直播
    public static final String START_LIVE_ROOM = "14010205";
    //网络中断
    public static final String LIVE_NOT_NETWORK = "14010206";
    //开始直播广播
    public static final String START_LIVE_BROADCAST = "14010201";
    //结束直播广播
    public static final String STOP_LIVE_BROADCAST = "14010301";
    //直播结束 「直播间关闭成功后」
    public static final String LIVE_END = "14010302";

    /**
     * Defaults to 0 when setLoginType is never called, and is sent as a number.
     */
    public int loginType;
    public String appVersion;
    public String operId;
    public String operType;
    public String operModule;
    public String pageId;
    public String flagInfo;
    public String gameId;
    public String flagType;
    public String roomId;
    public String roomText;
    public String failFlag;
    /**
     * 31 slots, sent as keys ext0 to ext30; only slot 0 has its own setter, and the rest are
     * written straight into the array.
     */
    public String[] extras = new String[31];

    /**
     * The id goes to oper_id as is, so a null here leaves that field unset in the event.
     */
    public ReportFields(String operId) {
        this.operId = operId;
    }

    public ReportFields setExtra0(String value) {
        this.extras[0] = value;
        return this;
    }

    public ReportFields setAppVersion(String version) {
        this.appVersion = version;
        return this;
    }

    public ReportFields setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public ReportFields setFlagInfo(String flagInfo) {
        this.flagInfo = flagInfo;
        return this;
    }

}
