/*
 * Holds process-wide service state: the current Client, the startup time, and a foreground,
 * background or power-saving state derived from when the app last went to the background.
 * setBackground records or clears that start time. checkRuntimeState runs from a 10 second
 * SimpleClock, from alarm ticks and on every flag change; it reports the run mode to
 * AccessCollector and tells RuntimeStateListener objects when the state changes. It also keeps a
 * command list that makes collected statistics get a .qq suffix, and builds the QUA string used by
 * Stream.
 */
package com.tencent.wns.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.protocol.Stream;
import com.tencent.wns.debug.WnsLog;

import java.util.ArrayList;
import java.util.List;

public final class WnsGlobal {

	private static Client client = new Client();
	public static long STARTUP_TIME = SystemClock.elapsedRealtime();

	public static final void setClient(Client client) {
		WnsGlobal.client = client;
		// The client must not be null, since getAppId is called on it; its app id and derived QUA
		// string are pushed into Stream here.
		Stream.setAppID(client.getAppId());
		Stream.setQUA(getAppQua(client));
	}

	public static final Client getClient() {
		return client;
	}

	public static final long startupTimespan() {
		return SystemClock.elapsedRealtime() - STARTUP_TIME;
	}

	/**
	 * Zero means foreground; any other value is the elapsedRealtime at which the app went to the
	 * background.
	 */
	private static volatile long BACKGROUND_BEGIN_TIME = 0L;
	private static long POWERSAVE_TIMESPAN = 15 * 60 * 1000L;

	/**
	 * -------------------------------------------------------------------------
	 * 系统运行状态
	 * -------------------------------------------------------------------------
	 */

	public enum RuntimeState {
		Foreground, Background, PowerSaving
	}

	private static RuntimeState LAST_STATE = RuntimeState.Background;

	public static interface RuntimeStateListener {

		void onRuntimeStateListener(RuntimeState lastState, RuntimeState nowState);
	}

	private static final List<RuntimeStateListener> RUNTIME_STATE_LISTENERS = new ArrayList<RuntimeStateListener>();
	private static final OnClockListener RUNTIME_STATE_CLOCK = new OnClockListener() {
		@Override
		public boolean onClockArrived(Clock sender) {
			WnsGlobal.checkRuntimeState();
			return true;
		}
	};

	static {
		// Polls every 10 s because crossing the 15 minute POWERSAVE_TIMESPAN fires no event of its
		// own. The begin time is also set here, so the process starts out in Background until
		// setBackground(false) is called.
		SimpleClock.set(1000 * 10, 1000 * 10, RUNTIME_STATE_CLOCK);
		BACKGROUND_BEGIN_TIME = SystemClock.elapsedRealtime();
	}

	public static void checkRuntimeState() {
		synchronized (WnsGlobal.class) {
			RuntimeState nowState = getRuntimeState();

			int state = 2;
			if (nowState.equals(RuntimeState.Foreground)) {
				state = 0;
			} else if (nowState.equals(RuntimeState.Background)) {
				state = 1;
			}

			AccessCollector.getInstance().setRunMode(state);

			// Listeners hear only real transitions, and they receive the old state because
			// LAST_STATE is updated after the loop; the run mode above is reported on every call.
			// Run mode is 0 for Foreground, 1 for Background and 2 for PowerSaving.
			if (nowState != LAST_STATE) {
				WnsLog.w("WnsMain", "Runtime State Changed from " + LAST_STATE + " → " + nowState);

				Object[] listeners;

				synchronized (RUNTIME_STATE_LISTENERS) {
					listeners = RUNTIME_STATE_LISTENERS.toArray();
				}

				for (Object listenerObject : listeners) {
					RuntimeStateListener listener = (RuntimeStateListener) listenerObject;
					listener.onRuntimeStateListener(LAST_STATE, nowState);
				}
			}

			LAST_STATE = nowState;
		}
	}

	public static final boolean isForeground() {
		return BACKGROUND_BEGIN_TIME < 1L;
	}

	public static final boolean isBackground() {
		// For example, 10 minutes after backgrounding this is true; from 15 minutes on,
		// isPowerSave takes over.
		return BACKGROUND_BEGIN_TIME > 0L && SystemClock.elapsedRealtime() - BACKGROUND_BEGIN_TIME < POWERSAVE_TIMESPAN;
	}

	public static final boolean isPowerSave() {
		return BACKGROUND_BEGIN_TIME > 0L && SystemClock.elapsedRealtime() - BACKGROUND_BEGIN_TIME >= POWERSAVE_TIMESPAN;
	}

	public static final boolean isBackgroundOrPowerSaving() {
		return BACKGROUND_BEGIN_TIME > 0L;
	}

	public static RuntimeState getRuntimeState() {
		return isForeground() ? RuntimeState.Foreground : (isBackground() ? RuntimeState.Background : RuntimeState.PowerSaving);
	}

	public static void setBackground(boolean isBackground) {
		synchronized (WnsGlobal.class) {
			boolean lastBackground = isBackgroundOrPowerSaving();

			// Acts only when the flag flips, so repeated background calls keep the original begin
			// time instead of pushing power-saving further away.
			if (lastBackground != isBackground) {
				BACKGROUND_BEGIN_TIME = isBackground ? SystemClock.elapsedRealtime() : 0L;
				checkRuntimeState();
			}
		}
	}

	public static void addRuntimeStateListener(RuntimeStateListener listener) {
		synchronized (RUNTIME_STATE_LISTENERS) {
			RUNTIME_STATE_LISTENERS.add(listener);
		}
	}

	public static void removeRuntimeStateListener(RuntimeStateListener listener) {
		synchronized (RUNTIME_STATE_LISTENERS) {
			RUNTIME_STATE_LISTENERS.remove(listener);
		}
	}

	/**
	 * -------------------------------------------------------------------------
	 * 命中列表的命令在统计上报时追加 .qq
	 * -------------------------------------------------------------------------
	 */

	private static String[] guestPrefixList = {};

	public static void setGuestPrefix(String prefixList) {

		try {
			String[] array = prefixList.split(";");
			guestPrefixList = array;
		} catch (Exception e) {
			// If split throws, as it does for a null argument, the list becomes null and
			// needGuestPrefix then matches nothing.
			guestPrefixList = null;
		}

		// The filter reads guestPrefixList at collect time, so later calls to this method change
		// which commands match.
		AccessCollector.getInstance().setCollectFilter(new AccessCollector.Filter() {
			@Override
			public Statistic onStatisticCollect(Statistic report) {
				String command = report.getValue(10);
				// 增加.qq逻辑
				if (needGuestPrefix(command)) {
					report.setValue(10, command + ".qq");
				}

				return report;
			}
		});
	}

	public static boolean needGuestPrefix(String command) {
		if (guestPrefixList != null) {
			for (String cmdInList : guestPrefixList) {
				// Compares whole strings, not prefixes: with "a;b", the command "a" becomes "a.qq"
				// but "ab" is left as is.
				if (cmdInList.equals(command)) {
					return true;
				}
			}
		}

		return false;
	}

	public static String getAppQua(Client client) {

		String version = (client != null) ? client.getVersion() : null;
		String channel = (client != null) ? client.getChannelId() : null;

		if (TextUtils.isEmpty(version)) {
			version = "1.0.0";
		}

		if (TextUtils.isEmpty(channel)) {
			channel = "CLOUD";
		}

		// With a null client or empty fields, the result is V1_AND_APP_1.0.0_1_CLOUD_A.
		return "V1_AND_APP_" + version + "_1_" + channel + "_A";
	}

	public static String getAppQua() {
		return getAppQua(getClient());
	}

}
