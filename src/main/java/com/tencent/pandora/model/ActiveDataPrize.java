package com.tencent.pandora.model;

/**
 * 奖品类型
 * 
 */

public class ActiveDataPrize {
	/**
	 * 宠物
	 */
	public static String AMS_ACTIVE_PET = "1";

	/**
	 * 道具
	 */
	public static String AMS_ACTIVE_PROP = "2";
	


	/**
	 * 游戏积分
	 */
	public static String AMS_ACTIVE_INTEGRAL = "3";
	
	
	/**
	 * 经验
	 */
	public static String AMS_ACTIVE_HRON = "4";
	
	/**
	 * 点券
	 */
	public static String AMS_ACTIVE_PLANCE = "5";
	
	/**
	 * 游戏币
	 */
	public static String AMS_ACTIVE_GOLD = "6";
	
	/**
	 * 礼包
	 */
	public static String AMS_ACTIVE_GIFTBOX = "7";
	
	/**
	 * 绑定钻石
	 */
	public static String AMS_ACTIVE_DIAMONDS = "8";
	
	/**
	 * 魅力
	 */
	public static String AMS_ACTIVE_AIR = "9";
	

}
