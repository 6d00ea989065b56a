package com.tencent.msdk.sdkwrapper.bugly;

/** The native core's crash hooks: the crash handler tells it of a crash and asks it for extra report data. */
public class BuglySdk {
    /**
     * All three are native: calling them before the core library is loaded fails.
     */
    public static native void OnCrashNotify(int crashType, String errorType, String errorMessage, String errorStack);

    public static native String OnCrashExtMessageNotify();

    public static native byte[] OnCrashExtDataNotify();
}
