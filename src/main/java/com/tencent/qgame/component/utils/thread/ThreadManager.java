package com.tencent.qgame.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Where the component runs its background work: the file thread (one looper thread for file jobs)
 * and ThreadExcutor's pools.
 */
public class ThreadManager {
    public static volatile boolean IsRunTimeShutDown = false;

    private static Handler sFileThreadHandler;

    /**
     * Made on first use and kept: one file thread for the process.
     */
    public static synchronized Handler getFileThreadHandler() {
        if (sFileThreadHandler == null) {
            HandlerThread thread = new HandlerThread("QGame_FileThread");
            thread.start();
            sFileThreadHandler = new Handler(thread.getLooper());
        }
        return sFileThreadHandler;
    }

    public static void executeOnFileThread(Runnable job) {
        // Jobs on the file thread run one at a time, in post order.
        getFileThreadHandler().post(job);
    }

    /** Runs the job in the heavy pool, where business work goes. */
    public static void executeOnSubThread(Runnable job) {
        ThreadExcutor.getInstance().post(5, job, null, false);
    }

    public static void postImmediately(Runnable job, IThreadListener listener, boolean canAutoRetrieve) {
        ThreadExcutor.getInstance().postImmediately(job, listener, canAutoRetrieve);
    }
}
