/*
 * Each static method forwards to WnsTracer.autoTrace with a level bit: 1, 2, 4, 8 and 16 for v
 * through e. These are the same bits that WnsTracer's file level mask tests, and a throwable is
 * passed on when one is given.
 */
package com.tencent.wns.debug;

/**
 * The service side's log: each line goes through WnsTracer at its level.
 */
public class WnsLog {
	/**
	 * A single shared instance; its one instance method is the file switch.
	 */
	private static final WnsLog instance = new WnsLog();

	public static WnsLog getInstance() { return instance; }

	/**
	 * Turns only the file output on or off; lines still go to logcat either way.
	 */
	public void setFileTracerEnabled(boolean enabled) { WnsTracer.fileEnabled = enabled; }

	public static void v(String tag, String msg) { WnsTracer.autoTrace(1, tag, msg, null); }
	public static void v(String tag, String msg, Throwable tr) { WnsTracer.autoTrace(1, tag, msg, tr); }
	public static void d(String tag, String msg) { WnsTracer.autoTrace(2, tag, msg, null); }
	public static void d(String tag, String msg, Throwable tr) { WnsTracer.autoTrace(2, tag, msg, tr); }
	public static void i(String tag, String msg) { WnsTracer.autoTrace(4, tag, msg, null); }
	public static void i(String tag, String msg, Throwable tr) { WnsTracer.autoTrace(4, tag, msg, tr); }
	public static void w(String tag, String msg) { WnsTracer.autoTrace(8, tag, msg, null); }
	public static void w(String tag, String msg, Throwable tr) { WnsTracer.autoTrace(8, tag, msg, tr); }
	public static void e(String tag, String msg) { WnsTracer.autoTrace(16, tag, msg, null); }
	public static void e(String tag, String msg, Throwable tr) { WnsTracer.autoTrace(16, tag, msg, tr); }
}
