/*
 * Level-gated logging to logcat that also forwards most messages to ReportUtil. Each method
 * returns early when LOG_LEVEL is above its own level, so the default of 2 passes WARN and ERROR
 * and drops INFO and DEBUG. The TAG parameters are ignored. The Java-side methods tag lines with
 * the caller's file, line and method from getCalledMsg, and the Lua methods use the fixed
 * "PandoraLua" tag. Exceptions inside logging are swallowed, and only e(String, String) prints
 * them.
 */
package com.tencent.pandora.tool;

import android.util.Log;

import com.luajava.LuaException;
import com.tencent.pandora.report.ReportUtil;

public class Logger {
	private static final String TAG = "PandoraLua";
	/**
	 * Public and mutable; setting it above 3 silences every level, including errors.
	 */
	public static int LOG_LEVEL = 2;
	public static int DEBUG = 0;
	public static int INFO = 1;
	public static int WARN = 2;
	public static int ERROR = 3;
	public static int FATAL = 4;

	/**
	 * ERROR
	 * 
	 * @param TAG
	 * @param e
	 */
	public static void e(String TAG, Exception e) {
		try {
			if (LOG_LEVEL > ERROR) {
				return;
			}
			Log.e(getCalledMsg(), e.getMessage());
			e.printStackTrace();
			ReportUtil.getInstance().exceptionReport(e, "1");
		} catch (Exception ex) {
		}
	}

	/**
	 * ERROR
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void e(String TAG, String msg) {
		try {
			if (LOG_LEVEL > ERROR) {
				return;
			}
			Log.e(getCalledMsg(), msg);
			// Both getCalledMsg calls sit directly in this method, so they name the same caller
			// frame.
			ReportUtil.getInstance().sdkReport("[ERROR]" + getCalledMsg() + msg, "1", "1");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * WARN
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void w(String TAG, String msg) {
		try {
			if (LOG_LEVEL > WARN) {
				return;
			}
			Log.w(getCalledMsg(), msg);
			ReportUtil.getInstance().sdkReport("[WARN]" + getCalledMsg() + msg, "1", "0");
		} catch (Exception ex) {
		}
	}

	/**
	 * INFO
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void i(String TAG, String msg) {
		try {
			if (LOG_LEVEL > INFO) {
				return;
			}
			Log.i(getCalledMsg(), msg);
			ReportUtil.getInstance().sdkReport("[INFO]" + getCalledMsg() + msg, "1", "0");
		} catch (Exception ex) {
		}
	}

	/**
	 * DEBUG
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void d(String TAG, String msg) {
		try {
			if (LOG_LEVEL > DEBUG) {
				return;
			}
			// Debug output stays in logcat and is never sent to ReportUtil.
			Log.d(getCalledMsg(), msg);
		} catch (Exception ex) {
		}
	}

	/**
	 * lua ERROR
	 * 
	 * @param msg
	 */
	public static void e_lua(String msg) {
		try {
			if (LOG_LEVEL > ERROR) {
				return;
			}
			Log.e(TAG, msg);
			// Lua errors go to luaErrorReport with code "8001" rather than to sdkReport.
			ReportUtil.getInstance().luaErrorReport(msg, "8001");
		} catch (Exception e) {
		}
	}

	/**
	 * lua WARN
	 * 
	 * @param msg
	 */
	public static void w_lua(String msg) {
		try {
			if (LOG_LEVEL > WARN) {
				return;
			}
			Log.w(TAG, msg);
			// getCalledMsg here names the Java caller of w_lua, not a place in Lua code.
			ReportUtil.getInstance().sdkReport("[WARN]" + getCalledMsg() + msg, "1", "0");
		} catch (Exception e) {
		}
	}

	/**
	 * lua INFO
	 * 
	 * @param msg
	 */
	public static void i_lua(String msg) {
		try {
			if (LOG_LEVEL > INFO) {
				return;
			}
			Log.i(TAG, msg);
			ReportUtil.getInstance().sdkReport("[INFO]" + getCalledMsg() + msg, "1", "0");
		} catch (Exception e) {
		}
	}

	/**
	 * lua DEBUG
	 * 
	 * @param msg
	 */
	public static void d_lua(String msg) {
		try {
			if (LOG_LEVEL > DEBUG) {
				return;
			}
			Log.d(TAG, msg);
		} catch (Exception e) {
		}
	}

	/**
	 * FATAL，不做任何输出
	 * 
	 * @param msg
	 */
	public static void f(String msg) {
	}

	/**
	 * 输出lua 错误信息. 获取到错误信息后，直通到控制台，不做任何改动.
	 * 
	 * @param e LuaException
	 */
	public static void lua_e(LuaException e) {
		try {
			if (LOG_LEVEL > ERROR) {
				return;
			}
			e.printStackTrace();
		} catch (Exception ex) {
		}
	}

	/**
	 * 描 述: 调用 getCalledMsg() 的文件名、行号和函数名
	 * 
	 * @return
	 */

	private static String getCalledMsg() {
		String ret = "[getCalledMsg null]";
		try {
			// Frame 0 is getCalledMsg, frame 1 is the Logger method and frame 2 is its caller. A
			// shorter stack throws, which is caught, and the placeholder is kept.
			StackTraceElement lastFunctionItem = (new Throwable()).getStackTrace()[2];
			ret = "[" + lastFunctionItem.getFileName() + "]" + "[Line:" + lastFunctionItem.getLineNumber() + "]" + "[" + lastFunctionItem.getMethodName() + "()]";
		} catch (Exception e) {
		}
		return ret;
	}
}
