/*
 * Runs the native task repeatedly on one Timer thread, held by a process-wide singleton.
 * registerTimer turns a period in seconds into milliseconds and starts the timer, and the first
 * run happens immediately. startTimer does nothing until a non-zero period is set, and nothing
 * while already started. stopTimer cancels the timer, so the next startTimer builds a new one.
 */
package com.tencent.msdk.framework.task;

import com.tencent.msdk.framework.mlog.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class TaskManager {

    private static volatile TaskManager instance;

    private int period = 0;
    private boolean started = false;
    private Timer timer = null;

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    public static void registerTimer(int period) {
        MLog.i("Register TaskManager, period is " + period + "second");
        // Seconds become milliseconds, so 30 gives 30000. Registering again changes the field but
        // does not reschedule a timer that is already running.
        getInstance().period = period * 1000;
        getInstance().startTimer();
    }

    public void startTimer() {
        if (period == 0) {
            MLog.i("TaskManager has not be register.");
        } else if (!started) {
            MLog.i("start TaskManager");
            try {
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runNativeTask();
                    }
                }, 0, period);

                // This is set only after scheduling succeeds, so if scheduling throws, the next
                // startTimer tries again.
                started = true;
            } catch (Exception exception) {
                MLog.e(exception);
            }
        }
    }

    public void stopTimer() {
        if (timer != null && started) {
            MLog.i("stop TaskManager");
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start creates a fresh Timer.
            timer.cancel();
            timer = null;
            started = false;
        }
    }

    public static native void runNativeTask();
}
