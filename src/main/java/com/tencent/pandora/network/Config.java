/*
 * Holds shared constants for the network package: numeric status tags, message strings, asset and
 * preference names, property keys, and a few mutable static settings.
 */
package com.tencent.pandora.network;

public class Config {

	// for tag
	public static final int HTTP_FILE_READ_SUCCESS = 1;
	public static final int HTTP_CDN_SUCCESS = 5;
	public static final int HTTP_CDN_FAILED = 7;
	public static final int HTTP_HUIDU_SUCCESS = 9;
	public static final int HTTP_HUIDU_FAILED = 11;

	// for msg tag
	public static final String RESPONSE_1001 = "请求失败  -1001";
	public static final String RESPONSE_1002 = "请求失败  -1002";

	/**
	 * PropertyFileUtil.readProperties looks for an asset with exactly this name at the top of the
	 * assets folder.
	 */
	public static final String APP_CONFIGURATION_FILE = "app_config.properties";

	public static final String SHARED_NAME = "shared_name";

	/**
	 * Not final, so any code can reassign it at runtime.
	 */
	public static String SWITCH_ALL = "switch_all";

	/**
	 * The two values a switch flag takes, 0 for off and 1 for on.
	 */
	public static final int SWITCH_FALSE = 0;
	public static final int SWITCH_OK = 1;

	// for IOFile
	public static String LUA_PATH = "lua_path";

	public static final String APP_ID = "app_id";
	public static final String APP_KEY = "app_key";

	public static final String APP_ENVIRONMENT = "app_env";
	public static final String APP_TEST_ENVIRONMENT = "app_test_env";
	public static final String APP_FORMAL_ENVIRONMENT = "app_formal_env";

	/**
	 * Mutable static flag that defaults to true.
	 */
	public static boolean PAY_TYPE = true;

	public static String CLASS_METHOD_FILE_NAME = "java_class_name_method.txt";

}
