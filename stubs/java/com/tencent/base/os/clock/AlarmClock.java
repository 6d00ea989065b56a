// Stand-in for the base library's AlarmClock (outside code, not in the tree): a clock that
// AlarmClockService runs on Android's AlarmManager, its broadcast action being the name prefix.
package com.tencent.base.os.clock;

import android.app.PendingIntent;

public class AlarmClock extends Clock {
    private final String namePrefix;
    PendingIntent pendingIntent;

    public AlarmClock(String namePrefix, long delay, OnClockListener listener) {
        super(-1, delay, listener);
        this.namePrefix = namePrefix;
    }

    @Override
    public void cancel() { AlarmClockService.cancel(this); }

    public String getNamePrefix() { return namePrefix; }
}
