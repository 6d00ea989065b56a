package com.tencent.qgame.component.webview.interfaces;

/**
 * 注入客户端实例保留接口
 */
public interface AppSettingInterface {
    /**
     * The version code is returned as a String, not a number.
     */
    String getChannelName(); //频道名 eg:game 平台 app 游戏

    String getSubVersion(); // 小版本号

    boolean isDebugVersion();// 是否是debug版本

    boolean isColorLevel();

    String getProcessName(); // 当前进程名

    String getVersionCode();// 大版本号

    String getNetWorkTypeString();// 当前网络类型

    String getExtraUA();// 额外的ua信息

    String getAppName(); // app名称
}
