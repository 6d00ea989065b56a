/*
 * Advances a ViewPager one page at a fixed interval through Handler messages. start posts the
 * first delayed message. Each handled message moves to the next page modulo size and posts the
 * next one, so the loop runs until cancel removes the pending message. isCancel holds "1" while
 * running and "0" after cancel.
 */
package com.tencent.pandora.tool;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

public class ViewPagerTask {

	/**
	 * Time interval to perform callbacks
	 */
	private final long mCountdownInterval;
	public String isCancel;
	private static final int MSG = 1;
	private ViewPager viewPager;
	private int size;

	/**
	 * 
	 * 
	 * @param countDownInterval Interval in millis
	 * @param viewPager pager to advance
	 */
	public ViewPagerTask( long countDownInterval,ViewPager viewPager){
		mCountdownInterval = countDownInterval;
		this.viewPager=viewPager;
	}

	public void setMaxSize(int size) {
		this.size=size;	
	}
	
	/**
	 * Gallery View Pager
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			   try{
			if (viewPager != null) {
					int postion=viewPager.getCurrentItem() + 1;
					// setMaxSize must run with a positive size first. For example, with size 3 and
					// current page 2, the pager wraps to 0. A size of 0 throws
					// ArithmeticException, which is logged, and the loop stops because no new
					// message is posted.
					viewPager.setCurrentItem(postion%size);
					sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
			}
			   }catch(Exception e){
				   Logger.e("ViewPagerTask", e);
			   }
		}
	};

	/**
	 * Cancel the countdown.
	 */
	public void cancel() {
		mHandler.removeMessages(MSG);
		isCancel="0";
	}

	/**
	 * Start the countdown.
	 */
	public final ViewPagerTask start() {
		Logger.d("ViewPagerTask", "start()");
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mCountdownInterval);
		isCancel="1";
		return this;
	}
}
