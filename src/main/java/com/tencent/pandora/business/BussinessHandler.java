/*
 * Schedules TaskInfo jobs through one handler thread and, depending on each task's type, either
 * hands them to a shared thread pool or runs them later on that handler thread. post adds a task
 * to a bounded list, takes one back out and sends it as a MSG_RUN_TASK message, and handleMessage
 * then dispatches it by taskType. The class is a lazily created singleton whose constructor builds
 * the pool.
 */
package com.tencent.pandora.business;

import android.os.Handler;
import android.os.Message;

import com.tencent.base.os.HandlerThreadEx;

import com.tencent.pandora.tool.FixedList;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BussinessHandler implements Handler.Callback{

	private static final int MSG_RUN_TASK = 0x101;
	
	private static final int REQUEST_ONLINE_MSG_INFO_USE_BUSS_THREAD = 1010; 
	
	/**
	 * Static, but created in the constructor, so it exists only once getInstance has run. Because
	 * the queue is unbounded, work beyond three busy threads waits in the queue and the pool does
	 * not grow toward six.
	 */
	private static ThreadPoolExecutor executor;

    private FixedList<TaskInfo> mTaskList = new FixedList<TaskInfo>(20);;

	/**
	 * This object is handed to HandlerThreadEx as its callback, which is how messages reach
	 * handleMessage.
	 */
	private HandlerThreadEx mHandlerThread = new HandlerThreadEx("TaskHandlerThread", true, 0, this);

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance.
	 */
	private static volatile BussinessHandler mInstance;

	private BussinessHandler() {
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(3, 6, 1, TimeUnit.SECONDS, workQueue);
	}

	public static BussinessHandler getInstance() {
		if (mInstance != null)
			return mInstance;
		synchronized (BussinessHandler.class) {
			if (mInstance != null)
				return mInstance;
			mInstance = new BussinessHandler();
		}
		return mInstance;
	}	


	public Handler getHandler() {
		return mHandlerThread.getHandler();
	}
	
	public synchronized void sendMessageToLooper(Message msg) {
		
		getHandler().sendMessage(msg);
	}

	public synchronized void post(TaskInfo task) {

        try {
            if (task != null) {
                mTaskList.add(task);
            }

            // The message carries whatever mTaskList.remove() returns, which need not be the task
            // passed in, and a null argument still pulls one listed task out. Any exception is
            // printed and swallowed.
            task = mTaskList.remove();

            if (task != null) {

                Message msg = Message.obtain();
                if(msg == null){

                    msg = new Message();
                }

                msg.obj = task;
                msg.what = MSG_RUN_TASK;
                getHandler().sendMessage(msg);
            }
		}catch (Exception e){

            e.printStackTrace();
		}

	}

	/**
	 * Same as post(TaskInfo), but the message is delivered after time milliseconds.
	 */
	public synchronized void post(TaskInfo task, long time) {

        try {

            if(task != null) {

                mTaskList.add(task);
            }

            task = mTaskList.remove();

            if (task != null) {

                Message msg = Message.obtain();
                if(msg == null){

                    msg = new Message();
                }
                msg.obj = task;
                msg.what = MSG_RUN_TASK;
                getHandler().sendMessageDelayed(msg, time);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
	}
	
	public synchronized void postDelay(Runnable runnable, long millis) {
		getHandler().postDelayed(runnable, millis);
	}
	
	/**
	 * Drops only pending MSG_RUN_TASK messages whose obj is this task. Tasks already handed to the
	 * pool, tasks re-posted as runnables, and tasks sent with the other message code are not
	 * affected.
	 */
	public void removeTask(TaskInfo task) {

		try {
			getHandler().removeMessages(MSG_RUN_TASK, task);
		}catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void removeAllTask() {

		try {
			// A null token removes every pending message and posted runnable on this handler, and
			// the bounded list is then emptied.
			getHandler().removeCallbacksAndMessages(null);
            if (mTaskList != null) {

                mTaskList.clear();
            }
		}catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		switch(msg.what) {

			case MSG_RUN_TASK: {
				try {
					TaskInfo task = (TaskInfo) msg.obj;

					// Long-connection tasks, which are the TaskInfo default type, are consumed
					// here without being run.
					if (task != null && task.taskType == TaskInfo.TASK_TYPE_LONG_CONNECT) {

						// long-connection tasks are not dispatched here
					}else if ( task != null && (task.taskType == TaskInfo.TASK_TYPE_SHORT_CONNECT)) {

						executor.execute(task);
					}else if ( task != null && (task.taskType == TaskInfo.TASK_TYPE_HTTP)) {

						executor.execute(task);
					}else if ( task != null && (task.taskType == TaskInfo.TASK_TYPE_OTHER)) {

						// Other tasks run later on this same handler thread as a posted runnable,
						// which does not pass through handleMessage again.
						getHandler().post(task);
					}

				}catch (Exception e) {
	
					e.printStackTrace();			
				}
			}
			break;
			// Runs the task on the pool whatever its taskType, including long-connection tasks.
			case REQUEST_ONLINE_MSG_INFO_USE_BUSS_THREAD: {

				try {
					TaskInfo task = (TaskInfo) msg.obj;
					
					if ( task != null) {

						executor.execute(task);
					}
				}catch (Exception e) {

					e.printStackTrace();			
				}
				break;
			}
			default:
			break;
		}

		// Returning false lets the Handler's own handleMessage also see every message.
		return false;
	}	
}
