/*
 * Measures how long service failures persist while the app is in the foreground, and judges from
 * that whether the service counts as crashed. Accumulated durations are kept in a
 * SharedPreferences file, and in-memory start timestamps are kept in static fields. crashRecord
 * starts a failure clock. turnToBackgroudRecord folds elapsed time into the stored durations and
 * stops the clocks. turnToFrontRecord reloads the durations and restarts the clocks that are
 * nonzero, and sucessRecord wipes all of it. isWnsServiceCrash combines clock and duration for the
 * first and the latest failure runs and checks them against a five-minute limit.
 */
package com.tencent.wns.util;

import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

public class WnsCrashProtectUtil {
	final public static String WNS_SUCCESS_SYSTEM_TIME = "WNS_SUCCESS_SYSTEM_TIME";
	/**
	 * Despite the name, turnToBackgroudRecord stores an accumulated duration in milliseconds under
	 * this key, not a system time.
	 */
	final public static String WNS_LAST_FAIL_SYSTEM_TIME = "WNS_LAST_FAIL_SYSTEM_TIME";
	final public static String WNS_FIRST_FAIL_SUSTAIN_TIME = "WNS_FIRST_FAIL_SUSTAIN_TIME";
	final public static String WNS_FAIL_SYSTEM_TIME = "WNS_FAIL_SYSTEM_TIME";// this value is unused
	final public static String WNS_FAIL_FLAG = "WNS_FAIL_FLAG";

	private static String TAG = "WnsCrashProtectUtil";

	private static long failTolerantMaxTime = 300 * 1000;// maximum tolerated failure time = 5 minutes
	/**
	 * Milliseconds of the first failure run accumulated in earlier foreground periods; a fresh
	 * crashRecord reads it from preferences while it is 0.
	 */
	private static long fistSustainTime = 0L;
	private static long lastSustainTime = 0L;
	/**
	 * Wall-clock start of the current foreground stretch of the first failure run, or 0 when that
	 * clock is stopped.
	 */
	private static long fistFailTime = 0L;
	private static long lastFailTime = 0L;

	/**
	 * The first crash, with nothing stored or running, starts the first-failure clock. Any later
	 * crash restarts the latest-failure clock and zeroes that run's stored and in-memory duration,
	 * so the latest run is timed from this crash alone.
	 */
	public static void crashRecord() {
		final SharedPreferences prefer = Global.getContext().getSharedPreferences(WNS_FAIL_FLAG, 0);
		// Reading only while the cached value is 0 keeps a value already restored by
		// turnToFrontRecord.
		if (fistSustainTime == 0L)
			fistSustainTime = prefer.getLong(WNS_FIRST_FAIL_SUSTAIN_TIME, 0L);

		if (fistSustainTime <= 0L && fistFailTime <= 0L) {
			fistFailTime = System.currentTimeMillis();
		} else {
			lastFailTime = System.currentTimeMillis();
			prefer.edit().putLong(WNS_LAST_FAIL_SYSTEM_TIME, 0L).commit();
			lastSustainTime = 0L;
		}

		WnsLog.d(TAG, "crashRecord ,fistFailTime:" + fistFailTime + ",lastFailTime:" + lastFailTime + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + fistSustainTime);
	};

	/**
	 * Zeroes both persisted durations and all four in-memory values, so the next crashRecord
	 * begins a new first-failure run.
	 */
	public static void sucessRecord() {
		final SharedPreferences prefer = Global.getContext().getSharedPreferences(WNS_FAIL_FLAG, 0);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putLong(WNS_FIRST_FAIL_SUSTAIN_TIME, 0);
		edit.putLong(WNS_LAST_FAIL_SYSTEM_TIME, 0);
		edit.commit();

		fistFailTime = 0L;
		lastFailTime = 0L;
		fistSustainTime = 0L;
		lastSustainTime = 0L;

		WnsLog.d(TAG, "sucessRecord ,fistFailTime:" + fistFailTime + ",lastFailTime:" + lastFailTime + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + fistSustainTime);

	}

	/**
	 * Adds the time since each running clock started to its duration and persists it. For example,
	 * a stored 120000 ms plus a clock started 30 s ago writes 150000.
	 */
	public static void turnToBackgroudRecord() {
		final SharedPreferences prefer = Global.getContext().getSharedPreferences(WNS_FAIL_FLAG, 0);
		SharedPreferences.Editor edit = prefer.edit();
		if (fistFailTime > 0L)
			edit.putLong(WNS_FIRST_FAIL_SUSTAIN_TIME, fistSustainTime + (System.currentTimeMillis() - fistFailTime));
		if (lastFailTime > 0L)
			edit.putLong(WNS_LAST_FAIL_SYSTEM_TIME, lastSustainTime + (System.currentTimeMillis() - lastFailTime));
		edit.commit();

		// Stopping the clocks keeps background time out of the totals; the durations themselves
		// are reloaded from preferences in turnToFrontRecord.
		fistFailTime = 0L;
		lastFailTime = 0L;
		WnsLog.d(TAG, "turnToBackgroudRecord ,fistFailTime:" + fistFailTime + ",lastFailTime:" + lastFailTime + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + fistSustainTime);

	}

	/**
	 * Restarts a clock only for a run with a nonzero saved duration, so each run resumes from its
	 * total and not from its original start time.
	 */
	public static void turnToFrontRecord() {
		final SharedPreferences prefer = Global.getContext().getSharedPreferences(WNS_FAIL_FLAG, 0);
		{
			fistSustainTime = prefer.getLong(WNS_FIRST_FAIL_SUSTAIN_TIME, 0L);
			lastSustainTime = prefer.getLong(WNS_LAST_FAIL_SYSTEM_TIME, 0L);
		}

		if (fistSustainTime > 0L)
			fistFailTime = System.currentTimeMillis();
		if (lastSustainTime > 0L)
			lastFailTime = System.currentTimeMillis();
		WnsLog.d(TAG, "turnToFrontRecord ,fistFailTime:" + fistFailTime + ",lastFailTime:" + lastFailTime + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + fistSustainTime);

	}

	public static boolean isWnsServiceCrash() {
		boolean ret = false;
		// With no backgrounding, a first crash 6 minutes ago and a latest crash 1 minute ago give
		// 360000 > 300000 and 60000 < 300000, so the result is true. If the latest clock is 0, now
		// minus 0 is huge and the second test fails.
		if ((System.currentTimeMillis() - fistFailTime + fistSustainTime) > failTolerantMaxTime && (System.currentTimeMillis() - lastFailTime + lastSustainTime) < failTolerantMaxTime) {
			WnsLog.d(TAG, "Wns Service Crash!!!!!!!");
			ret = true;
		}

		return ret;
	}

}
