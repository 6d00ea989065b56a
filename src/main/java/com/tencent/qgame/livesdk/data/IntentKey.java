/*
 * Holds the string keys that pass live-stream, game, video, sharing and notification values
 * between components. Every value is a distinct literal, so no two keys collide. Some values do
 * not spell out their constant's name, for example KEY_LIVE_MAX_ONLINE_COUNT is
 * "KeyMaxOnlineCount" and KEY_RET_MESSAGE is "KeyRetMsg", so match keys by constant rather than by
 * guessing the text. These are compile-time constants that Java inlines into callers, so changing
 * a value needs the callers recompiled too.
 */
package com.tencent.qgame.livesdk.data;

public class IntentKey {

  // 直播名称
  public static final String KEY_LIVE_NAME = "KeyLiveName";
  // 直播时长
  public static final String KEY_LIVE_DURATION = "KeyLiveDuration";
  // 直播在线人数
  public static final String KEY_LIVE_ONLINE_NUM = "KeyLiveOnlineNum";

  // 原因
  public static final String KEY_REASON = "KeyReason";
  // 错误码
  public static final String KEY_ERROR_CODE = "KeyErrorCode";

  // 直播最高在线人数
  public static final String KEY_LIVE_MAX_ONLINE_COUNT = "KeyMaxOnlineCount";
  // 直播等级
  public static final String KEY_LIVE_LEVEL = "KeyLiveLevel";

  // 游戏logoUrl
  public static final String KEY_GAME_LOGO_URL = "KeyGameLogoUrl";
  // 游戏应用号
  public static final String KEY_GAME_APP_ID = "KeyGameAppID";
  // 游戏名
  public static final String KEY_GAME_NAME = "KeyGameName";

  // 模型配置
  public static final String KEY_MODEL_CONFIG = "KeyModelConfig";
  // 流ID
  public static final String KEY_STREAM_ID = "KeyStreamID";
  // Token
  public static final String KEY_TOKEN = "KeyToken";
  // UIN
  public static final String KEY_UIN = "KeyUIN";
  // Open ID
  public static final String KEY_OPENID = "KeyOpenID";
  // 视频文件路径
  public static final String KEY_VIDEO_PATH = "KeyVideoPath";
  // 视频宽度
  public static final String KEY_VIDEO_WIDTH = "KeyVideoWidth";
  // 视频高度
  public static final String KEY_VIDEO_HEIGHT = "KeyVideoHeight";
  // 视频码率
  public static final String KEY_VBPS = "KeyVBps";
  // 音频码率
  public static final String KEY_ABPS = "KeyABps";

  // 是否竖屏
  public static final String KEY_IS_LIVE_PORTRAIT = "KeyIsLivePortrait";
  // 分享标题
  public static final String KEY_LIVE_SHARE_TITLE = "KeyLiveShareTitle";
  // 分享简介
  public static final String KEY_LIVE_SHARE_SUMMARY = "KeyLiveShareSummary";
  // 分享直播间URL
  public static final String KEY_LIVE_SHARE_URL = "KeyLiveShareUrl";

  // 返回信息
  public static final String KEY_RET_MESSAGE = "KeyRetMsg";
  // 直播简介
  public static final String KEY_LIVE_DESC = "KeyLiveDesc";
  // 隐私提示
  public static final String KEY_PRIVACY_NOTICE = "KeyPrivacyNotice";

  // ---------------------TXCloud stream param setting---------------------
  // 调整策略
  public static final String KEY_TXCLOUD_ADJUST_STRATEGY = "KeyTxcloudAdjustStrategy";

  // ---------------------About Notification---------------------
  // 通知的信息
  public static final String KEY_NOTIFICATION_TITLE = "KeyNotificationTitle";
  /**
   * Key for the notification's content text, used alongside KEY_NOTIFICATION_TITLE.
   */
  public static final String KEY_NOTIFICATION_CONTENT = "KeyNotificationContent";

  /**
   * Its value is "KeyRemainSecs"; code reading this key must use the constant, not a retyped
   * string.
   */
  public static final String KEY_REMAIN_SECS = "KeyRemainSecs";
  /**
   * Its value is "KeyProgramId", also distinct from every other key here.
   */
  public static final String KEY_PROGRAM_ID = "KeyProgramId";
}
