// Stand-in for the build-time HTTP instrumentation's log (outside code, not in the tree): no
// bytecode instrumentation runs in this build, so the client records that it is missing.
package com.tencent.instrument;

import android.util.Log;

public final class InstrumentLog {
    public static void instrumentFail() {
        Log.w("InstrumentLog", "HTTP instrumentation is not applied");
    }
}
