package com.tencent.pandora.model;

/**
 * Unlike the other request models, this class does not implement Serializable. It has no
 * constructors or accessors, so every field starts null except IED_LOG_INFO2.
 */
public class RequestInitModel {
	public String g_tk;// 加密校验参数
	public String skey;// 登录票据
	public String p_skey;// web登录票据
	public String open_id;// 用户标识
	public String uin;// 用户qq号或者微信openid
	public String p_uin;// web登录票据中的用户qq号
	public String access_token;// 手Qtoken或者微信token
	public String gid;// 设备id(废弃，统一用device_id)
	public String device_id;// 设备id
	/**
	 * The value is a String code, not a number. Compare it as text.
	 */
	public String device_type;// 1：iPhone,2:Android,3:WeChat(微信小游戏),4:WeChat(微信公众号)
	public String imei;// 设备标识
	public String net_type;// 手机网络
	public String imsi;// 手机imsi号
	public String client_ip;// 用户手机IP
	public String app_id;// 游戏id由系统分配
	public String acctype;// 登录方式wx或者qq
	public String sarea;// 游戏服务器分区id
	public String splatid;// s平台ＩＤ号
	public String spartition;// 游戏大区
	public String iCloudTest;// 是否是云测，0：不是云测,1代表是云测
	public String sroleid;// 游戏角色编号
	public String sdkversion;// sdk 版本号
	public String iNotGetActList;// 不取活动列表
	public String iNotLogin;// 不需要登录认证
	public String gameappversion;// 游戏包版本号
	public String sLogFile;// 日志文件路径如果直接上报日志为空
	/**
	 * Defaults to "" rather than null, so it is present even when never set.
	 */
	public String IED_LOG_INFO2 = "";// 用于tdm日志上报在没有登录非白名单游戏的场景
	public String triger_type;//触发器 1 浮层按钮 2 登陆
}
