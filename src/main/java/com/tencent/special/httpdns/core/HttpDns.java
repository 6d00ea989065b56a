/*
 * Public entry point: loads the native library on first use of the class, stores the application
 * context and configuration in initWithOptions, and registers a connectivity receiver before
 * setting initialized. resolve runs a HostLookup on the calling thread, times it, logs and reports
 * the lookup fields together with ReportParams values, and then returns the address pair. Any
 * Throwable inside the lookup leaves the "0","0" pair.
 */
package com.tencent.special.httpdns.core;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.special.httpdns.core.config.HttpDnsConfig;
import com.tencent.special.httpdns.base.network.BeaconReporter;
import com.tencent.special.httpdns.base.network.Logger;
import com.tencent.special.httpdns.core.report.ReportParams;

import java.util.HashMap;
import java.util.Map;

public final class HttpDns {
    static {
        System.loadLibrary("specialhttpdns");
    }

    private static Context appContext;

    /**
     * Volatile, so a receiver reading it on another thread sees the value set at the end of
     * initWithOptions.
     */
    private static volatile boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initWithOptions(Context context, String appKey, String accountId,
                                       String channel, boolean loggable, int timeout) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }

        Logger.setLoggable(loggable);
        HttpDnsConfig.setAppKey(appKey);
        if (accountId != null) {
            HttpDnsConfig.setAccountId(accountId);
        }
        if (channel != null) {
            HttpDnsConfig.setChannel(channel);
        }
        HttpDnsConfig.setTimeout(timeout);

        appContext.registerReceiver(new NetworkChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        initialized = true;
    }

    @SuppressWarnings("unused")
    public static void init(Context context, String appKey, boolean loggable, int timeout) {
        // The app key is also passed as the account id, so HttpDnsConfig sets disabled unless the
        // trimmed key is "1".
        initWithOptions(context, appKey, appKey, null, loggable, timeout);
    }

    @SuppressWarnings("unused")
    public static String[] resolve(String domain) {
        String[] dns = {"0", "0",};

        // Without an earlier init, or for an empty domain, the "0","0" pair is returned and
        // nothing is reported.
        if (appContext == null || TextUtils.isEmpty(domain)) return dns;

        try {
            HostLookup resolver = new HostLookup(domain);

            long begins = System.currentTimeMillis();
            // run is called directly, so on a cache miss the calling thread blocks for up to the
            // configured timeout.
            resolver.run();
            long costs = System.currentTimeMillis() - begins;

            // Stats report
            reportStats(costs, resolver.toMap());

            dns = resolver.getIps();
        } catch (Throwable tr) {
            // Do nothing
        }

        return dns;
    }

    private static void reportStats(long timeCost, Map<String, String> extras) {
        if (appContext != null) {
            if (extras == null) {
                extras = new HashMap<>();
            }

            // ReportParams entries are added after the lookup fields and replace any value under
            // the same key.
            extras.putAll(new ReportParams(appContext).toParamMap());

            for (Map.Entry<String, String> entry : extras.entrySet()) {
                Logger.log(entry.getKey() + ": " + entry.getValue());
            }

            BeaconReporter.reportUserAction("MSDKGetHostByName", true, timeCost, -1L,
                    extras, false);
        }
    }
}
