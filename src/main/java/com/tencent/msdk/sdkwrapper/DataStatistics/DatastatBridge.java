package com.tencent.msdk.sdkwrapper.DataStatistics;

/** Asks the native core whether the SDK's own event reports are on (its server's setting). */
public class DatastatBridge {
    /**
     * Answered by the native core, so its library must be loaded before this is called.
     */
    public static native boolean needDataStat();
}
