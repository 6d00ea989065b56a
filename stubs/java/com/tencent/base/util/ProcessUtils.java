// Stand-in for the base library's ProcessUtils (outside code, not in the tree).
package com.tencent.base.util;

import android.app.Application;
import android.content.Context;

public final class ProcessUtils {
    /** Whether this process is the app's main one, whose name is the package name. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
