/*
 * Provides a lazily created singleton handler thread that runs Runnables and messages away from
 * the caller's thread. post and postDelay queue work on it.
 */
package com.tencent.pandora.business;

import android.os.Handler;
import android.os.Message;

import com.tencent.base.os.HandlerThreadEx;

public class CommonHandler implements Handler.Callback {


	private HandlerThreadEx mHandlerThread = new HandlerThreadEx("CommonHandlerThread", true, 10, this);

	private static volatile CommonHandler mInstance;

	public static CommonHandler getInstance() {
		if (mInstance != null)
			return mInstance;
		synchronized (CommonHandler.class) {
			if (mInstance != null)
				return mInstance;
			mInstance = new CommonHandler();
		}
		return mInstance;
	}

	private CommonHandler() {

	}
	
	public synchronized void sendMessageToLooper(Message msg) {
		
		mHandlerThread.getHandler().sendMessage(msg);
	}

	public synchronized void post(Runnable runnable) {
		mHandlerThread.getHandler().post(runnable);
	}

	public synchronized void postDelay(Runnable runnable, long millis) {
		mHandlerThread.getHandler().postDelayed(runnable, millis);
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// No message codes are handled, so messages sent through sendMessageToLooper do nothing
		// here. Returning false passes them on to the Handler's own handleMessage.
		switch(msg.what) {

			default:
			break;
		}
		
		return false;
	}
}
