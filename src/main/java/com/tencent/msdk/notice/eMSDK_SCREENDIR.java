/*
 * Maps screen directions to and from int codes, which are the ordinals, and derives one from an
 * Android Configuration.
 */
package com.tencent.msdk.notice;

import android.content.res.Configuration;

/** Screen directions: 0 follows the sensor, 1 is portrait, 2 landscape (as MSDKEnv.getScreenDirection). */
public enum eMSDK_SCREENDIR {
    eMSDK_SCREENDIR_SENSOR,
    eMSDK_SCREENDIR_PORTRAIT,
    eMSDK_SCREENDIR_LANDSCAPE;

    public int val() {
        return ordinal();
    }

    /** An unknown number gives the sensor direction. */
    public static eMSDK_SCREENDIR getEnum(int value) {
        eMSDK_SCREENDIR[] dirs = values();
        return value >= 0 && value < dirs.length ? dirs[value] : eMSDK_SCREENDIR_SENSOR;
    }

    /**
     * ORIENTATION_UNDEFINED or any other value falls back to the sensor direction, as an unknown
     * int does in the other getEnum.
     */
    public static eMSDK_SCREENDIR getEnum(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return eMSDK_SCREENDIR_LANDSCAPE;
        }
        return config.orientation == Configuration.ORIENTATION_PORTRAIT ? eMSDK_SCREENDIR_PORTRAIT
                : eMSDK_SCREENDIR_SENSOR;
    }
}
