package com.tencent.qgame.component.webview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * The immersive status bar: whether the system lets a page draw under a translucent status bar, and the
 * bar's height.
 */
public class ImmersiveUtils {
    /** 1 where the status bar can be translucent (API 19 and up), else 0. */
    public static int isSupporImmersive() {
        // An int, not a boolean, for callers that read the answer as a number. KITKAT is API 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
    }

    /** The status bar's height in pixels, from the system's dimension; 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Found by name in the "android" package. An id of 0 means the system has no such
        // resource.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
