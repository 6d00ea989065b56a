/*
 * Runs the native tiny task periodically on a Timer, like TaskManager, but with two gates.
 * registerTimer only records the period, in milliseconds, and does not start anything. startTimer
 * also requires needTimer, which only startTask sets. stopTask clears needTimer and cancels the
 * timer, so startTimer stays idle until startTask runs again. The first run comes one full period
 * after scheduling, not immediately.
 */
package com.tencent.msdk.framework.task;

import com.tencent.msdk.framework.mlog.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class TinyTaskManager {

    private static volatile TinyTaskManager instance;

    private int period = 0;
    private boolean started = false;
    private Timer timer = null;
    /**
     * True only between startTask and stopTask. While it is false, startTimer returns at once,
     * even if a period is registered.
     */
    private boolean needTimer = false;

    public static TinyTaskManager getInstance() {
        if (instance == null) {
            synchronized (TinyTaskManager.class) {
                if (instance == null) {
                    instance = new TinyTaskManager();
                }
            }
        }
        return instance;
    }

    public static void registerTimer(int period) {
        MLog.i("Register TinyTaskManager, period is " + period + "second");
        // Only stores the period. A timer that is already running keeps its old period until it is
        // stopped and started again.
        getInstance().period = period * 1000;
    }

    public void startTimer() {
        if (needTimer == false) {
            return;
        }
        if (period == 0) {
            MLog.i("TinyTaskManager has not be register.");
        } else if (!started) {
            MLog.i("start TinyTaskManager");
            try {
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runNativeTinyTask();
                    }
                }, period, period);

                started = true;
            } catch (Exception exception) {
                MLog.e(exception);
            }
        }
    }

    public void stopTimer() {
        if (timer != null && started) {
            MLog.i("stop TinyTaskManager");
            timer.cancel();
            timer = null;
            started = false;
        }
    }

    public static native void runNativeTinyTask();

    private void startTask() {
        needTimer = true;
        startTimer();
    }

    private void stopTask() {
        needTimer = false;

        stopTimer();
    }
}
