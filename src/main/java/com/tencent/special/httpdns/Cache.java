/*
 * Clears cached resolution results when the network changes, restarting network-stack detection
 * first; nothing happens until HttpDns reports it is initialized, so broadcasts arriving earlier
 * leave the cache untouched.
 */
package com.tencent.special.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.special.httpdns.core.DnsCache;
import com.tencent.special.httpdns.core.HttpDns;
import com.tencent.special.httpdns.base.NetworkStackDetector;
import com.tencent.special.httpdns.base.network.Logger;

/**
 * 网络变化时清空域名解析结果缓存。
 */
public class Cache {

    public static class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("Network change.");

            if (HttpDns.isInitialized()) {
                NetworkStackDetector.startDetection();

                DnsCache.clean();
            }
        }
    }
}
