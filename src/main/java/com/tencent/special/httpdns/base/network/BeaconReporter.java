package com.tencent.special.httpdns.base.network;

import java.util.Map;

/**
 * The stats event of a lookup. The stats SDK (Beacon's UserAction) is not in this build, so the
 * event goes to the log.
 */
public final class BeaconReporter {

    public static void reportUserAction(String event, boolean success, long elapse, long size,
                                        Map<String, String> params, boolean realTime) {
        // Only event, outcome, elapse and params reach the log; size and realTime have no effect
        // here.
        Logger.log(event + " success:" + success + " cost:" + elapse + " " + params);
    }
}
