/*
 * Runs log-report tasks on one thread pool that the class builds when it loads.
 */
package com.tencent.pandora.logcollect.upload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TCPLogUploadManager 
{
	private static TCPLogUploadManager instance;
	private static ThreadPoolExecutor executor;

	static{
		instance = new TCPLogUploadManager();
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		// Three core threads stay alive; the queue has no capacity limit.
		executor = new ThreadPoolExecutor(3, 6, 1, TimeUnit.SECONDS, queue);
	}

	public TCPLogUploadManager(){}
	
	public static TCPLogUploadManager getInstance()
	{
		if (instance == null)
		{
			instance = new TCPLogUploadManager();
		}
		return instance;
	}
	
	public static void destroy()
	{
		// Clears only the singleton. The executor keeps running, and the next getInstance creates
		// a new instance.
		instance = null;
	}
	
	public void uploadLog(TCPLogManagerTask task)
	{
		executor.execute(task);
	}
}
