/*
 * Keeps the client's runtime tuning values in two concurrent maps: numbers as longs in one, text
 * values such as port lists and prompts in the other. The constructor seeds defaults, already in
 * the units readers expect (mostly milliseconds). onConfigUpdate overwrites entries from a pushed
 * map of named groups, each group a map of string values that it parses and rescales, and forwards
 * a few of them straight to the tracer and access collector. Readers call getLong or getObject
 * with a key constant and a fallback. Keys with no default read as that fallback until an update
 * sets them.
 */
package com.tencent.wns.config;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each instance owns its own maps. The key constants and the default prompt texts are static and
 * shared.
 */
public class Settings
{
	/**
	 * Tag passed to WnsLog by the two catch blocks in onConfigUpdate.
	 */
	private static String TAG = "Settings"; 
	public static final String WAKE_LOCK_LIFE_ORECV = "WakeLockOnRecvLife";
	public static final String WAKE_LOCK_LIFE_HANDLE_PUSH = "WakeLockHandlePushLife";
	public static final String HEARTBEAT_TIME = "HeartbeatTime";
	public static final String HEARTBEAT_INTERVAL = "HeartbeatInterval";
	public static final String PING_INTERVAL = "PingInterval";
	public static final String REQUEST_TIMEOUT = "RequestTimeout";
	public static final String MAX_PACKET_SIZE = "MaxPacketSize";
	public static final String CONNECT_TIMEOUT = "ConnectTimeout";
	public static final String RECV_TIMEOUT = "RecvTimeout"; //秒钟
	public static final String CONNECTION_COUNT = "ConnectionCount";
	public static final String SEND_TIMEOUT = "SendTimeout"; //秒钟
	public static final String EXPIRE_TIME_MSG = "ExpireTimeMsg";
	public static final String RELOGIN_MSG = "ReLoginMsg";
	public static final String LOG_CACHE_TIME = "LogCacheTime"; //天
	public static final String MAX_LOG_FILE_SIZE = "MaxLogFileSize"; //MB
	public static final String ACC_REPORT_INTERVAL = "AccReportInterval"; //秒
	public static final String ACC_REPORT_SAMPLES = "AccReportSamples";
	public static final String ACC_REPORT_COUNT = "AccReportCount";
	public static final String HANDSHAKE_TIMEOUT = "HandshakeTimeout"; //秒钟
	public static final String HEARTBEAT_TIMEOUT = "HeartbeatTimeout"; //秒钟
	public static final String DNS_TIMEOUT = "DNSTimeout"; //秒钟
	public static final String STATE_EXPIRE_TIME_QQ = "StateExpireTimeQQ";
	public static final String STATE_EXPIRE_TIME_WECHAT = "StateExpireTimeWechat";
	public static final String HEARTBEAT_TIME_IDLE = "HeartbeatTimeIdle";
	public static final String WIFI_AUTH_DETECT_SWITCH = "WifiAuthDetectSwitch";
	public static final String WNS_DIAGNOSIS_SAMPLES = "WnsDiagnosisSamples";
	public static final String UPLOADER_DIAGNOSIS_SAMPLES = "UploaderDiagnosisSamples";
	public static final String CDN_PORT = "CdnPort";
	public static final String ACC_PORT = "accPort";
    public static final String SOCKET_MAX_SEG = "SocketMaxSeg";
	public static final String TIMEOUT_RETRY_THRESHOLD = "TimeoutRetryThreshold"; //次数
	public static final String TCP_PARALLEL_CONN_COUNT = "TcpParallelConnCount";
	public static final String HTTP_PARALLEL_CONN_COUNT = "HttpParallelConnCount";
	public static final String ENABLE_LOG = "EnableLog";
	public static final String LOG_LEVEL = "LogLevel";
	public static final String SPEED_TEST_REQUEST_TIMEOUT = "TestSpeedReqTimeOut";
	public static final String SPEED_TEST_CONNECT_TIMEOUT = "TestSpeedConnTime";
	public static final String UPDATE_OPTIMUM_IP_INTERVAL = "UpdateOptimumIpInterval";
	public static final String NO_TCP_RETRY_INTERVAL = "NoneTcpRetryInterval";
	public static final String ENABLE_SESSION_ID = "EnableSessionId";
	public static final String TRACE_LOG = "TraceLog";
	public static final String SPEED_TEST_SUCCESS_INTERVAL = "TraceSucReportInterval";
	public static final String SPEED_TEST_FAIL_INTERVAL = "TraceFailReportInterval";
	public static final String REPORT_LOG_SERVER = "ReportLogServer";
	public static final String IP_NO_PMTU_DISC = "ip_no_pmtu_disc";
	public static final String CLEAR_EXPIRE_OPERATOR = "ClearExpireOperator";
	public static final String ACC_ERROR_REPORT_SAMPLES = "AccErrorReportSamples";
	public static final String ENABLE_WAKELOCK_DELAY = "EnableWakeLockDelay";
	public static final String IP_SCORE_ENABLE = "IPScoreEnable";
	public static final String REQUEST_NUMBER_THRESHOLD = "IPScoreRequstNumberThreshold";
	public static final String UNQUALIFIED_REQUEST_RATIO = "IPScoreUnqualifiedRequestRatio"; // 百分比
	public static final String ECHO_REQUEST_SIZE = "IPScoreEchoRequestSize";
	public static final String BIND_WAIT_TIME_MIN = "BindWaitTimeMin";
	public static final String BIND_WAIT_TIME_MAX = "BindWaitTimeMax";
	public static final String PING_REQUEST_TIMEOUT = "PingRequestTimeout";
	public static final String PING_REQUEST_INTERVAL = "PingRequestInterval";
	public static final String TEST_MODE_REQ_INTERVAL = "TestModeReqInterval";
	public static final String OVERLOAD_INTERVAL = "OverLoadInterval";
	public static final String LOGIN_STATE = "LoginState";
	public static final String REPORT_SETTING = "ReportSetting";
	public static final String MAX_BACKGROUND_OPENSESSION_FAIL = "MaxBackgroundOpenFail";
	public static final String MAX_BACKGROUND_OPENSSION_FAIL_INTERVAL = "MaxBackgroundOpenFailInterval";
	
	
	/**
	 * Initial value stored under REPORT_LOG_SERVER. An update to that key replaces it verbatim.
	 */
	private static final String DEFAULT_REPORT_LOG_SERVER = "203.0.113.10";	
	/**
	 * Group key in the update map whose inner map carries most of the numeric and port settings.
	 */
	public static final String WNS_SETTINGS = "WNSSettting";
	/**
	 * Comma-separated port list stored under ACC_PORT. It is never parsed here, so readers split
	 * it themselves.
	 */
	private String accPort = "80,443,8080,14000";
	/**
	 * Pipe-separated list stored under SOCKET_MAX_SEG, kept as text like ACC_PORT.
	 */
	private String socketMaxSeg = "1440|1200|700";
	/**
	 * Numeric settings keyed by the constants above, visible to same-package code. Most durations
	 * are stored in milliseconds, but LOG_CACHE_TIME stays in days, MAX_LOG_FILE_SIZE in MB and
	 * ACC_REPORT_INTERVAL in seconds, matching what onConfigUpdate writes. ConcurrentHashMap makes
	 * each put visible to readers on other threads, but a whole update is not applied atomically.
	 */
	ConcurrentHashMap<String, Long> settingMap = new ConcurrentHashMap<String, Long>();
	/**
	 * Text settings, always stored exactly as received, with no parsing or checking.
	 */
	ConcurrentHashMap<String, Object> settingObjMap = new ConcurrentHashMap<String, Object>();

