/*
 * Configures the pool that ThreadExcutor.post uses for priorities below 8, with five core threads
 * and a keep-alive value of five.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;

/**
 * 默认以做业务时调用
 * 
 *
 */
public class ThreadHeavyPool extends ThreadSmartPool {
    private final static int CORE_POOL_SIZE = 5;
    private final static int KEEP_ALIVE_TIME = 5;

    /**
     * Public because ThreadExcutor stops growing this pool's core size once it would reach this
     * value.
     */
    public final static int MAX_POOL_SIZE = 256;

    public ThreadHeavyPool(BlockingQueue<Runnable> workQueue, QGamePriorityThreadFactory threadFactory) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, workQueue, threadFactory);
    }
}
