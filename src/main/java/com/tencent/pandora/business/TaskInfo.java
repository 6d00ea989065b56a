/*
 * Base type for runnable jobs whose taskType decides how BussinessHandler's MSG_RUN_TASK dispatch
 * treats them.
 */
package com.tencent.pandora.business;

public abstract class TaskInfo implements Runnable {

	public static final int TASK_TYPE_LONG_CONNECT = 1;
	public static final int TASK_TYPE_SHORT_CONNECT = 2;
	public static final int TASK_TYPE_HTTP = 3;
	public static final int TASK_TYPE_OTHER = 4;

	/**
	 * Defaults to long-connect, which that dispatch skips.
	 */
	public int taskType = TASK_TYPE_LONG_CONNECT;

	public TaskInfo() {

		taskType = TASK_TYPE_LONG_CONNECT;
	}
	
	public TaskInfo(int type) {

		taskType = type;
	}
}
