package com.tencent.qgame.livesdk.ipc;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Times the pending IPC requests: each check calls the observer's onTimeOut with its seq once its
 * time is up, on the manager's own thread, unless it was removed before.
 */
public class TimeoutManager {

    public interface TimeoutObserver {
        void onTimeOut(int seq);
    }

    private final TimeoutObserver mObserver;
    private Handler mHandler;

    public TimeoutManager(TimeoutObserver observer) {
        mObserver = observer;
    }

    /**
     * Starts the thread that the checks run on; call it once, before the first check.
     */
    public void init() {
        HandlerThread thread = new HandlerThread("IPCTimeout");
        thread.start();
        // mHandler is null until here, so a check added before init throws.
        mHandler = new Handler(thread.getLooper());
    }

    /**
     * @return the check, which removeTimeoutCheck takes to cancel it
     */
    public Runnable addTimeoutCheck(final int seq, int timeoutMs) {
        // A new Runnable for each call, so removing one check leaves other checks for the same seq
        // running.
        Runnable check = new Runnable() {
            @Override
            public void run() {
                mObserver.onTimeOut(seq);
            }
        };
        // The delay counts from this call, and the observer then runs on the IPCTimeout thread,
        // not the caller's.
        mHandler.postDelayed(check, timeoutMs);
        return check;
    }

    public void removeTimeoutCheck(Runnable check) {
        // Cancels only this check, if it has not run yet; after it has run this does nothing.
        mHandler.removeCallbacks(check);
    }
}
