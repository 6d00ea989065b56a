// Stand-in for the cloud push SDK's log facade, which its JNI side (TXRtmpApi) writes to: the lines go
// to android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
