/*
 * Loads runtime_checker when the class loads and exposes its native pthread-key count.
 */
package com.tencent.qgame.livesdk.util;

public class RuntimeHelper {

    public static native int nativeAvailablePThreadKeyCount();

    static {
        System.loadLibrary("runtime_checker");
    }
}
