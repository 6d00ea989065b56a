package com.tencent.qgame.component.utils;

import android.util.Log;

/**
 * The component's log: each level goes to the system log under the caller's tag.
 */
public class GLog {
    /**
     * Each level forwards unchanged to android.util.Log, so tag and message follow its rules.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
