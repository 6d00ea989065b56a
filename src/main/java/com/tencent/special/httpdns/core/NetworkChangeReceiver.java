/*
 * Reacts to connectivity broadcasts registered by HttpDns.initWithOptions: once initialized, it
 * restarts network-stack detection and empties DnsCache, so addresses from the old network are not
 * reused.
 */
package com.tencent.special.httpdns.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.special.httpdns.base.NetworkStackDetector;
import com.tencent.special.httpdns.base.network.Logger;

/**
 * 网络变化监听器。
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Network change.");

        if (HttpDns.isInitialized()) {
            NetworkStackDetector.startDetection();

            DnsCache.clean();
        }
    }
}
