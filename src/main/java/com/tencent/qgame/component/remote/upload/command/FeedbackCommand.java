package com.tencent.qgame.component.remote.upload.command;

/**
 * 用户反馈指令
 */
public class FeedbackCommand extends LogCommand {

    public static final int APP_TYPE_QGAME = 1; // APP_TYPE_KEY 1-QGame

    public static final int APP_TYPE_ASSISTANT = 2;  //APP_TYPE_KEY 2-qq assistant

    public static final int SER_TYPE_FEEDBACK = 1;  //SERVICE_TYPE_KEY 1-用户反馈

    public static final int SER_TYPE_SHAKE = 2;  //SERVICE_TYPE_KEY 2-摇一摇反馈

    public static final int PLAT = 1; // PLAT_TYPE_KEY 1-android

    public static final String SERVICE_TYPE_KEY = "service_type";  //1-feedback 2-shake

    public static final String DESC_KEY = "desc";  //描述

    public static final String APP_TYPE_KEY = "app";  //1-QGame 2-qq assistant

    public static final String VERSION_KEY = "version";  //版本号

    public static final String PLAT_TYPE_KEY = "plat";  //1 - android

    public static final String ERR_TYPE_KEY = "err_type";  //错误类型

    /**
     * Sent under SERVICE_TYPE_KEY; expected to be SER_TYPE_FEEDBACK or SER_TYPE_SHAKE, and 0 means
     * unset.
     */
    public int serType = 0; //服务类型

    public int appType = 0; // APP 类型

    public String version = "";  //app版本号

    public String errType = ""; //错误类型

    public String desc = ""; //描述

    @Override
    public int getAction() {
        // The action code is what separates a feedback upload from a plain log upload; the fields
        // below are sent as extra form parts.
        return ACTION_FEEDBACK;
    }
}
