package com.tencent.msdk.tools;

import android.util.Log;

/** The SDK's Java-side log, on android.util.Log (MLog is the one that goes through the native core). */
public class Logger {
    private static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Uses the given tag in place of "MSDK".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
