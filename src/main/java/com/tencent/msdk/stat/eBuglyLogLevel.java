package com.tencent.msdk.stat;

/** Crash-report log levels, numbered as the native core passes them (MSDKMethodC2J.buglyLog). */
public enum eBuglyLogLevel {
    eBuglyLogLevel_S,
    eBuglyLogLevel_E,
    eBuglyLogLevel_W,
    eBuglyLogLevel_D,
    eBuglyLogLevel_I,
    eBuglyLogLevel_V;

    /**
     * The native number is the declaration position (S is 0, V is 5), so the constants must keep
     * this order.
     */
    public int val() {
        return ordinal();
    }

    /** An unknown number gives the silent level, so nothing is logged. */
    public static eBuglyLogLevel getEnum(int value) {
        eBuglyLogLevel[] levels = values();
        return value >= 0 && value < levels.length ? levels[value] : eBuglyLogLevel_S;
    }
}
