/*
 * Defines the string codes placed into log reports: a result code, a log type, and error or event
 * codes. The error and event codes are four-digit strings grouped by their first digit and by name
 * prefix. The groups are 3xxx for JNI, 4xxx for UI, 5xxx for data, 6xxx for game, 7xxx for library
 * and 8xxx for Lua. Every member is a public static final String, so nothing here changes at
 * runtime.
 */
package com.tencent.pandora.report;

/**
 * Codes are stored as decimal text rather than ints, so they go into string report fields without
 * conversion.
 */
public class ReportContants {
	 
	/**
	 * code for log:0成功，1失败
	 */
	public static final String SUCCESS = "0";
	/**
	 * SUCCESS and FAIL are the only two result codes defined here.
	 */
	public static final String FAIL = "1";
	
	/**
	 * type for log:1－接口日志，2－系统异常日志，3－关键操作日志
	 */
	public static final String INTERFACE_LOG = "1";
	/**
	 * Log types and result codes share values ("1" is both FAIL and INTERFACE_LOG), so the field a
	 * value is written to decides what it means.
	 */
	public static final String SYSEXP_LOG = "2";
	/**
	 * Within the code blocks below, declaration order does not follow numeric order; for example,
	 * 7008 is declared before 7001.
	 */
	public static final String KEYOPERATION_LOG = "3";
	
	/**
	 * 5001 -- 获取礼包列表失败
	 */
	public static final String ERR_DATA_GET_LIST_NULL = "5001";

	/**
	 * 5002 -- 获取活动频道列表为空
	 */
	public static final String ERR_DATA_ACT_CHAN_ID = "5002";

	/**
	 * 5003 -- 获取广告频道列表为空
	 */
	public static final String ERR_DATA_ADS_CHAN_ID = "5003";

	/**
	 * 5004 -- 属性过滤后列表是否为空
	 */
	public static final String ERR_DATA_FILTERED_NULL = "5004";

	/**
	 * 5005 -- cache空
	 */
	public static final String ERR_DATA_CACHE_NULL = "5005";

	/**
	 * 5006 -- 传给游戏的物品列表list为空
	 */
	public static final String ERR_DATA_PROP_LIST_NULL = "5006";

	/**
	 * 5007 -- 向游戏发送的参数为空
	 */
	public static final String ERR_DATA_GAME_PARAMETER_NULL = "5007";

	/**
	 * 5008 -- GPM下单失败
	 */
	public static final String ERR_DATA_GPM_PAY = "5008";

	/**
	 * 5009 -- java回调为空
	 */
	public static final String ERR_DATA_GAME_JSON_CALLBACK = "5009";

	/**
	 * 5010 -- 从云端获取数据为空
	 */
	public static final String ERR_DATA_NETWORK = "5010";

	/**
	 * 4001 -- 在开始页面获取激活数
	 */
	public static final String ERR_UI_ACTIVE = "4001";

	/**
	 * 4002 -- 按幸运加速键
	 */
	public static final String ERR_UI_LUCKY = "4002";

	/**
	 * 4003 -- 按购买或充值或购买续费或圈圈充值等按键
	 */
	public static final String ERR_UI_CLICK = "4003";

	/**
	 * 4004 -- 按“X”或向下滚动（滚到底部时）关闭大厅
	 */
	public static final String ERR_UI_CLOSE = "4004";
	/**
	 * Shares the value "4004" with ERR_UI_CLOSE, so a report carrying 4004 holds the same string
	 * for either constant.
	 */
	public static final String ERR_UI_LUCKY_SCROLL = "4004";

	/**
	 * 4005 -- tab切换
	 */
	public static final String ERR_UI_LUCKY_TAB = "4005";

	/**
	 * 4006 -- 排练地图场景ID
	 */
	public static final String ERR_UI_PAILIAN_CHANGJING_ID = "4006";

	/**
	 * 4007 -- 排练礼物id
	 */
	public static final String ERR_UI_PAILIAN_GIFT = "4007";

	/**
	 * 4008 -- 排练商品id
	 */
	public static final String ERR_UI_PAILIAN_GOODS = "4008";

	/**
	 * 4009 -- 礼品卡玩法提示位上报 Button（领取或购买等button） 提示位[新手][内测]提示的位置
	 */
	public static final String ERR_UI_GIFT = "4009";

