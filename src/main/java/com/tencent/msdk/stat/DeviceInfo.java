package com.tencent.msdk.stat;

import android.content.Context;

/** The device facts that MSDKEnv keeps for the running activity; no caller in the build reads one. */
public class DeviceInfo {
    /**
     * The context is not kept; the constructor stores nothing.
     */
    public DeviceInfo(Context context) {
    }
}
