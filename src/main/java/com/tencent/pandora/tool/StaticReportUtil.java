/*
 * Holds string codes for reporting, in three groups: modules, event types and jump sub-types.
 * Codes are unique within a group but repeat across groups; "1" is MODULE_ACTIVE, TYPE_SHOW and
 * JUMP_TYPE_JOIN. The group a code belongs to must therefore come from the field it is sent in.
 */
package com.tencent.pandora.tool;

public class StaticReportUtil {
	public static final String MODULE_ACTIVE = "1";
	public static final String MODULE_NOTICE = "2";
	public static final String MODULE_ENTIRETY = "3";
	public static final String MODULE_IMAGE = "4";
	public static final String MODULE_LUCKY = "5";// 转盘模块
	public static final String MODULE_PAILIAN = "6";// 佩莲模块

	/**
	 * Event type codes run as consecutive digit strings from "1" to "11".
	 */
	public static final String TYPE_SHOW = "1";
	public static final String TYPE_CLICK = "2";
	public static final String TYPE_JUMP = "3";
	public static final String TYPE_OPEN = "4";
	public static final String TYPE_CLOSE = "5";
	public static final String TYPE_INIT = "6";
	public static final String TYPE_DETAIL = "7";
	public static final String TYPE_BUY = "8";
	public static final String TYPE_LEFT = "9";
	public static final String TYPE_RIGHT = "10";
	public static final String TYPE_DETAIL_BUY = "11";
	
	//跳转子属性
	public static final String JUMP_TYPE_JOIN = "1";
	public static final String JUMP_TYPE_TEXT = "2";
}
