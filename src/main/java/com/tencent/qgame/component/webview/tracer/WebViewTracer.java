package com.tencent.qgame.component.webview.tracer;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The times of a page's steps, by name; 0 for a step not traced.
 */
public class WebViewTracer {
    /**
     * Concurrent, so steps traced on different threads can be stored and read without a lock.
     */
    private final ConcurrentHashMap<String, Long> mTimes = new ConcurrentHashMap<>();

    public void trace(String key, long time) {
        mTimes.put(key, time);
    }

    public void traceState(String key) {
        // Uptime stops in deep sleep, so compare it only with other uptime values.
        trace(key, SystemClock.uptimeMillis());
    }

    public long fetchTraceTime(String key) {
        Long time = mTimes.get(key);
        // A later trace of the same key overwrites the earlier time.
        return time == null ? 0 : time;
    }
}
