/*
 * Configures the pool behind ThreadExcutor.postDownLoadTask with three core threads, at most nine
 * threads and a keep-alive value of one. The queue and thread factory come from the caller.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;

public class ThreadDownLoadPool extends ThreadSmartPool {
    private final static int CORE_POOL_SIZE = 3;
    private final static int MAX_POOL_SIZE = 9;
    private final static int KEEP_ALIVE_TIME = 1;

    public ThreadDownLoadPool(BlockingQueue<Runnable> workQueue, QGamePriorityThreadFactory threadFactory) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, workQueue, threadFactory);
    }
}
