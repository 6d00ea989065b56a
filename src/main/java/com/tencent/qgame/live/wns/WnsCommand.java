/*
 * Holds the command strings sent over WNS to select a remote operation. Each value has the form
 * service.method, where the part before the dot names the backend service and the part after it
 * names the call on that service, so several commands share one service prefix. Callers pass these
 * constants as they are, so changing a value changes which server call is made.
 */
package com.tencent.qgame.live.wns;

/**
 * Wns 所用到命令字
 */

public class WnsCommand {
    /**
     * 登录鉴权
     */
    public static final String CMD_LOGIN_AUTH = "pgg_qcloud_live_on_off_svr.get_user_info";
    /**
     * 上报
     */
    public static final String CMD_REPORT = "pgg_qcloud_live_manage_mt_svr.report";
    /**
     * 获取拉推流配置
     */
    public static final String CMD_GET_MODEL_CONFIG = "pgg_pstream_config_mt_svr.get_model_conf";
    /**
     * 获取全局开关
     */
    public static final String CMD_GET_COMM_GLOBAL_CONFIG = "pgg_comm_info_svr.get_global_config";
    /**
     * 获取用户配置
     */
    public static final String CMD_GET_USER_CONFIG = "pgg_pstream_config_mt_svr.get_user_conf";
    /**
     * 获取分享配置
     */
    public static final String CMD_GET_SHARE_INFO = "pgg_pstream_config_mt_svr.get_sdk_share_config";
    /**
     * 获取 Android 推流设置配置
     */
    public static final String CMD_GET_SETTING_CONFIG = "pgg_pstream_config_mt_svr.get_android_push_config";
    /**
     * 添加房管
     */
    public static final String CMD_LIVE_ADD_ADMIN = "pgg_qcloud_live_manage_mt_svr.add_admin";
    /**
     * 禁言指定用户
     */
    public static final String CMD_LIVE_SILENCE_USER = "pgg_qcloud_live_manage_mt_svr.banned_user";
    /**
     * 获取弹幕
     */
    public static final String CMD_QGAME_GET_LIVE_DANMAKU = "pgg_live_barrage_svr.get_barrage";
    /**
     * 撤销房管
     */
    public static final String CMD_LIVE_CANCEL_ADMIN = "pgg_qcloud_live_manage_mt_svr.cancel_admin";
    /**
     * 申请开播
     */
    public static final String CMD_APPLY_LIVE = "pgg_qcloud_live_on_off_svr.live_apply";
    /**
     * 通知开播
     */
    public static final String CMD_START_LIVE = "pgg_qcloud_live_on_off_svr.live_start";
    /**
     * 通知停播
     */
    public static final String CMD_END_LIVE = "pgg_qcloud_live_on_off_svr.live_end";
    /**
     * 获取展示封面图
     */
    public static final String CMD_GET_SHOW_COVER_PIC = "pgg_anchor_card_svr.get_show_cover_pic";

    /**
     * Sent to the same on/off service that handles the apply, start and end commands for a live
     * broadcast.
     */
    public static final String CMD_RENEW_LIVE = "pgg_qcloud_live_on_off_svr.live_renew";

    /**
     * push推流 report
     */
    public static final String CMD_REPORT_PUSH_FLOW = "pgg_push_flow_report_mt_svr.report_push_flow";
}
