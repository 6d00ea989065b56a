/*
 * Writes debug lines under the tag "HttpDns", but only after setLoggable(true). The flag is off by
 * default and volatile, so a switch takes effect across threads.
 */
package com.tencent.special.httpdns.base.network;

import android.util.Log;

public final class Logger {
    private static volatile boolean loggable = false;

    public static void setLoggable(boolean enable) {
        loggable = enable;
    }

    public static void log(String msg) {
        if (loggable) {
            Log.d("HttpDns", msg);
        }
    }
}
