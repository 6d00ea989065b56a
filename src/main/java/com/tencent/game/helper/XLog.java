package com.tencent.game.helper;

import android.os.SystemClock;
import android.util.Log;

public class XLog {
	private static final String TAG = "m3e";
	/**
	 * Set at class load, so the first time() call measures from then.
	 */
	private static long sLastTime = SystemClock.elapsedRealtime();

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** Logs at the error level, so that the line shows whatever the log filter. */
	public static void f(String msg) {
		Log.e(TAG, msg);
	}

	/** Logs the milliseconds passed since the previous time mark. */
	public static void time(String msg) {
		long now = SystemClock.elapsedRealtime();
		Log.i(TAG, msg + " (" + (now - sLastTime) + " ms)");
		// Each call moves the mark, so the next call measures from here.
		sLastTime = now;
	}
}
