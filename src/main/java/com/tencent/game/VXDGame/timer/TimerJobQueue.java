/*
 * Runs one daemon worker thread that turns queued class names into TimerJob instances and calls
 * work() on each enabled one. add() appends and wakes the thread, which drains the whole queue in
 * order while holding the lock, so add() and recycle() wait until a batch ends.
 */
package com.tencent.game.VXDGame.timer;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 后台缓存消息队列
 * 保存需要后台处理的事件队列
 */
public class TimerJobQueue extends Thread{

	public TimerJobQueue() {
		setDaemon(true);
		this.start();
	}

	private LinkedList<String> mQueue = new LinkedList<String>();
	
	private Object mLocker = new Object();

	@Override
	public void run() {
		while(true){
			synchronized (mLocker) {
				while(mQueue.size() == 0) {
					try {
						mLocker.wait();//摆脱忙等待
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Iterator<String> iter = mQueue.iterator();
				while (iter.hasNext()) {
					String clazzName ;
					clazzName = iter.next();
					exec(clazzName);
				}
				mQueue.clear();
			}
		}
	}
	
	public void add(String job){
		synchronized (mLocker) {
			mQueue.add(job);
			mLocker.notify();
		}
	}

	public void recycle() {
		synchronized (mLocker) {
			mQueue.clear();
		}
	}

	private void exec(String clazzName){
		try {
			Class<?> clazz = Class.forName(clazzName, false, TimerJobQueue.class.getClassLoader());
			if(TimerJob.class.isAssignableFrom(clazz)){
				// A fresh instance comes from the no-argument constructor, not a singleton; any
				// exception is caught so one bad name cannot end the thread.
				TimerJob job = (TimerJob)clazz.newInstance();
				if(job != null && job.isEnabled())
					job.work();
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		} catch (Exception e) {
		}
	}

}
