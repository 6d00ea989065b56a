/*
 * Holds one repeating SimpleClock as a singleton. start sets it with the 1000 ms period as both
 * arguments, and destory cancels it.
 */
package com.tencent.pandora.business;

import com.tencent.pandora.clock.OnClockListener;
import com.tencent.pandora.clock.SimpleClock;
import com.tencent.pandora.jni.PandoraJNINetWork;

public class TaskAlarm {

	private static volatile TaskAlarm instance = null;

	private long period = 1000;
	private SimpleClock clock = null;

	private TaskAlarm() {
		
	}
	
	public static TaskAlarm getInstance() {
		if (instance == null) {
			synchronized (PandoraJNINetWork.class) {
				if (instance == null) {
					instance = new TaskAlarm();
				}
			}
		}

		return instance;
	}
	
	public void destory() {
		
		if (clock != null) {
			
			clock.cancel();
			// Clearing the field makes repeated destory calls do nothing.
			clock = null;
		}
	}
	
	public void start(OnClockListener onClockListener) {
		
		clock = SimpleClock.set(period, period, onClockListener);
	}
	
}
