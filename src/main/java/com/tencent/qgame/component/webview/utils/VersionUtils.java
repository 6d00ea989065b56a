/*
 * Tells whether the device runs API 11 (Honeycomb) or later.
 */
package com.tencent.qgame.component.webview.utils;

import android.os.Build;

public class VersionUtils {
    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
