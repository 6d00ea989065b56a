/*
 * Counts frames and, once at least 1000 ms of uptime have passed since the last report, hands that
 * window's count to the listener and adds it to a running total for the average. Windows close
 * only when a frame arrives, so a stall delays the next report.
 */
package com.tencent.qgame.live.util;

import android.os.SystemClock;

public class FpsMonitor {

    public static final int MILLIS_PER_SECOND = 1000;
    private final FpsListener mListener;

    private int mTotalFps;
    private int mFps;
    private long mLastSecond;
    private int mTotalSeconds;

    /**
     * The listener must be non-null, because frameUpdated calls it without a check.
     */
    public FpsMonitor(FpsListener listener) {
        mLastSecond = SystemClock.uptimeMillis();
        mListener = listener;
    }

    public final void prepare() {
        mTotalFps = 0;
        mFps = 0;
        mTotalSeconds = 0;
        mLastSecond = SystemClock.uptimeMillis();
    }

    public void frameUpdated() {
        long now = SystemClock.uptimeMillis();
        ++mFps;
        // The frame that crosses the boundary is counted in the closing window. A long gap still
        // counts as only one second in mTotalSeconds.
        if(now - mLastSecond >= MILLIS_PER_SECOND) {
            mListener.onFpsUpdated(mFps);
            mLastSecond = now;
            ++mTotalSeconds;
            mTotalFps += mFps;
            mFps = 0;
        }

    }

    public final int getAvgFps() {
        // no full second counted yet
        if (mTotalSeconds == 0) {
            return 0;
        }
        // Integer division truncates, so windows of 30 and 29 frames give 59 / 2 = 29.
        return mTotalFps / mTotalSeconds;
    }

    public interface FpsListener {
        void onFpsUpdated(int fps);
    }
}