	/**
	 * 4010 -- 首页全部
	 */
	public static final String ERR_UI_INDEX = "4010";

	/**
	 * 3001 -- 失败loadLibrary
	 */
	public static final String ERR_JNI_LOADLIBRARY = "3001";

	/**
	 * 3002 -- 失败callGamePandora
	 */
	public static final String ERR_JNI_CALL_PANDORA = "3002";

	/**
	 * 3003 -- 失败setPandoraProducts
	 */
	public static final String ERR_JNI_SET_PANDORA_PROP = "3003";
	
	/**
	 * 3004 -- java回调为空
	 */
	public static final String ERR_JNI_GAME_CALLBACK = "3004";
	
	/**
	 * 3005 -- JNI层字符串转换 char to String
	 */
	public static final String ERR_JNI_CHAR2STRING = "3005";
	
	/**
	 * 3006 -- JNI层字符串转换 String to char
	 */
	public static final String ERR_JNI_STRING2CHAR = "3006";

	
	/**
	 * 3007 -- JNI层env为空
	 */
	public static final String ERR_JNI_EVN = "3007";
	
	/**
	 * 7008 -- PushRegisterImpl -- 参加活动
	 */
	public static final String ERR_LIB_ATTEND_ACT = "7008";
	
	/**
	 * 7001 -- PandoraInitialisation -- init方法
	 */
	public static final String ERR_LIB_INIT = "7001";

	/**
	 * 7002 -- EvaluationImpl -- 获取完美时刻列表
	 */
	public static final String ERR_LIB_GET_LIST = "7002";
	
	/**
	 * 7003 -- PushRegisterImpl -- Push上报
	 */
	public static final String ERR_LIB_PUSH = "7003";
	
	/**
	 * 7004 -- MidasPayImpl -- midas下单
	 */
	public static final String ERR_LIB_MIDAS_ORDER = "7004";
	
	/**
	 * 7005 -- MidasPayImpl -- midas支付结果
	 */
	public static final String ERR_LIB_MIDAS_PAY = "7005";
	
	/**
	 * 7007 -- PandoraMidasGPPay -- GPM下单
	 */
	public static final String ERR_LIB_GPM_ORDER_PAY = "7007";
	
	/**
	 * 6001 -- PandoraImpl -- 游戏传过来的Json数据是否有异常
	 */
	public static final String ERR_GAME_JSON = "6001";
	
	/**
	 * 6002 -- PandoraImpl -- startLuckLoading加载的isShow是否为空
	 */
	public static final String ERR_GAME_SHOWDIALOG_FLAG = "6002";
	
	/**
	 * 6003 -- PandoraImpl -- 调用getUserProductProp后，最后拿到的list是否为空
	 */
	public static final String ERR_GAME_PROP_LIST = "6003";
	
	/**
	 * 6004 -- PandoraImpl -- 拿到游戏传过来的参数进行check时，参数是否有异常
	 */
	public static final String ERR_GAME_PARAMETER_CHECK = "6004";
	
	/**
	 * 8000 -- PandoraLuaServiceHelper -- lua加载异常
	 */
	public static final String ERR_LUA_LOAD = "8000";
	
	/**
	 * 8001 -- PandoraLuaServiceHelper -- lua调用异常
	 */
	public static final String ERR_LUA_EXCEPTION = "8001";
	
	/**
	 * 8002 -- LuaBytecodeTools -- tools——创建lua字节文件
	 */
	public static final String ERR_LUA_CREATE_FILE = "8002";
	
	/**
	 * 8003 -- LuaFileUtil -- tools——优先找加密文件时的异常捕获
	 */
	public static final String ERR_LUA_LUAC_NOT_FIND = "8003";
	
	/**
	 * 8004 -- LuaFileUtil -- tools——优先找lua文件时的异常捕获
	 */
	public static final String ERR_LUA_FUNCTION_NOT_FIND = "8004";
	
	/**
	 * 8005 -- LuaStdLib -- 加载初始化异常
	 */
	public static final String ERR_LUA_STDLIB_INIT = "8005";
	

	/**
	 * 8006 -- Java方法错误
	 */
	public static final String ERR_LUA_JAVA_METHOD = "8006";

	/**
	 * 8007 -- Java类错误
	 */
	public static final String ERR_LUA_JAVA_CLASS = "8007";
	
}
