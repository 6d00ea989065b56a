package com.tencent.qgame.component.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes a pool's threads, named after the pool and numbered, with the pool's priority.
 */
public class QGamePriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mCount = new AtomicInteger();

    public QGamePriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1 and is atomic, so threads made concurrently get distinct names:
        // "name-1", "name-2".
        Thread t = new Thread(r, mName + "-" + mCount.incrementAndGet());
        // The priority must lie in Thread.MIN_PRIORITY..MAX_PRIORITY (1..10), or setPriority
        // throws IllegalArgumentException.
        t.setPriority(mPriority);
        return t;
    }
}
