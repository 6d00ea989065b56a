/*
 * Ends a long-running idle process. When enabled, a 30 second SimpleClock checks whether more than
 * SUICIDE_TIMESPAN has passed since WnsGlobal's startup while the app is in power-saving state. If
 * so, it sends the client event 4 with this pid, and it exits directly if that cannot be sent.
 * rescueClient separately broadcasts a reborn notice after a delay.
 */
package com.tencent.wns.service;

import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.debug.WnsLog;

public class WnsSuicide {

	private static final long INTERVAL_CHECK_SUICIDE = 30000L;

	/**
	 * -------------------------------------------------------------------------
	 * Suicide
	 * -------------------------------------------------------------------------
	 */
	private static boolean SUICIDE_ENABLED = true;
	private static long SUICIDE_TIMESPAN = 12 * 60 * 60 * 1000L;

	private static SimpleClock SUICIDE_CLOCK = null;

	private static OnClockListener SUICIDE_CLOCK_LISTENER = new OnClockListener() {
		@Override
		public boolean onClockArrived(Clock sender) {
			if (isSuicideTime()) {
				// 先通知客户端关闭进程，通知失败则直接退出
				boolean notified = WnsNotify.sendEvent(4, android.os.Process.myPid());
				if (!notified) {
					System.exit(0);
				}
			}
			return true;
		}
	};

	public static final void setEnabled(boolean enabled) {
		SUICIDE_ENABLED = enabled;

		if (null != SUICIDE_CLOCK) {
			// Cancels any earlier clock before arming a new one, so repeated calls never stack
			// checks; disabling only cancels.
			SimpleClock.cancel(SUICIDE_CLOCK);
		}

		if (enabled) {

			SUICIDE_CLOCK = SimpleClock.set(INTERVAL_CHECK_SUICIDE, INTERVAL_CHECK_SUICIDE, SUICIDE_CLOCK_LISTENER);

			WnsLog.v("WnsBinder", "Suicide Clock Enabled :) ");
		}
	}

	public static final void setTimespan(long timespan) {
		SUICIDE_TIMESPAN = timespan;
	}

	public static boolean isSuicideTime() {
		// For example, 13 hours after startup with the app backgrounded for 20 minutes this is
		// true; at 13 hours in the foreground it is false.
		return (SUICIDE_ENABLED && WnsGlobal.startupTimespan() > SUICIDE_TIMESPAN && WnsGlobal.isPowerSave());
	}

	public static void rescueClient(long value) {
		// Non-positive values fall back to 10 s: rescueClient(0) waits 10000 ms on a pool thread
		// before calling sendReborn, and an interrupt only ends the wait early.
		final long delay = (value > 0) ? value : 10000L;
		WnsThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				WnsLog.e("WnsBinder", "Client will be Restored in " + delay + " ms");
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				WnsNotify.sendReborn();
			}
		});
	}
}
