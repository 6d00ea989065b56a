package com.tencent.pandora.model;

/**
 * 活动信息的当前状态
 */
public class ActiveDataStatue {

	/**
	 * 领取可用
	 */
	public static final int AMS_RECIVE_ENABLE = 1;

	/**
	 * 已领取用 
	 */
	public static final int AMS_RECIVE_OK = 2;

	/**
	 * 领取不可用
	 */
	public static final int AMS_ACTIVE_AWINT = 3;

	/**
	 * 活动未开始
	 */
	public static final int AMS_NO_START = 4;
	

	/**
	 * 活动已结束 
	 */
	public static final int AMS_ACTIVE_END = 5;

}
