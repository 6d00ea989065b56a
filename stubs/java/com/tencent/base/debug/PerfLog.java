// Stand-in for the base library's PerfLog (outside code, not in the tree): timing notes to logcat.
package com.tencent.base.debug;

import android.util.Log;

public final class PerfLog {
    public static void w(String msg) { Log.w("PerfLog", msg); }
}
