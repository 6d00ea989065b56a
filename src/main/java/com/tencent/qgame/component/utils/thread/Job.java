package com.tencent.qgame.component.utils.thread;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A runnable posted to a pool, with its priority and timings. When the runnable's outer object was
 * taken away as the key (canAutoRetrieve), only a weak reference to it is kept: the job is put back
 * together before it runs, and dropped if the outer object has been collected.
 */
public class Job implements Runnable {
    public int priority;
    public int poolNum;
    /**
     * Taken at construction on the uptime clock, which does not count deep sleep.
     */
    public long addPoint = SystemClock.uptimeMillis();
    public long postCost;
    public long blockingCost;
    /**
     * Set by the pool just before the job runs.
     */
    long runPoint;
    final IThreadListener listener;
    private final WeakReference<Object> mKey;
    private final String mName;
    private final Runnable mRunnable;

    public Job(Object key, String name, int priority, Runnable runnable, IThreadListener listener, boolean canAutoRetrieve) {
        // The key is held weakly only when canAutoRetrieve is set and a key is given; otherwise
        // the runnable runs as it is.
        mKey = canAutoRetrieve && key != null ? new WeakReference<>(key) : null;
        mName = name;
        this.priority = priority;
        mRunnable = runnable;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (mKey != null) {
            Object key = mKey.get();
            // The outer object was collected: the runnable is not run.
            if (key == null) {
                return;
            }
            try {
                // Writes the key into the runnable's "this$0" field; a runnable without that
                // field, or a failed write, is dropped unrun.
                Field f = mRunnable.getClass().getDeclaredField("this$0");
                f.setAccessible(true);
                f.set(mRunnable, key);
            } catch (ReflectiveOperationException e) {
                return;
            }
        }
        mRunnable.run();
    }

    /** Two jobs are equal when they run the same runnable. */
    @Override
    public boolean equals(Object o) {
        // Matched by runnable identity, so any Job wrapping the same runnable is equal; hashCode
        // agrees.
        return o instanceof Job && ((Job) o).mRunnable == mRunnable;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mRunnable);
    }

    @Override
    public String toString() {
        return mName + " priority=" + priority + " pool=" + poolNum + " postCost=" + postCost + " blockingCost=" + blockingCost;
    }
}
