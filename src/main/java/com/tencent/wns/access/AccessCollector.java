/*
 * The one instance is shared process-wide, and every method that touches the pending list is
 * synchronized. Limits are static and volatile, so setting them affects the instance at once.
 */
package com.tencent.wns.access;

import com.tencent.wns.debug.WnsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Collects access records, passes each through the filter and the sample rate (1 in N), and
 * delivers them to the WNS log once maxCount are held, maxInterval has passed, or on forceDeliver.
 */
public class AccessCollector {
	public interface Filter {
		Statistic onStatisticCollect(Statistic report);
	}

	private static final AccessCollector instance = new AccessCollector();
	private static volatile long maxInterval = 10 * 60 * 1000L;
	private static volatile int sampleRate = 1;
	private static volatile int maxCount = 50;

	private final List<Statistic> pending = new ArrayList<Statistic>();
	private final Random random = new Random();
	private Filter filter;
	private Object client;
	private String clientIP;
	private int runMode;
	/**
	 * The interval counts from when the singleton was built, so the first time-based delivery can
	 * come before maxCount records are held.
	 */
	private long lastDeliver = System.currentTimeMillis();
	private boolean force;

	public static AccessCollector getInstance() { return instance; }
	public static void setMaxInterval(long interval) { maxInterval = interval; }
	/**
	 * Rates below 1 become 1 (keep everything), because nextInt needs a positive bound.
	 */
	public static void setSampleRate(int rate) { sampleRate = Math.max(rate, 1); }
	public static void setMaxCount(int count) { maxCount = count; }

	public Statistic create() { return new Statistic(); }
	public void setCollectFilter(Filter f) { filter = f; }
	public void setClient(Object c) { client = c; }
	public void setClientIP(String ip) { clientIP = ip; }
	public void setRunMode(int mode) { runMode = mode; }

	/**
	 * The filter may replace the record or drop it by returning null. The thresholds are checked
	 * even for a dropped or unsampled record, so an old batch still goes out on time. With
	 * maxCount 50, the 50th kept record triggers delivery.
	 */
	public synchronized void collect(Statistic s) {
		if (filter != null) {
			s = filter.onStatisticCollect(s);
		}
		if (s != null && random.nextInt(sampleRate) == 0) {
			pending.add(s);
		}
		if (pending.size() >= maxCount || System.currentTimeMillis() - lastDeliver >= maxInterval) {
			forceDeliver();
			flush();
		}
	}

	public synchronized void forceDeliver() { force = true; }

	/**
	 * Without forceDeliver first, this returns at once and the records stay pending.
	 */
	public synchronized void flush() {
		if (!force) {
			return;
		}
		for (Statistic s : pending) {
			WnsLog.i("AccessCollector", "access mode=" + runMode + " ip=" + clientIP + " client=" + client + " " + s);
		}
		pending.clear();
		force = false;
		// Restarting the clock here means the interval is measured from the last delivery.
		lastDeliver = System.currentTimeMillis();
	}
}