	/**
	 * Defaults must use the same units onConfigUpdate produces, or a key would change meaning
	 * after the first update. For example, HEARTBEAT_INTERVAL is 15*60*1000 = 900000 ms, and an
	 * update value of "900" seconds also becomes 900000. Keys such as the wake lock lives,
	 * BIND_WAIT_TIME_MIN/MAX, OVERLOAD_INTERVAL and the login expiry times get no default here.
	 */
	public Settings()
	{
		// 默认值
		settingMap.put(HEARTBEAT_INTERVAL, 15 * 60L * 1000);
		settingMap.put(PING_INTERVAL, 4 * 60L * 1000);
		settingMap.put(CONNECTION_COUNT, 2L);
		settingMap.put(RECV_TIMEOUT, 20 * 1000L);
		settingMap.put(SEND_TIMEOUT, 20 * 1000L);
		settingMap.put(REQUEST_TIMEOUT, 60 * 1000L);
		// Stored in bytes: 2*1024*1024 = 2097152, the same result an update of "2" produces.
		settingMap.put(MAX_PACKET_SIZE, 2 * 1024 * 1024L);
		settingMap.put(CONNECT_TIMEOUT, 20 * 1000L);
		// Days, not milliseconds. The matching update also stores days and converts only when
		// calling the tracer.
		settingMap.put(LOG_CACHE_TIME, 7L);
		settingMap.put(MAX_LOG_FILE_SIZE, 6L);
		// Seconds, not milliseconds. The update path keeps seconds in the map too.
		settingMap.put(ACC_REPORT_INTERVAL, 600L);
		settingMap.put(ACC_REPORT_SAMPLES, 10L);
		settingMap.put(ACC_REPORT_COUNT, 50L);
		settingMap.put(HANDSHAKE_TIMEOUT, 20 * 1000L);
		settingMap.put(HEARTBEAT_TIMEOUT, 60 * 1000L);
		settingMap.put(DNS_TIMEOUT, 20 * 1000L);
		settingMap.put(WNS_DIAGNOSIS_SAMPLES, 100L);
		settingMap.put(UPLOADER_DIAGNOSIS_SAMPLES, 300L);
		settingMap.put(CDN_PORT, 80L);
		settingMap.put(TIMEOUT_RETRY_THRESHOLD, 3L);
		settingMap.put(TCP_PARALLEL_CONN_COUNT, 2L);
		settingMap.put(HTTP_PARALLEL_CONN_COUNT, 2L);
		settingMap.put(ENABLE_LOG, 1L);
		settingMap.put(LOG_LEVEL, 3L);
		// 24*3600*1000 = 86400000 ms, one day. A REPORT_SETTING update of "86400" seconds gives
		// the same value.
		settingMap.put(SPEED_TEST_SUCCESS_INTERVAL, 24 * 3600 * 1000L);
		settingMap.put(SPEED_TEST_FAIL_INTERVAL, 1 * 3600 * 1000L);
		settingMap.put(SPEED_TEST_REQUEST_TIMEOUT, 20 * 1000L);
		settingMap.put(SPEED_TEST_CONNECT_TIMEOUT, 30 * 1000L);
		// 7*24*3600*1000 = 604800000 ms. An update expresses this in hours, so "168" yields the
		// same number.
		settingMap.put(UPDATE_OPTIMUM_IP_INTERVAL, 7 * 24 * 3600 * 1000L);
		settingMap.put(NO_TCP_RETRY_INTERVAL, 6 * 3600 * 1000L);
		settingMap.put(ENABLE_SESSION_ID, 1L);
		settingMap.put(IP_NO_PMTU_DISC, 1L);
		// 30*24*3600*1000 = 2592000000 ms. This overflows int, so the trailing L is needed for it
		// to be computed as a long.
		settingMap.put(CLEAR_EXPIRE_OPERATOR, 30 * 24 * 3600 * 1000L);
		settingMap.put(ACC_ERROR_REPORT_SAMPLES, 1L);
		settingMap.put(ENABLE_WAKELOCK_DELAY, 0L);
		settingMap.put(REQUEST_NUMBER_THRESHOLD, 100L);
		settingMap.put(UNQUALIFIED_REQUEST_RATIO, 50L);
		settingMap.put(ECHO_REQUEST_SIZE, 1000L);
		settingMap.put(PING_REQUEST_TIMEOUT, 30 * 1000L);
		settingMap.put(PING_REQUEST_INTERVAL, 60 * 1000L);
		settingMap.put(TEST_MODE_REQ_INTERVAL, 600 * 1000L);
		settingMap.put(MAX_BACKGROUND_OPENSESSION_FAIL, 2L);
		settingMap.put(MAX_BACKGROUND_OPENSSION_FAIL_INTERVAL, 2 * 3600 * 1000L);
		
		// Text defaults go into the object map, so getLong on these keys returns its fallback
		// rather than a parsed number.
		settingObjMap.put(ACC_PORT, accPort);
		settingObjMap.put(SOCKET_MAX_SEG, socketMaxSeg);
		settingObjMap.put(REPORT_LOG_SERVER, DEFAULT_REPORT_LOG_SERVER);
		settingObjMap.put(EXPIRE_TIME_MSG, EXPIRE_TIME_MSG_DEFAULT);
		settingObjMap.put(RELOGIN_MSG, RELOGIN_MSG_DEFAULT);
		// Pipe-separated triple kept verbatim. Its fields are interpreted elsewhere.
		settingObjMap.put(IP_SCORE_ENABLE, "0|0|5000");
	}
	/**
	 * Applies four optional groups in a fixed order: WNS_SETTINGS, TRACE_LOG, REPORT_SETTING,
	 * LOGIN_STATE. A key absent from a group leaves its current value untouched. Each inner value
	 * is cast to String and parsed, and all the work runs inside one try, so the first bad value
	 * stops the rest of the update. Entries already written stay in place, leaving a partial
	 * update.
	 */
	public void onConfigUpdate(Map<String, Map<String, Object>> newSettingMap)
	{
		// Null or empty input is ignored, so every current value, default or earlier update,
		// stays.
		if (newSettingMap == null || newSettingMap.isEmpty())
			return;
		try
		{
			//整型数据包括两种，转化为long型和用大类型Object存储的String类型
			if(newSettingMap == null || newSettingMap.containsKey(WNS_SETTINGS) == false){
				//do nothing；
			}else{
				// A present but null or empty group is skipped without error.
				Map<String, Object> ht3 = newSettingMap.get(WNS_SETTINGS);
				if(ht3 == null || ht3.isEmpty()){
					
				}else{
					// A non-String value makes this cast throw ClassCastException. That is caught
					// by the generic handler, and the rest of the update is abandoned.
					String para=	(String)ht3.get(MAX_BACKGROUND_OPENSESSION_FAIL);
					if(para!=null){
						settingMap.put(MAX_BACKGROUND_OPENSESSION_FAIL, Long.parseLong(para));
					}
					String para1=	(String)ht3.get(MAX_BACKGROUND_OPENSSION_FAIL_INTERVAL);
					if(para1!=null){
						 settingMap.put(MAX_BACKGROUND_OPENSSION_FAIL_INTERVAL, Long.parseLong(para1));
					}
					
					String para13 = (String)ht3.get(WIFI_AUTH_DETECT_SWITCH);
					if(para13!=null){
						 settingMap.put(WIFI_AUTH_DETECT_SWITCH, Long.parseLong(para13));
					}
					String para2=	(String)ht3.get(WAKE_LOCK_LIFE_ORECV);
					if(para2!=null){
						 // Seconds to milliseconds. Long multiplication wraps silently on huge
						 // inputs rather than throwing.
						 settingMap.put(WAKE_LOCK_LIFE_ORECV, Long.parseLong(para2) * 1000);
					}
					String para3 = (String)ht3.get(WAKE_LOCK_LIFE_HANDLE_PUSH);
					if(para3!=null){
						 settingMap.put(WAKE_LOCK_LIFE_HANDLE_PUSH, Long.parseLong(para3) * 1000);
					}
					
					String para4 = (String)ht3.get(REQUEST_TIMEOUT);
					if(para4!=null){
						settingMap.put(REQUEST_TIMEOUT, Long.parseLong(para4) * 1000);
					}
					String para5 = (String)ht3.get(MAX_PACKET_SIZE);
					if(para5!=null){
						// MB to bytes: "2" becomes 2097152.
						settingMap.put(MAX_PACKET_SIZE, Long.parseLong(para5) * 1024 * 1024);
					}
					String para6 = (String)ht3.get(PING_INTERVAL);
					if(para6!=null){
						settingMap.put(PING_INTERVAL, Long.parseLong(para6) * 1000);
					}
					String para7 = (String)ht3.get(HEARTBEAT_INTERVAL);
					if(para7!=null){
						settingMap.put(HEARTBEAT_INTERVAL, Long.parseLong(para7) * 1000);
					}
					String para8 = (String)ht3.get(CONNECT_TIMEOUT);
					if(para8!=null){
						settingMap.put(CONNECT_TIMEOUT, Long.parseLong(para8) * 1000);
					}
					String para9 = (String)ht3.get(RECV_TIMEOUT);
					if(para9!=null){
						settingMap.put(RECV_TIMEOUT, Long.parseLong(para9) * 1000);
					}
					String para10 = (String)ht3.get(CONNECTION_COUNT);
					if(para10!=null){
						settingMap.put(CONNECTION_COUNT, Long.parseLong(para10));
					}
					String para11 = (String)ht3.get(SEND_TIMEOUT);
					if(para11!=null){
						settingMap.put(SEND_TIMEOUT, Long.parseLong(para11) * 1000);
					}
					String para34 = (String)ht3.get(LOG_CACHE_TIME);
					if(para34 != null){
						// The map keeps days, while the tracer receives milliseconds: "7" stores 7
						// and passes 604800000.
						long days = Long.parseLong(para34);
						settingMap.put(LOG_CACHE_TIME, days);
						com.tencent.wns.debug.WnsTracer.setMaxKeepPeriod(days * 24 * 60 * 60 * 1000);
					}
					String para35 = (String)ht3.get(MAX_LOG_FILE_SIZE);
					if(para35 != null){
						long sizeInMb = Long.parseLong(para35);
						settingMap.put(MAX_LOG_FILE_SIZE, sizeInMb);
						// The map keeps MB, while the tracer receives bytes: "6" stores 6 and
						// passes 6291456.
						com.tencent.wns.debug.WnsTracer.setMaxFolderSize(sizeInMb * 1024  * 1024);
					}
					String para36 = (String)ht3.get(ACC_REPORT_INTERVAL);
					if(para36 != null){
						long seconds = Long.parseLong(para36);
						settingMap.put(ACC_REPORT_INTERVAL, seconds);
						// The map keeps seconds, while the collector receives milliseconds: "600"
						// passes 600000.
						com.tencent.wns.access.AccessCollector.setMaxInterval(seconds * 1000);
					}
					String para37 = (String)ht3.get(ACC_REPORT_SAMPLES);
					if(para37 != null){
						long sampeCount = Long.parseLong(para37);
						settingMap.put(ACC_REPORT_SAMPLES, sampeCount);
						// The (int) cast truncates values above Integer.MAX_VALUE before handing
						// them to the collector.
						com.tencent.wns.access.AccessCollector.setSampleRate((int)sampeCount);
					}
					String para38 = (String)ht3.get(ACC_REPORT_COUNT);
					if(para38 != null){
						long maxCount = Long.parseLong(para38);
						settingMap.put(ACC_REPORT_COUNT, Long.parseLong(para38));
						// Same narrowing to int as the sample rate above.
						com.tencent.wns.access.AccessCollector.setMaxCount((int)maxCount);
					}
					String para39 = (String)ht3.get(ACC_ERROR_REPORT_SAMPLES);
					if(para39 != null){
						long sampeCount = Long.parseLong(para39);
						settingMap.put(ACC_ERROR_REPORT_SAMPLES, sampeCount);
					}
					String para40 = (String)ht3.get(HANDSHAKE_TIMEOUT);
					if(para40 != null){
						settingMap.put(HANDSHAKE_TIMEOUT, Long.parseLong(para40) * 1000);
					}
					String para41 = (String)ht3.get(HEARTBEAT_TIMEOUT);
					if(para41 != null){
						settingMap.put(HEARTBEAT_TIMEOUT, Long.parseLong(para41) * 1000);
					}
					String para42 = (String)ht3.get(DNS_TIMEOUT);
					if(para42 != null){
						settingMap.put(DNS_TIMEOUT, Long.parseLong(para42) * 1000);
					}
					String para72 = (String)ht3.get(PING_REQUEST_TIMEOUT);
					if(para72 != null){
						settingMap.put(PING_REQUEST_TIMEOUT, Long.parseLong(para72) * 1000);
					} // * 1000
					String para73 = (String)ht3.get(PING_REQUEST_INTERVAL);
					if(para73 != null){
						settingMap.put(PING_REQUEST_INTERVAL, Long.parseLong(para73) * 1000);
					} // * 1000
					String para45 = (String)ht3.get(ACC_PORT);
					if(para45 != null){
						// Stored as the raw string. The port list format is not checked here.
						settingObjMap.put(ACC_PORT, para45);
					}
					String para46 = (String)ht3.get(WNS_DIAGNOSIS_SAMPLES);
					if(para46 != null){
						settingMap.put(WNS_DIAGNOSIS_SAMPLES, Long.parseLong(para46));
					}
					String para47 = (String)ht3.get(UPLOADER_DIAGNOSIS_SAMPLES);
					if(para47 != null){
						settingMap.put(UPLOADER_DIAGNOSIS_SAMPLES, Long.parseLong(para47));
					}
					String para48 = (String)ht3.get(CDN_PORT);
					if(para48 != null){
						settingMap.put(CDN_PORT, Long.parseLong(para48));
					}
					String para49 = (String)ht3.get(TIMEOUT_RETRY_THRESHOLD);
					if(para49 != null){
						settingMap.put(TIMEOUT_RETRY_THRESHOLD, Long.parseLong(para49));
					}
					String para50 = (String)ht3.get(SPEED_TEST_REQUEST_TIMEOUT);
					if(para50 != null){
						settingMap.put(SPEED_TEST_REQUEST_TIMEOUT, Long.parseLong(para50) * 1000);
					}
					String para51 = (String)ht3.get(SPEED_TEST_CONNECT_TIMEOUT);
					if(para51 != null){
						settingMap.put(SPEED_TEST_CONNECT_TIMEOUT, Long.parseLong(para51) * 1000);
					}
					String para52 = (String)ht3.get(UPDATE_OPTIMUM_IP_INTERVAL);
					if(para52 != null){
						// Hours to milliseconds: "168" becomes 168*3600000 = 604800000.
						settingMap.put(UPDATE_OPTIMUM_IP_INTERVAL, Long.parseLong(para52) * 60 * 60 * 1000);
					}
					String para53 = (String)ht3.get(NO_TCP_RETRY_INTERVAL);
					if(para53 != null){
						// Also hours: "6" becomes 21600000, equal to the default.
						settingMap.put(NO_TCP_RETRY_INTERVAL, Long.parseLong(para53) * 60 * 60 * 1000);
					}
					String para59 = (String)ht3.get(ENABLE_SESSION_ID);
					if(para59 != null){
						settingMap.put(ENABLE_SESSION_ID, Long.parseLong(para59));
					}
					
					String para60 = (String)ht3.get(IP_NO_PMTU_DISC);
					if(para60 != null){
						settingMap.put(IP_NO_PMTU_DISC, Long.parseLong(para60));
					}
					String para61 = (String)ht3.get(CLEAR_EXPIRE_OPERATOR);
					if(para61 != null){
						long clearDays = Long.parseLong(para61);
						// Days to milliseconds: "30" becomes 2592000000.
						settingMap.put(CLEAR_EXPIRE_OPERATOR, clearDays * 24 * 60 * 60 * 1000);
					}
					String para63 = (String)ht3.get(SOCKET_MAX_SEG);
					if(para63 != null){
						// Kept as text, like ACC_PORT.
						settingObjMap.put(SOCKET_MAX_SEG, para63);
					}
					
					String para64 = (String)ht3.get(ENABLE_WAKELOCK_DELAY);
					if(para64 != null){
					 settingMap.put(ENABLE_WAKELOCK_DELAY, Long.parseLong(para64));
					}
					String para65 = (String)ht3.get(REPORT_LOG_SERVER);
					if(para65 != null){
						settingObjMap.put(REPORT_LOG_SERVER, para65);
					}
					String para66 = (String)ht3.get(IP_SCORE_ENABLE);
					if (para66 != null) {
						// Replaces the default triple verbatim.
						settingObjMap.put(IP_SCORE_ENABLE, para66);
					}
					String para67 = (String)ht3.get(REQUEST_NUMBER_THRESHOLD);
					if(para67 != null){
						settingMap.put(REQUEST_NUMBER_THRESHOLD,Long.parseLong(para67));
					}
					String para68 = (String)ht3.get(UNQUALIFIED_REQUEST_RATIO);
					if(para68 != null){
						settingMap.put(UNQUALIFIED_REQUEST_RATIO, Long.parseLong(para68));
					}
					String para69 = (String)ht3.get(ECHO_REQUEST_SIZE);
					if(para69 != null){
						settingMap.put(ECHO_REQUEST_SIZE, Long.parseLong(para69));
					}
					String para70 = (String)ht3.get(BIND_WAIT_TIME_MIN);
					if(para70 != null){
						// Seconds to milliseconds. There is no constructor default, so readers get
						// their fallback until this arrives.
						settingMap.put(BIND_WAIT_TIME_MIN, Long.parseLong(para70) * 1000);
					} 
					String para71 = (String)ht3.get(BIND_WAIT_TIME_MAX);
					if(para71 != null){
						settingMap.put(BIND_WAIT_TIME_MAX, Long.parseLong(para71) * 1000);
					}
					
					String para74 = (String)ht3.get(TEST_MODE_REQ_INTERVAL);
					if(para74 != null){
						settingMap.put(TEST_MODE_REQ_INTERVAL, Long.parseLong(para74) * 1000);
					} // * 1000
					String para75 = (String)ht3.get(OVERLOAD_INTERVAL);
					if(para75 != null){
						// Seconds to milliseconds, again with no default.
						settingMap.put(OVERLOAD_INTERVAL, Long.parseLong(para75) * 1000);
					} // * 1000
					
				}
			}
			
			// Reached only if the WNS_SETTINGS group parsed without throwing.
			if (newSettingMap != null && newSettingMap.containsKey(TRACE_LOG)){
				Map<String, Object> ht4 = newSettingMap.get(TRACE_LOG);
				if(ht4 == null || ht4.isEmpty()){
					
				}else{
					String para14 = (String)ht4.get(ENABLE_LOG);
					if (para14 != null)
					{
					  Long EnableLog = Long.parseLong(para14);
					  settingMap.put(ENABLE_LOG, EnableLog);
						// Only exactly 1 turns file tracing on. Any other number goes to the else
						// branch and turns it off.
						if (1 == EnableLog)
						{
							String strLogleLevel = (String)ht4.get(LOG_LEVEL);
							// LOG_LEVEL must accompany ENABLE_LOG=1. If it is missing,
							// parseLong(null) throws NumberFormatException, ENABLE_LOG stays
							// stored, and the REPORT_SETTING and LOGIN_STATE groups are skipped.
							long iLogLevel = Long.parseLong(strLogleLevel);
							settingMap.put(LOG_LEVEL, iLogLevel);
							
							if (WnsLog.getInstance() != null)
							{
								WnsLog.getInstance().setFileTracerEnabled(true);
								// trace level bit masks, higher log level enables more bits
								int iLevelFile = 63;
								// Mapping: 0→48 (binary 110000), 1→56 (111000), 2→60 (111100),
								// 3→62 (111110). Any other level, including negatives, keeps 63
								// (111111).
								switch ((int) iLogLevel)
								{
									case 0:
			                            iLevelFile = 48;
			                            break;
			
			                        case 1:
			                            iLevelFile = 56;
			                            break;
			
			                        case 2:
			                            iLevelFile = 60;
			                            break;
			
			                        case 3:
			                            iLevelFile = 62;
			                            break;
			                        default:
			                            break;
								}
								// The mask is applied only when a WnsLog instance exists, though
								// LOG_LEVEL is stored either way.
								com.tencent.wns.debug.WnsTracer.setFileTraceLevel(iLevelFile);
							}

						}
						else
						{
							WnsLog.getInstance().setFileTracerEnabled(false);
						}
					}
				}
			}
			
			// Reached only if the earlier groups did not throw. Both intervals arrive in seconds
			// and are stored in milliseconds.
			if (newSettingMap != null && newSettingMap.containsKey(REPORT_SETTING)){
				Map<String, Object> ht5 = newSettingMap.get(REPORT_SETTING);
				if(ht5 == null || ht5.isEmpty()){
					
				}else{
					String para14 = (String)ht5.get(SPEED_TEST_SUCCESS_INTERVAL);
					if (para14 != null)
					{
					  settingMap.put(SPEED_TEST_SUCCESS_INTERVAL, Long.parseLong(para14) * 1000);
					}
					String para15 = (String)ht5.get(SPEED_TEST_FAIL_INTERVAL);
					if (para15 != null)
					{
					  settingMap.put(SPEED_TEST_FAIL_INTERVAL, Long.parseLong(para15) * 1000);
					}
					
				}
			}
			
			// Expiry times arrive in seconds and are stored in milliseconds. The two prompts
			// replace the default texts verbatim.
			if(newSettingMap != null &&  newSettingMap.containsKey(LOGIN_STATE)){
				Map<String, Object> ht6 = newSettingMap.get(LOGIN_STATE);
				if(ht6 == null || ht6.isEmpty()){
					
				}else{
					String para16 = (String)ht6.get(STATE_EXPIRE_TIME_QQ);
					if(para16!=null)
					  settingMap.put(STATE_EXPIRE_TIME_QQ, Long.parseLong(para16) * 1000);
					String para17 = (String)ht6.get(STATE_EXPIRE_TIME_WECHAT);
					if(para17!=null)
					  settingMap.put(STATE_EXPIRE_TIME_WECHAT, Long.parseLong(para17) * 1000);
					String para18 = (String)ht6.get(EXPIRE_TIME_MSG);
					if(para18!=null)
					  settingObjMap.put(EXPIRE_TIME_MSG, para18);
					String para19 = (String)ht6.get(RELOGIN_MSG);
					if(para19!=null)
					  settingObjMap.put(RELOGIN_MSG, para19);
				}
					
			}
			
		}
		catch (NumberFormatException ex) {
			// Only a generic message is logged, without the offending key, and values set before
			// the failure remain applied.
			WnsLog.e(TAG, "NumberFormatException fail!");
		}catch (Exception e) {
			// Catches anything else, such as a ClassCastException from a non-String value, with
			// the same partial-update outcome.
			WnsLog.e(TAG, "Exception fail!");
		}
	
	}

