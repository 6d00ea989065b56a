/*
 * Drives a periodic heartbeat. A named system alarm, or a 30 second SimpleClock when the alarm
 * service refuses it, calls notifyAlarmTime. That method throttles ticks against the last accepted
 * time, refreshes the runtime state in WnsGlobal and then notifies the registered WnsAlarmListener
 * objects in registration order. start re-arms by calling stop first, and setInteval changes both
 * the alarm period and the throttle window. Ticks from either source share LAST_ALARM_TIME and
 * NEXT_INTERVAL, so they pass through one throttle.
 */
package com.tencent.wns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.base.os.clock.AlarmClock;
import com.tencent.base.os.clock.AlarmClockService;
import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.debug.WnsTracer;

import java.util.ArrayList;
import java.util.List;

public class WnsAlarm {
	
	private static SimpleClock simpleClock;

	/**
	 * WNS心跳闹钟
	 */
	public static final AlarmClock SYSTEM_ALARM = new AlarmClock("wns.heartbeat", 4 * 60 * 1000, new OnClockListener() {
		@Override
		public boolean onClockArrived(Clock sender) {
			notifyAlarmTime("SYSTEM");
			return true;
		}
	});
	
	/**
	 * WNS前台闹钟侦听
	 */
	private static final OnClockListener FOREGROUND_ALARM_LISTENER = new OnClockListener() {
		@Override
		public boolean onClockArrived(Clock sender) {
			notifyAlarmTime("FOREGROUND");
			return true;
		}
	};
	
	/**
	 * 前台闹钟作弊标识
	 */
	private static volatile long LAST_ALARM_TIME = System.currentTimeMillis();
	private static volatile long NEXT_INTERVAL = 1000 * 60 * 4;

	/**
	 * 通知闹钟事件（系统闹钟或者前台闹钟）
	 */
	private static void notifyAlarmTime(String sender) {
		WnsTracer.autoTrace(1, "WnsAlarm", "Alarm Notify From " + sender, null);
		synchronized (WnsAlarm.class) {
			// Accepts a tick only if more than NEXT_INTERVAL minus 30 s has passed since the last
			// accepted one. With the default 240000 ms the cutoff is 210000 ms, so in the
			// SimpleClock fallback the ticks at 30 s through 210 s are denied and the one at 240 s
			// passes. The 30 s clock therefore still yields about one heartbeat per interval.
			if ((System.currentTimeMillis() - LAST_ALARM_TIME) <= NEXT_INTERVAL - 30000) {
				WnsTracer.autoTrace(2, "WnsAlarm", "Alarm Denied From " + sender, null);
				return;
			}
		}
		LAST_ALARM_TIME = System.currentTimeMillis();
		WnsGlobal.checkRuntimeState();
		notifyListeners();
	}

	/**
	 * 设置Wns心跳闹钟
	 */
	public static void start() {
		// Clears any earlier alarm and fallback clock first, so a repeated start does not leave
		// two tick sources running.
		stop();

		boolean re = AlarmClockService.set(SYSTEM_ALARM);
		if (!re){
			WnsTracer.autoTrace(1, "WnsAlarm", "alarmManager failed use SimpleClock ", null);
			simpleClock = SimpleClock.set(30*1000, 30*1000, FOREGROUND_ALARM_LISTENER);
		}

		String msg = "Heartbeat Alarm Enabled :)";
		WnsTracer.autoTrace(4, "WnsAlarm", msg, null);

	}

	/**
	 * 终止Wns心跳闹钟
	 */
	public static void stop() {
		Context context = Global.getContext();

		// 清除Alarm闹钟
		AlarmManager alarmManager = (AlarmManager) Global.getSystemService(Context.ALARM_SERVICE);
		// Rebuilds a broadcast PendingIntent whose action is the alarm's name prefix; AlarmManager
		// cancels any alarm whose intent matches it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(SYSTEM_ALARM.getNamePrefix()), PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);

		// 清除设定的Alarm侦听
		SYSTEM_ALARM.cancel();
		
		/**
		 * 清除SimpleClock
		 */
		SimpleClock.cancel(simpleClock);
	}
	
	public static void setInteval(long interval){
		synchronized (WnsAlarm.class){
			NEXT_INTERVAL = interval;
		}
		SYSTEM_ALARM.setInterval(interval);
	}
	
	
	/****
	 * 闹钟监听实现
	 */
	
	public static interface WnsAlarmListener {
		void onAlarmArrived();
	}
	
	private static List<WnsAlarmListener> SYSTEM_ALARM_LISTENERS = new ArrayList<WnsAlarmListener>();
	
	/**
	 * 按照注册顺序，群发心跳包通知
	 */
	private static void notifyListeners() {
		Object[] listeners;
		synchronized (SYSTEM_ALARM_LISTENERS) {
			// Takes a snapshot under the lock and calls the listeners outside it, so a listener
			// may add or remove listeners during its callback. A listener added twice is called
			// twice, and remove drops only one occurrence.
			listeners = SYSTEM_ALARM_LISTENERS.toArray();
		}
		for (Object listenerObject : listeners) {
			WnsAlarmListener listener = (WnsAlarmListener) listenerObject;
			listener.onAlarmArrived();
		}
	}
	
	public static void addListener(WnsAlarmListener listener) {
		synchronized (SYSTEM_ALARM_LISTENERS) {
			SYSTEM_ALARM_LISTENERS.add(listener);
		}
	}
	
	public static void removeListener(WnsAlarmListener listener) {
		synchronized (SYSTEM_ALARM_LISTENERS) {
			SYSTEM_ALARM_LISTENERS.remove(listener);
		}
	}
}
