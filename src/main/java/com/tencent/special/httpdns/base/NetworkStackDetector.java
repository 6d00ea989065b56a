/*
 * Caches the device's network stack code, read through Jni.getNetworkStack and narrowed to 0–3.
 * startDetection fills the cache at once and again after a delay of 3000 on
 * AppExecutors.mainExecutor. currentStackOrDetect instead detects synchronously whenever the cache
 * still holds an out-of-range value.
 */
package com.tencent.special.httpdns.base;

import com.tencent.special.httpdns.base.network.Logger;
import com.tencent.special.httpdns.base.thread.AppExecutors;

public final class NetworkStackDetector {

    /**
     * -1 means not yet detected; isValidStack rejects it, so the first currentStackOrDetect call
     * runs detection.
     */
    private static int currentStack = -1;
    private static Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            currentStack = detectStack();
            Logger.log("cur network stack is " + currentStack);
        }
    };

    public static int detectStack() {
        int stack = Jni.getNetworkStack();
        // Codes 1, 2 and 3 pass through; any other value, such as -1 or 7, becomes 0.
        switch (stack) {
            case 1:
            case 2:
            case 3:
                // Keep unchanged.
                break;
            default:
                // Regression default.
                stack = 0;
                break;
        }
        return stack;
    }

    public static void startDetection() {
        AppExecutors.mainExecutor.execute(detectTask);
        // The delayed second run overwrites the first cached value, so a stack that changes
        // shortly after start is picked up.
        AppExecutors.mainExecutor.executeDelayed(detectTask, 3000);
    }

    public static int currentStackOrDetect() {
        if (!isValidStack(currentStack)) {
            currentStack = detectStack();
            Logger.log("cur network stack is " + currentStack);
        }
        return currentStack;
    }

    public static boolean isValidStack(int stack) {
        return stack >= 0 && stack <= 3;
    }

}
