/*
 * Collects log text and exceptions and hands them to the upload components. init stores the
 * context and user identifiers in static fields, picks the log directory and initialises
 * HttpManager. If the network is connected, init also starts an upload of stored logs to
 * uploadUrl. sendLogData and writeLuaException prefix the text with a timestamp and queue a
 * TCPLogManagerTask of type 1 or 2, but do nothing until init has set mContext. uploadUserLog
 * starts a background HTTP upload when its flag is 1. All state is static and shared by every
 * caller in the process.
 */
package com.tencent.pandora.logcollect;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.pandora.logcollect.upload.HttpManager;
import com.tencent.pandora.logcollect.upload.TCPLogManagerTask;
import com.tencent.pandora.logcollect.upload.TCPLogUploadManager;
import com.tencent.pandora.logcollect.upload.UploadLogManager;
import com.tencent.pandora.logcollect.util.SDKFileName;
import com.tencent.pandora.logcollect.util.SDKLogReportModel;
import com.tencent.pandora.logcollect.util.SDKManager;
import com.tencent.pandora.logcollect.util.SDKNetWorkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionalLogCollect {
	/**
	 * These identifier fields are assigned by init and are never read in this class.
	 */
	public static String strOpenids,strSdkVersions,strUserips,strRoleid;
	/**
	 * Records the last flag passed to uploadUserLog, whether or not that flag started an upload.
	 */
	private static int TCPSwitchs=0;
	private static boolean isDebug =false;
	public static SDKLogReportModel srm=null;
	public static Context mContext = null;
	/** The log upload server; a run or test may point it at another server. */
	public static String uploadUrl = "http://logupload.example/control/UploadTxtNew.php";
	/**
	 * Null until setFilePath runs; set to "" when no storage location can be chosen or the lookup
	 * throws.
	 */
	private static String filePath;
	
	public static String getFilePath() {
		return filePath;
	}
	
	/**
	 * With a context, debug mode plus mounted external storage selects the external root, and
	 * anything else selects the app's internal files directory. Without a context, the external
	 * root is used if mounted, otherwise "". It reads isDebug, so setDebug must run first for the
	 * debug choice to apply.
	 */
	public static void setFilePath() {
		try {
			if(mContext!=null){
				if(isDebug() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){   
					//调试阶段若sdcard可用，日志存储到sdcard根目录
					filePath = Environment.getExternalStorageDirectory().toString();
	        	}else{   
	        		filePath = mContext.getFilesDir().getAbsolutePath();
	        	}  
		 	}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		 		filePath = Environment.getExternalStorageDirectory().toString();
		 	}else{
		 		filePath = "";
		 	}
		} catch (Exception e) {
			filePath = "";
		}
	}
	
	/**
	 * 初始化相关数据，第一次接入使用此方法，且带调用参数
	 * @param context
	 * @param strSdkVersion
	 * @param debug
	 * @param strOpenid
	 * @param strUserip
	 * @param uUrl
	 * @param strAppid
	 * @param strRoleid
	 */
	public static void init(Context context,
			String strSdkVersion,String debug,String strOpenid, String strUserip,
			String uUrl, final String strAppid,String strRoleid){
		try {
			if (null != context) {
				// The chained assignment gives SDKManager the same context, so both classes see
				// the context that init received.
				mContext = SDKManager.mContext = context;
				strSdkVersions = strSdkVersion;
				strOpenids = strOpenid;
				strUserips= strUserip;
				ExceptionalLogCollect.strRoleid = strRoleid;
				// setDebug must come before setFilePath, because setFilePath reads the debug flag
				// when it picks the directory.
				setDebug(debug);
				setFilePath();
				HttpManager.init(strAppid,ExceptionalLogCollect.strOpenids,"1");
				//判断网络
				if(mContext == null || SDKNetWorkUtil.getInstance().isNetworkConnected(mContext)){ 
						UploadLogManager.getInstance(mContext).uploadLogFile(uploadUrl);	
				}
			}
		} catch (Exception e) {
			// An exception stops the remaining steps, and the fields already assigned keep their
			// new values.
			e.printStackTrace();
		} 	
	}
	
	/**
	 * 用于纯lua的项目
	 * @param context
	 * @param strSdkVersion
	 * @param strOpenid
	 * @param strUserip
	 * @param uUrl
	 * @param strAppid 
	 * @param strRoleid
	 */
	public static void init(Context context,String strSdkVersion,
			String strOpenid, String strUserip,
			String uUrl, final String strAppid,String strRoleid){
		try {
			if (null != context) {
				mContext = SDKManager.mContext = context;
				strSdkVersions = strSdkVersion;
				strOpenids = strOpenid;
				strUserips= strUserip;
				ExceptionalLogCollect.strRoleid = strRoleid;
				// This overload never calls setDebug, so isDebug keeps its current value (false
				// unless set earlier), and setFilePath chooses by that value.
				setFilePath();
				HttpManager.init(strAppid,ExceptionalLogCollect.strOpenids,"1");
				//判断网络
				if(mContext == null || SDKNetWorkUtil.getInstance().isNetworkConnected(mContext)){
					UploadLogManager.getInstance(mContext).uploadLogFile(uploadUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 用户接口，提供给用户自行调用
	 */
	public static void uploadUserLog(int flag){
		try {
			TCPSwitchs = flag;
			if(1 ==flag){
				// The upload runs on a new thread, so the caller returns at once and does not wait
				// for the HTTP transfer.
				Thread thread = new Thread(){
					public void run() {
						SDKFileName.uploadHttpData(uploadUrl);
				    }
				};
				thread.start();
			}else{
				Log.d("ExceptionalLogCollect", "do not uploadUserLog");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * lua逻辑发生异常的数据记录
	 * @param strRespara
	 */
	public static void writeLuaException(String strRespara) {
		try {
			if(null != mContext){
				// Type 2 marks Lua exceptions, and sendLogData uses type 1. The text is queued as
				// "[time]message"; a missing context or any failure drops the record silently.
				TCPLogManagerTask task= new TCPLogManagerTask(getContent(strRespara),2);
				TCPLogUploadManager.getInstance().uploadLog(task);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * lua逻辑发生异常的数据记录
	 * @param ex
	 */
	public static void writeLuaException(Exception ex) {
		try {
			if(null != mContext){
				// The full stack trace, prefixed with "[ERROR]", is queued as a type 2 record.
				TCPLogManagerTask task= new TCPLogManagerTask(getContent(formatExceptionToString(ex)),2);
				TCPLogUploadManager.getInstance().uploadLog(task);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 开发者在任意位置都可调用的DLOG
	 * @param strRespara
	 */
	public static void sendLogData(String strRespara) {
		try {
			if(null != mContext){
				// Type 1 record: developer debug text with a timestamp prefix, queued only after
				// init has set mContext.
				TCPLogManagerTask task= new TCPLogManagerTask(getContent(strRespara),1);
				TCPLogUploadManager.getInstance().uploadLog(task);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 开发者在任意位置都可调用的DLOG
	 * @param ex
	 */
	public static void sendLogData(Exception ex) {
		try {
			if(null != mContext){
				TCPLogManagerTask task= new TCPLogManagerTask(getContent(formatExceptionToString(ex)),1);
				TCPLogUploadManager.getInstance().uploadLog(task);
			}
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 根据上报开关和当前网络判断是否可以上报
	 */
	private static boolean canReport(int Switch) {
		// Maps the switch to a decision: 0 gives false, 1 gives true only on WiFi, and 2 gives
		// true. Any other value, such as 3 or -1, matches no case and stays false.
		boolean isCanReport = false;
		if (Switch < 0)
			isCanReport = false;
		switch (Switch) {
		case 0:// 不开启自动采集
			isCanReport = false;
			break;
		case 1:// 仅 WiFi 联网时，自动采集并上报数据
			if (SDKNetWorkUtil.getInstance().isWifiConnected(mContext)) {
				isCanReport = true;
			} else {
				isCanReport = false;
			}
			break;
		case 2:// 有网络时立刻采集并上报数据
			isCanReport = true;
			break;
		}
		return isCanReport;

	} 
	
	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public static String getTime() {
		String resultTime = "";
		try {
			//                                    定义输出时间格式
			long time = System.currentTimeMillis();
			// Produces the current local time in this pattern; if formatting throws, the fallback
			// text "[time]" is returned instead.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			resultTime = sdf.format(new Date(time));
		} catch (Exception e) {
			resultTime = "[time]";
			e.printStackTrace();
		}
		return resultTime;
	}
	
	/**
	 * 生成内容
	 * @return
	 */
	private static String getContent(String mContent) {
		String strContent = "";
		try {
			//                        生成显示内容
			strContent = "[" + getTime() + "]" + mContent;
		} catch (Exception e) {
			strContent = "";
			e.printStackTrace();
		}
		return strContent;
	}

	/**
	 * 将exception信息转换为String格式
	 * @param e Exception
	 * @return 格式化后的String
	 */
	private static String formatExceptionToString(Exception e) {
		String strException = "";
		try { 
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// printStackTrace into the StringWriter captures the message, every frame and the
			// cause chain as one string.
			e.printStackTrace(pw);
			strException = "[ERROR]" + sw.toString();
		} catch (Exception ex) {
			strException = "ExceptionLogcollect formatException() catched exception-" + ex.getMessage();
		}
		return strException;
	}
	
	/** 
	* @return 当前debug状态 
	*/  
	public static boolean isDebug() {  
		return isDebug;  
	}  
	/** 
	* 设置debug模式，默认debug模式为关闭状态 
	* @param flag 
	* flag为非空且为“1”为开启，其他状态为关闭 
	*/  
	public static void setDebug(String flag) {  
		try {
			// Only the exact string "1" turns debug on; null, "", "true" or " 1" all leave it off.
			boolean isDebugT = !TextUtils.isEmpty(flag)&&"1".equals(flag);  
			isDebug = isDebugT;
		} catch (Exception e) {
			isDebug = false;
		}  
	}  
	
	
}
