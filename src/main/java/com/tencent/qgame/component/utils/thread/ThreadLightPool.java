/*
 * Configures the pool that takes posts with priority 8 or above and every postImmediately call. It
 * has two core threads, at most 128 threads and a keep-alive value of five.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;

/**
 * 必须是轻量级任务:网络请求事件在这里有风险;
 * 重量级任务用 postDownloadTask 或 newFreeThread
 * 
 *
 */
public class ThreadLightPool extends ThreadSmartPool {

    private final static int CORE_POOL_SIZE = 2;
    private final static int KEEP_ALIVE_TIME = 5;
    private final static int MAX_POOL_SIZE = 128;

    public ThreadLightPool(BlockingQueue<Runnable> workQueue, QGamePriorityThreadFactory threadFactory) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, workQueue, threadFactory);
    }

}
