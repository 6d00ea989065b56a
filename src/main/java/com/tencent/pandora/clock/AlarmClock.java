/*
 * Alarm-backed timer that carries a name prefix and the PendingIntent to fire. It passes its delay
 * to Clock as the interval and routes cancel to AlarmClockService, passing itself as the argument.
 */
package com.tencent.pandora.clock;

import android.app.PendingIntent;

/**
 * 
 * 定时器对应的实体AlarmClock, 执行定时器的相关业务时使用到
 * 
 */
public class AlarmClock extends Clock {
	/** 下次时间到来时执行哪个具体的Intent */
	private PendingIntent pendingIntent;
	/** 定时器ID的前缀 */
	private String namePrefix;

	public AlarmClock(String namePrefix, long delay,
			OnClockListener listener) {
		// The clock id is always -1 for this type; the delay becomes the Clock interval.
		super(-1, delay, listener);
		setNamePrefix(namePrefix);
	}

	// 取消定时器
	@Override
	public void cancel() {
		AlarmClockService.cancel(this);
	}

	// ----------------getter-and-setter----------------
	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

}
