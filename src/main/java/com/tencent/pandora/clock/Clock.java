/*
 * Abstract timer base holding an interval in milliseconds, an id and an arrival listener. The only
 * constructor sets all three; after that the id and listener are fixed while the interval stays
 * settable, and each subclass supplies cancel.
 */
package com.tencent.pandora.clock;

/**
 * 
 * 定时器对应的抽象基类Clock
 * 
 */
public abstract class Clock {
	/** 几毫秒后到点 */
	private long interval = 10000;

	/** 时钟ID */
	private int clockId = -1;

	/** 时间到点回调 */
	private OnClockListener listener;
	
	protected Clock(int clockId, long interval,
			OnClockListener listener) {
		setInterval(interval);
		setClockId(clockId);
		setListener(listener);
	}
	
	// 取消定时器
	public abstract void cancel();

	// ----------------getter-and-setter----------------
	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getClockId() {
		return clockId;
	}

	private void setClockId(int clockId) {
		this.clockId = clockId;
	}

	public OnClockListener getListener() {
		return listener;
	}

	private void setListener(OnClockListener listener) {
		this.listener = listener;
	}
}
