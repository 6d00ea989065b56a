/*
 * Has the same five levels as WnsLog, each with and without a Throwable. Each method passes its
 * tag, message and throwable unchanged to the WnsLog method of the same name, so client lines
 * appear beside service lines in one log.
 */
package com.tencent.wns.client.log;

import com.tencent.wns.debug.WnsLog;

/**
 * The client side's log; it writes through the same tracer as the service side.
 */
public class WnsClientLog {
	public static void v(String tag, String msg) { WnsLog.v(tag, msg); }
	public static void v(String tag, String msg, Throwable tr) { WnsLog.v(tag, msg, tr); }
	public static void d(String tag, String msg) { WnsLog.d(tag, msg); }
	public static void d(String tag, String msg, Throwable tr) { WnsLog.d(tag, msg, tr); }
	public static void i(String tag, String msg) { WnsLog.i(tag, msg); }
	public static void i(String tag, String msg, Throwable tr) { WnsLog.i(tag, msg, tr); }
	public static void w(String tag, String msg) { WnsLog.w(tag, msg); }
	public static void w(String tag, String msg, Throwable tr) { WnsLog.w(tag, msg, tr); }
	public static void e(String tag, String msg) { WnsLog.e(tag, msg); }
	public static void e(String tag, String msg, Throwable tr) { WnsLog.e(tag, msg, tr); }
}
