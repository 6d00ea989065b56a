/*
 * Keeps one lazily created instance that forwards init to HttpDns and turns its address array into
 * one "first;second" string. The result is "0;0" when resolution yields null or an array whose
 * length is not exactly two.
 */
package com.tencent.special.httpdns;

import android.content.Context;

import com.tencent.special.httpdns.core.HttpDns;
import com.tencent.special.httpdns.base.network.Logger;

public class Resolver {
    private static Resolver instance = null;

    public static Resolver getInstance() {
        if (instance == null) {
            synchronized (Resolver.class) {
                if (instance == null) {
                    instance = new Resolver();
                }
            }
        }

        return instance;
    }

    public void init(Context context, String appKey, int timeout, boolean isLogEnable) {
        Logger.log("Resolver.init() called.");

        HttpDns.init(context, appKey, isLogEnable, timeout);
    }

    /**
     * Synchronized, so concurrent callers on the shared instance resolve one at a time.
     */
    public synchronized String getAddrByName(String domain) {
        Logger.log("Resolver.getAddrByName() called.");

        String[] res = HttpDns.resolve(domain);

        if (null == res || 2 != res.length) {
            return "0;0";
        } else {
            return res[0] + ";" + res[1];
        }
    }
}
