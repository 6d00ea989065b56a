/* Stand-in for the crash report SDK's log (com.tencent.bugly.crashreport): it writes to android.util.Log. */
package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Lines go to logcat only. Bugly also keeps recent lines to send with a crash report.
 */
public class BuglyLog {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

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
