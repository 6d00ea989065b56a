package com.tencent.pandora.model;

import java.io.Serializable;

/**
 * Control settings whose numeric codes arrive as Strings. Compare them as text or parse them
 * first, because null means the value was not sent.
 */
public class ResponseActControllerInfoModel implements Serializable {
	private static final long serialVersionUID = 2774871991675219329L;
	/**
	 * 日志上报级别 0:不上报 1:上报 error 级别(默认)2:上报 warn 及以上级别日志 3:上报info及以上级别日志 4:上报 debug及以上级别（#log)
	 */
	public String log_report_level;

	/**
	 * 连接服务器类型 0:Udp连接 1:Tcp长连接  
	 */
	public String connection_type;
	
	/**
	 * 连接Tcp时轮询的时间
	 */
	public String polling_interval;

	/**
	 * 活动上报级别 0:不上报 1:仅上报活动创建相关的统计数据 2:上报活动创建和活动参与的统计数据(默认)
	 */
	public String statics_report_level;
}
