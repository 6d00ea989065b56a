// Stand-in for the base library's SimpleClock (outside code, not in the tree): a clock on a timer
// thread that calls its listener after the delay and then once per period, until the listener
// answers false or the clock is cancelled.
package com.tencent.base.os.clock;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleClock extends Clock {
    private static final Timer timer = new Timer("SimpleClock", true);
    private final TimerTask task;

    private SimpleClock(long period, OnClockListener listener) {
        super(-1, period, listener);
        task = new TimerTask() {
            @Override
            public void run() {
                if (!getListener().onClockArrived(SimpleClock.this)) cancel();
            }
        };
    }

    public static SimpleClock set(long delay, long period, OnClockListener listener) {
        SimpleClock clock = new SimpleClock(period, listener);
        timer.schedule(clock.task, delay, period);
        return clock;
    }

    public static void cancel(SimpleClock clock) {
        if (clock != null) clock.cancel();
    }

    @Override
    public void cancel() { task.cancel(); }
}
