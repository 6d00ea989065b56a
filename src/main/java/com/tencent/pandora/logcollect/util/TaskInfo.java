/*
 * Abstract Runnable base for tasks. It carries an int task type, TASK_TYPE_LONG_CONNECT unless a
 * constructor sets another (none checks it against the four constants), and an optional
 * Pushface.CmdBase to send. Subclasses supply run.
 */
package com.tencent.pandora.logcollect.util;

import com.tencent.pandora.pandora_push.Pushface;

/**
 *
 * 说明： 任务的基类，所有的任务都继承此类
 *
 */
public abstract class TaskInfo implements Runnable {
    /**  长链接 */
    public static final int TASK_TYPE_LONG_CONNECT = 1;
    /**  短链接  */
    public static final int TASK_TYPE_SHORT_CONNECT = 2;
    /** HTTP */
    public static final int TASK_TYPE_HTTP = 3;
    /** 其他 */
    public static final int TASK_TYPE_OTHER = 4;

    /** 任务类型 */
    public int taskType = TASK_TYPE_LONG_CONNECT;
    /** 待发送的数据  */
    public Pushface.CmdBase mSendMsg;

    public TaskInfo() {
    }

    public TaskInfo(int type) {
        this.taskType = type;
    }

    public TaskInfo(int type, Pushface.CmdBase sendmsg) {
        this.taskType = type;
        mSendMsg = sendmsg;
    }

}
