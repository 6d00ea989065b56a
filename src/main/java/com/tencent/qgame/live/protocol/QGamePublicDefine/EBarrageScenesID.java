package com.tencent.qgame.live.protocol.QGamePublicDefine;

/**
 * Values are single bits, so several scenes can be OR-ed into one mask, e.g. 1 | 16 = 17 for
 * normal live from the app and from a share. ALL is 0, not a mask of every bit.
 */
public final class EBarrageScenesID implements java.io.Serializable {
	public static final int _EM_SCENSE_ALL = 0; // 所有场景
	public static final int _EM_SCENSE_APP_NORMAL_LIVE = 1; // APP 普通直播
	public static final int _EM_SCENSE_APP_NORMAL_RECORD = 2; // APP 普通录像
	public static final int _EM_SCENSE_APP_RACE_LIVE = 4; // APP 赛事直播
	public static final int _EM_SCENSE_APP_RACE_RECORD = 8; // APP 赛事录像
	public static final int _EM_SCENSE_SHARE_NORMAL_LIVE = 16; // 分享带入 普通直播
	public static final int _EM_SCENSE_SHARE_NORMAL_RECORD = 32; // 分享带入 普通录像
	public static final int _EM_SCENSE_SHARE_RACE_LIVE = 64; // 分享带入 赛事直播
	public static final int _EM_SCENSE_SHARE_RACE_RECORD = 128; // 分享带入 赛事录像
	/**
	 * INNER_ADMIN takes 512 and OUTER_ADMIN 256, the reverse of their listing order.
	 */
	public static final int _EM_SCENSE_INNER_ADMIN = 512; // 后台使用
	public static final int _EM_SCENSE_OUTER_ADMIN = 256; // 运营平台使用
	public static final int _EM_SCENSE_EMB_GAME_SDK = 1024; // 嵌入游戏弹幕 SDK
	public static final int _EM_SCENSE_LIVE_ASSIS = 2048; // 直播助手

}
