/*
 * Holds the server's reply to the SDK initialisation request: app and network settings, version
 * and script-directory details, feature switches and return codes. Every field is a public String.
 * Only isNetLog and isDebug start as empty strings; the rest start null. Unlike most of the
 * neighbouring models, it does not implement Serializable.
 */
package com.tencent.pandora.model;

/**
 * 发送到服务器进行初始化设置sdk数据的返回值
 * 
 */
public class ResponseInitModel {
	public String appid;
	public String md5;
	public String buyType;
	public String ret;
	public String err_msg;
	public String costtime;
	public String ip;
	public String areaid;
	public String partition;
	public String platid;
	public String port;
	public String status;
	public String sdkversion;
	public String errmsg;
	public String openid;
	public String isNetLog = "";
	public String isDebug = "";
	public String iswhite;
	
	
	public String luaversion;
	public String lua_dir;
	public String curr_lua_dir;
	public String lua_newversion;
	public String lua_cdnurl;
	
	
	public String punchface_switch;
	
	public String log_level;
	
	public String act_switch;
	public String lucky_switch;
	public String totalSwitch;
	public String function_switch;
	
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String mds_op;
	
}
