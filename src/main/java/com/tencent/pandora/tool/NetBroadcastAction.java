/*
 * Action name strings that tag network, reporting and Lua message events. The fields are public
 * and not final, so any code can reassign them at runtime, and every comparison then sees the new
 * value.
 */
package com.tencent.pandora.tool;

/**
 * 记录注册关注Action
 * 
 */
public class NetBroadcastAction {
	public static String INIT_TCP_CONNECT = "init_tcp_connect";// 重新连接tcp
	public static String CLOSE_TCP_CONNECT = "close_tcp_connect";// 关闭 tcp 连接
	public static String SEND_LOGIN_DATA = "send_login_data";
	public static String INIT_PUSH_DATA = "init_push_data";
	public static String GET_ACT_LIST = "get_act_list";
	public static String ATTEND_ACT = "attend_act";// 参加活动
	public static String ATTEND_ACT_ALL = "attend_act_all";// 参加全民活动
	public static String SEND_LOG_REPORT = "send_log_report";
	public static String STATIC_REPORT = "static_report";
	public static String SETEXITCALLBACK = "set_exit_callback";
	public static String GPM_GET_PROP_LIST = "gpm_get_prop_list";
	public static String GPM_PROP_PAY = "gpm_prop_pay";
	public static String AMS_GPM_UION_ACT = "ams_gpm_uion_act";

	/**
	 * Names for passing messages to Lua and for the flag that goes with them.
	 */
	public static String MESSAGE_TO_LUA = "message_to_lua";
	public static String MESSAGE_TO_LUA_FLAG = "message_to_lua_flag";
}