	/**
	 * Returns deft for a null or empty name or a key never stored. Otherwise it returns the stored
	 * long, already in the unit the constructor or onConfigUpdate chose for that key.
	 */
	public long getLong(String name, long deft) {
		if(name == null || name.length() == 0)
			return deft;
		Long re = null;
		if( settingMap == null || settingMap.containsKey(name) == false)
			return deft;
		re = settingMap.get(name);
		if (re != null)
			return re.longValue();
		else
			return deft;
	}
	/**
	 * Uses 0 as the fallback, so callers cannot tell a missing key from a stored 0.
	 */
	@Deprecated
	public long getLong(String name) {
		return getLong(name, 0);
	}
	
	/**
	 * Returns the stored object, in practice a String, or deft when the name is null, empty or
	 * never stored. Callers cast and split it themselves.
	 */
	public Object getObject(String name, Object deft){
		if(name == null || name.length() == 0 || settingObjMap == null || settingObjMap.containsKey(name) == false){
			return deft;
		}else
			return settingObjMap.get(name);
	}

	/**
	 * Static constant, initialized when the class loads and so before the constructor copies it
	 * into the object map, even though it is declared after the constructor.
	 */
	public static final String EXPIRE_TIME_MSG_DEFAULT = "由于您长时间未登录，为保护账号安全请重新登录";
	/**
	 * Default RELOGIN_MSG text, handled the same way as the expiry prompt above.
	 */
	public static final String RELOGIN_MSG_DEFAULT = "由于您密码已修改或存在盗号风险，为保护账号安全请重新登录";
	
}
