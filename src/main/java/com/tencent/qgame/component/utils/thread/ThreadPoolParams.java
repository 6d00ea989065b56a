/*
 * Holds the settings newFreeThreadPool reads to build a separate pool. Callers change the public
 * fields, and any field left alone keeps the default shown.
 */
package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread Pool Parameters
 *
 */
public class ThreadPoolParams {
    public String poolThreadName = "default_name";
    public int priority = Thread.NORM_PRIORITY;
    public int corePoolsize = 5;
    public int maxPoolSize = 20;
    public int keepAliveTime = 1;
    public BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);

}
