/*
 * Gives a second-resolution clock that follows the server after a positive timestamp is set.
 */
package com.tencent.qgame.live.util;

import android.os.SystemClock;

/**
 * 时间工具类，最好用于获取server的时间（单位：秒）
 * 如果发送消息前给本类设置过服务器时间，本类返回的时间将会是：
 *      setServerTime 的时间 + 系统 elapsedRealtime - setServerTime 时的 elapsedRealtime
 * 否则本类将会返回系统时间
 */

public class ServerTimeUtil {
    private static long sServerLastTime = 0L;
    private static long sLastSetElapsedTime = 0L;

    public static long getServerTime() {
        if (sServerLastTime > 0) {
            // Example: set 1000 at elapsed 50 s, then at elapsed 80 s this returns 80 - 50 + 1000
            // = 1030.
            return (SystemClock.elapsedRealtime() / 1000) - sLastSetElapsedTime + sServerLastTime;
        }
        return System.currentTimeMillis() / 1000L;
    }

    public static void setServerTime(long newTime) {
        sServerLastTime = newTime;
        sLastSetElapsedTime = SystemClock.elapsedRealtime() / 1000;
    }
}
