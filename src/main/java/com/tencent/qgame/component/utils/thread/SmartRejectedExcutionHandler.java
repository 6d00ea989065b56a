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
     * This stays -1, so the elapsed time is always the full uptime. After the first second of
     * uptime every rejection takes the reset branch.
     */
    private long rejectedStartTime = -1;

    public SmartRejectedExcutionHandler() {

    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        GLog.i(ThreadExcutor.TAG, "rejectExcution:" + r.toString() + " " + executor.toString());
        ThreadExcutor.sRejectionCount++;
        // More than 5 rejections within 1000 ms logs a fluency warning and resets the counter.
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
