/*
 * Handles work the pools reject: it logs each rejection and counts them in the static
 * ThreadExcutor.sRejectionCount. When more than five rejections arrive within one second of the
 * first, it logs a fluency warning and starts a new window. A window older than a second is reset
 * without a warning.
 */
package com.tencent.qgame.component.utils.thread;

import android.os.SystemClock;

import com.tencent.qgame.component.utils.GLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * post runnnable 对象超过一定数目，需要做降级处理; 或者自定义实现
 * 
 *
 */
class SmartRejectedExcutionHandler implements RejectedExecutionHandler {
    /**
     * The time of the first rejection since the last reset, -1 while there is none.
     */
    private long rejectedStartTime = -1;

    public SmartRejectedExcutionHandler() {

    }

    /**
     * For example, six rejections within 400 ms make the count 6 > 5 on the sixth, which logs the
     * warning and clears both values. A rejection 1500 ms after the window start only clears them.
     * At exactly 1000 ms neither branch runs, and the count keeps growing.
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        GLog.i(ThreadExcutor.TAG, "rejectExcution:" + r.toString() + " " + executor.toString());
        ThreadExcutor.sRejectionCount++;
        // Only the first rejection after a reset opens a new timing window.
        if (rejectedStartTime == -1) {
            rejectedStartTime = SystemClock.uptimeMillis();
        }
        if (SystemClock.uptimeMillis() - rejectedStartTime < 1000 && ThreadExcutor.sRejectionCount > 5) {
            GLog.i(ThreadExcutor.TAG, "rejectExecution may undermine fluency:");
            
            rejectedStartTime = -1;
            ThreadExcutor.sRejectionCount = 0;
        } else if ((SystemClock.uptimeMillis() - rejectedStartTime) > 1000) {
            rejectedStartTime = -1;
            ThreadExcutor.sRejectionCount = 0;
        }
    }
}
