/*
 * Serializable defaults for thresholds, sizes and an interval; the three string fields start
 * empty, not null.
 */
package com.tencent.qgame.live.data.model;

import java.io.Serializable;

public class UserConfig implements Serializable {
    public String productRandomNum = "";
    public String errorRandomNum = "";
    public String performanceRandomNum = "";
    public int fpsThreshold = 10;
    public int cacheThreshold = 10;
    public int cpuThreshold = 95;
    public int bufferTime = 3;
    public long changeInterval = 5000;
    public int signalWarnCacheSize = 3;
    /**
     * Each red default exceeds its warn default: 11 over 3 for cache size and 11 over 5 for speed.
     */
    public int signalRedCacheSize = 11;
    public int signalWarnSpeed = 5;
    public int signalRedSpeed = 11;


    public UserConfig() {
    }


}
