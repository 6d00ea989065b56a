package com.tencent.wns.timer;

import java.io.Serializable;

/**
 * A timer that WnsTimerCenter keeps: it fires while the time lies between start and end.
 */
public class WnsTimer implements Serializable {
	public final String id;
	/**
	 * Final, so a timer's window changes only by replacing the timer.
	 */
	public final long start;
	public final long end;
	public final boolean wifiOnly;

	public WnsTimer(String id, long start, long end, boolean wifiOnly) {
		this.id = id;
		this.start = start;
		this.end = end;
		this.wifiOnly = wifiOnly;
	}
}
