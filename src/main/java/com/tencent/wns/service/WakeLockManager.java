package com.tencent.wns.service;

import android.content.Context;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Partial wake locks handed out by number: acquire gives a number that release takes back.
 */
public class WakeLockManager {
	private static final WakeLockManager instance = new WakeLockManager();
	/**
	 * SparseArray is not thread-safe, so every access is synchronized.
	 */
	private final SparseArray<PowerManager.WakeLock> locks = new SparseArray<PowerManager.WakeLock>();
	private int seq;

	public static WakeLockManager getInstance() {
		return instance;
	}

	public int acquire(Context context) {
		return acquire(context, 0);
	}

	/** With a timeout above 0 the lock also ends by itself after that many milliseconds. */
	public synchronized int acquire(Context context, long timeout) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Ids start at 1, and each lock's tag carries its id.
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wns:" + (++seq));
		// Not reference counted, so one release ends the lock.
		lock.setReferenceCounted(false);
		if (timeout > 0) {
			lock.acquire(timeout);
		} else {
			lock.acquire();
		}
		// Timed locks also stay here until release takes their id.
		locks.put(seq, lock);
		return seq;
	}

	public synchronized void release(int id) {
		PowerManager.WakeLock lock = locks.get(id);
		// An unknown or already released id does nothing.
		locks.remove(id);
		if (lock != null) {
			lock.release();
		}
	}
}
