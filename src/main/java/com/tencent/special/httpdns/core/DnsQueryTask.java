/*
 * Runs one resolver for one domain, keeps what resolve returns for getResult, and counts down a
 * shared latch so a waiting caller knows this lookup has finished. A listener installed before
 * resolving caches any valid HttpDNS result through DnsCache.put.
 */
package com.tencent.special.httpdns.core;

import android.text.TextUtils;

import com.tencent.special.httpdns.core.resolver.Resolver2;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.base.network.Logger;
import com.tencent.special.httpdns.core.resolver.result.ResolveResult;

import java.util.concurrent.CountDownLatch;

public final class DnsQueryTask<T extends ResolveResult> implements Runnable {
    private CountDownLatch latch;
    private Resolver2<T> resolver;
    private T result;
    private String domain;

    public DnsQueryTask(CountDownLatch latch, Resolver2<T> resolver, String domain) {
        this.latch = latch;
        this.resolver = resolver;
        this.domain = domain;
    }

    @Override
    public void run() {
        // These early returns skip countDown, so a waiter then depends on its await timeout.
        if (latch == null || resolver == null || TextUtils.isEmpty(domain)) {
            return;
        }

        resolver.setListener(new Resolver2.Callback<T>() {
            @Override
            public void onResult(T result) {
                if (result != null && result instanceof HttpDnsResult && HttpDnsResult.isValid((HttpDnsResult) result)) {
                    Logger.log("Cache httpDns.");

                    // 缓存httpdns ip
                    DnsCache.put(domain, (HttpDnsResult) result);
                }
            }
        });

        result = resolver.resolve(domain);
        // The count drops only after result is assigned, so a caller released by the latch can
        // read it.
        latch.countDown();
    }

    public T getResult() {
        return result;
    }
}
