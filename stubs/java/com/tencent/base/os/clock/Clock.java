// Stand-in for the base library's Clock (outside code, not in the tree): the shape of the tree's
// com.tencent.pandora.clock.Clock.
package com.tencent.base.os.clock;

public abstract class Clock {
    private long interval;
    private final int clockId;
    private final OnClockListener listener;

    protected Clock(int clockId, long interval, OnClockListener listener) {
        this.clockId = clockId;
        this.interval = interval;
        this.listener = listener;
    }

    public abstract void cancel();

    public long getInterval() { return interval; }
    public void setInterval(long interval) { this.interval = interval; }
    public int getClockId() { return clockId; }
    public OnClockListener getListener() { return listener; }
}
