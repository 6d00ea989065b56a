/*
 * Keeps a running clock that advances by a fixed interval on a Handler and broadcasts each new
 * value to registered observers. Callers set the start value and interval with setTime, then call
 * start. Each tick adds the interval to the millisecond counter, stores it in seconds as nowTime,
 * notifies observers with that value and schedules the next tick.
 */
package com.tencent.pandora.tool;

import android.os.Handler;
import android.os.Message;

import java.util.Observable;
import java.util.Observer;

/**
 * 当前时间计时, 每个间隔累加一次
 * 全局实例化CurrentTimeTask, 无需反复实例化
 * 
 * 由于该对象继承了Observable, 可以直接向其注册观察者来实现监听时间动态变化
 * 
 * 获得当前时间long nowTime = CurrentTimeTask.getInstance().getNowTime();
 * 注册观察者registerObserver(Observer)
 */
public class CurrentTimeTask extends Observable {
	private static final int MSG = 1;
	private long mMillisInFuture;
	private long mCountdownInterval;
	private long nowTime;
	private static CurrentTimeTask instance;

	/**
	 * Created with the no-argument Handler constructor, so ticks run on the Looper of the thread
	 * that first calls getInstance.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				synchronized (CurrentTimeTask.this) {
					/**
					 * 让秒数累加
					 */
					mMillisInFuture = mMillisInFuture + mCountdownInterval;

					onTick(mMillisInFuture);

					notifyAllObservers();

					// Each tick queues the next one, so the clock keeps running until cancel
					// removes the pending message.
					sendMessageDelayed(obtainMessage(MSG),
							mCountdownInterval);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};
	
	public static CurrentTimeTask getInstance() {
		if (instance == null) {
			instance = new CurrentTimeTask();
		}

		return instance;
	}

	private CurrentTimeTask() {
	}

	/**
	 * 设置起始时间和间隔
	 * 
	 * @param millisInFuture
	 *            开始
	 * @param countDownInterval
	 *            间隔
	 */
	public void setTime(long millisInFuture, long countDownInterval) {
		this.mMillisInFuture = millisInFuture;
		this.mCountdownInterval = countDownInterval;
		// For example, setTime(1000000, 1000) gives nowTime 1000; after one tick the counter is
		// 1001000 and nowTime is 1001.
		nowTime = mMillisInFuture / 1000;
	}

	// Callback fired on regular interval.
	public void onTick(long millisUntilFinished) {
		nowTime = millisUntilFinished / 1000;
	}

	// 获得当前的时间
	public long getNowTime() {
		return nowTime;
	}

	/**
	 * Cancel the timer.
	 */
	public void cancel() {
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the timer.
	 */
	public synchronized final CurrentTimeTask start() {
		// The first tick arrives one interval after start, not immediately.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG),
				mCountdownInterval);
		return this;
	}

	/**
	 * 通知所有观察者
	 */
	private void notifyAllObservers() {
		// setChanged is required because Observable skips notifyObservers otherwise; observers
		// receive the seconds value as a Long.
		setChanged();
		notifyObservers(Long.valueOf(nowTime));
	}

	/**
	 * 注册观察者
	 * 
	 * @param observer
	 *            观察者
	 */
	public void registerObserver(Observer observer) {
		addObserver(observer);
	}

	/**
	 * 反注册观察者
	 * 
	 * @param observer
	 *            观察者
	 */
	public void unregisterObserver(Observer observer) {
		deleteObserver(observer);
	}

	/**
	 * 移除所有观察者
	 */
	public void unregisterAllObserver() {
		deleteObservers();
	}

}
