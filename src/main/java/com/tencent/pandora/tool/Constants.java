/*
 * Collects shared flags, display codes, host settings and server result codes, plus two helpers
 * that place a user into a bucket. getMD5mod maps an openid to 10 or 11 by the parity of its first
 * character. getPartition maps a partition string to its remainder modulo 2. Both return 1 on
 * empty input.
 */
package com.tencent.pandora.tool;

import android.text.TextUtils;

public class Constants {

	// 调试开关：只在调试时弹出提示
	public static boolean isDebug = false;

	// 弹窗的类型
	public static final int LUCKEY_STAR_DIALOG = 1;
	public static final int ACTIVITY_DIALOG = 2;
	
	//homeview 轮循显示
	public static String HOME = "1"; 
	//自动弹 自定义弹窗
	public static String DIALOG = "2"; 

	/**
	 * Display state codes kept as strings, so callers compare them with equals.
	 */
	public static String NOT_SHOW = "0";
	public static String ICON_FLASH = "2";
	public static String SHOW = "3";

	public static String ACT_STYLE_FIVE = "5";
	public static String ACT_STYLE_SIX = "6";
	public static String ACT_STYLE_SEVEN = "7";

	/**
	 * JSON snippets holding a host name and an IP for each login mode; they are mutable statics.
	 */
	public static String QQ_MODE_ZERO = "{\"sHost\":\"zone-a.broker.example\", \"sIp\":\"203.0.113.10\"}";

	public static String QQ_MODE_ONE = "{\"sHost\":\"zone-b.broker.example\", \"sIp\":\"203.0.113.20\"}";
	public static String WX = "{\"sHost\":\"zone-c.broker.example\", \"sIp\":\"203.0.113.30\"}";

	/**
	 * 断网或者网络问题
	 */
	public static final String NET_ERROR = "-9999";
	/**
	 * 网络请求异常
	 */
	public static final String REQUEST_ERROR = "-1";
	/**
	 * 网络请求超时
	 */
	public static final String NET_TIMEOUT = "-9998";
	/**
	 * 数据转发错误
	 */
	public static final String SEND_DATA_ERROR = "-9997";
	/**
	 * gson解析错误
	 */
	public static final String GSON_ERROR = "-9996";
	/**
	 * 系统异常
	 */
	public static final String SYSTEM_ERROR = "-9995";

	/**
	 * 请求成功
	 */
	public static final String SUCCESS = "0";
	/**
	 * 记录不存在（已过期）
	 */
	public static final String NO_LOGIN = "-3001";
	/**
	 * 次数超过上限
	 */
	public static final String NUMBER_LARGE = "-3002";
	/**
	 * 活动未开启
	 */
	public static final String IS_NOT_OPEN = "-3003";
	/**
	 * 需要重新登陆
	 */
	public static final String RELOGIN = "-2000";
	/**
	 * 抽到幸运星，消耗积分
	 */
	public static final String IS_LUCKY_STAR = "1";
	/**
	 * 抽到幸运星，不消耗积分
	 */
	public static final String NO_LUCKY_STAR = "0";
	/**
	 * 兑换的过期（过期了）
	 */
	public static final String IS_OUT_OF_DATE = "301";
	/**
	 * 已经领取礼包，明天再来
	 */
	public static final String IS_GET_PACKAGE = "600";

	/**
	 * RMB不够用充值
	 */
	public static final String RMB_NOT_ENOUGH = "-7213";

	/**
	 * 用户在其他地方登录
	 */
	public static final String USER_KICKED = "-8888";


	/**
	 * Plain multipliers: YEAR is 3600, MONTH 60 and HOUR 24.
	 */
	public static int YEAR = 60 * 60 ;
	public static int  MONTH = 60;
	public static int  HOUR = 24;
	
	/**
	 * Uses the parity of the first char code: an openid starting with 'a' (97) gives 97 % 2 + 10 =
	 * 11, and 'b' gives 10. Null or empty gives 1.
	 */
	public static int getMD5mod(String openid){
		int result = 1 ;
        if(!TextUtils.isEmpty(openid)){
        	char temp = openid.charAt(0);
        	result = temp % 2 + 10;
        }
		return result;
	}
	
	/**
	 * "7" gives 1 and "8" gives 0. "-3" gives -1 because Java's remainder keeps the sign. Null,
	 * empty or non-numeric text gives 1.
	 */
	public static int getPartition(String spartition){
		try {
			if(!TextUtils.isEmpty(spartition)){
				return Integer.parseInt(spartition) % 2;
			}
		} catch (Exception e) {
		}
		return 1;
	}
}
