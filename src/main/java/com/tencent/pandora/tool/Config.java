/*
 * Holds five popup flag constants and a shared lookup table. dataConfig is filled once, when the
 * class first loads. It maps fixed keys to ResGetUtil values stored as strings: two dialog entries
 * and sixteen default package entries.
 */
package com.tencent.pandora.tool;

import java.util.HashMap;

public class Config {

	public static final int FLAG_LUCKY_MAIN_UI = 1;
	public static final int FLAG_LUCKEY_FRESH_PLAYER = 2;
	public static final int FLAG_LUCKEY_OLD_PLAYER = 3;
	public static final int FLAG_LUCKEY_ACT_LIST = 4;
	public static final int FLAG_LUCKEY_PRECISE_ACT = 5;
	
	/**
	 * Public, mutable and static, so any code can read or change these entries at run time.
	 * Readers get strings, not the original values.
	 */
	public static HashMap<String, String> dataConfig = new HashMap<String, String>();
	
	
	static{
		// Appending an empty string turns each ResGetUtil value into its String form, as the map's
		// value type requires.
		dataConfig.put("2c4faf53c78ec9044", ResGetUtil.pandora_show_dialog_six + "");
		dataConfig.put("4ba8b8d4520acbfe4", ResGetUtil.pandora_show_dialog_seven + "");
		
		// Defaults 1 to 16 each sit under their own key; a repeated key would overwrite the
		// earlier entry.
		dataConfig.put("dbd1eaaae7bfa803c", ResGetUtil.pandora_package_default_1 + "");
		dataConfig.put("39ac97bdba974b72c", ResGetUtil.pandora_package_default_2 + "");
		dataConfig.put("c8f3f12e2d43f8624", ResGetUtil.pandora_package_default_3 + "");
		dataConfig.put("fa601fbc856603d0b", ResGetUtil.pandora_package_default_4 + "");
		dataConfig.put("676e5233d9d592f74", ResGetUtil.pandora_package_default_5 + "");
		dataConfig.put("5d8620ed33e00f3be", ResGetUtil.pandora_package_default_6 + "");
		dataConfig.put("035c7660ac2e2dac2", ResGetUtil.pandora_package_default_7 + "");
		dataConfig.put("6a988b1b014c722e4", ResGetUtil.pandora_package_default_8 + "");
		dataConfig.put("b033cb75b18c1c587", ResGetUtil.pandora_package_default_9 + "");
		dataConfig.put("2ed3911da202457a9", ResGetUtil.pandora_package_default_10 + "");
		dataConfig.put("e3bdb58a5b0b2a05b", ResGetUtil.pandora_package_default_11 + "");
		dataConfig.put("4aa70b82d61739791", ResGetUtil.pandora_package_default_12 +"");
		dataConfig.put("b3e682e903760f828", ResGetUtil.pandora_package_default_13 + "");
		dataConfig.put("1a6dd0c7e3fef6584", ResGetUtil.pandora_package_default_14 + "");
		dataConfig.put("a618093995e27bdc2", ResGetUtil.pandora_package_default_15 + "");
		dataConfig.put("e3813800a99ee4e54", ResGetUtil.pandora_package_default_16 + "");
		
	}
}
