/*
 * Stand-in for the outside web view engine's QbSdk (com.tencent.smtt.sdk), which no registry
 * serves. There is no engine core to load: every WebView runs on android.webkit, so the core's
 * version is 0 and the environment and switches need no work.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }

    public static void forceSysWebView() {
    }

    public static void canGetSubscriberId(boolean canGet) {
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }
}
