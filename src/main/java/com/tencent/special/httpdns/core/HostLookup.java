/*
 * Resolves one domain by combining a local DNS result with an HttpDNS result, for a caller that
 * runs it and then reads getIps and toMap. run checks DnsCache first: on a hit it reuses the
 * cached HttpDNS result, adds a local lookup only on a dual-stack network, and builds the outcome
 * without fallback. On a miss it starts both lookups on the work executor, waits on a latch of two
 * up to the configured timeout, cancels both timed resolvers if the wait does not complete, and
 * builds the outcome with fallback from whatever arrived. getIps and toMap give placeholders until
 * done is set.
 */
package com.tencent.special.httpdns.core;

import android.text.TextUtils;

import com.tencent.special.httpdns.core.config.HttpDnsConfig;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResolver;
import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.core.resolver.local.LocalDnsResolver;
import com.tencent.special.httpdns.core.resolver.local.LocalResult;
import com.tencent.special.httpdns.base.NetworkStackDetector;
import com.tencent.special.httpdns.base.network.Logger;
import com.tencent.special.httpdns.base.thread.AppExecutors;
import com.tencent.special.httpdns.core.report.TimedResolver;
import com.tencent.special.httpdns.core.resolver.result.ResolveOutcome;
import com.tencent.special.httpdns.core.resolver.result.ResultFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 根据域名返回IP解析结果，该结果为localdns和httpdns解析的IP的组合。
 */
public final class HostLookup implements Runnable {
    /**
     * "0" marks an empty host; run returns at once for it, leaving done false.
     */
    private String domain = "0";

    private TimedResolver<LocalResult> localResolver;
    private TimedResolver<HttpDnsResult> httpResolver;

    // Async tasks
    private DnsQueryTask<LocalResult> localTask;
    private DnsQueryTask<HttpDnsResult> httpTask;

    /**
     * Empty placeholders let the cache-hit path and toMap read results even when a lookup produced
     * nothing.
     */
    private LocalResult localResult = LocalResult.empty();
    private HttpDnsResult httpResult = HttpDnsResult.empty();
    private ResolveOutcome result;

    private boolean done = false;
    private boolean fromCache = false;

    public HostLookup(String host) {
        if (!TextUtils.isEmpty(host)) {
            domain = host;
        }

        try {
            localResolver = new TimedResolver<>(new LocalDnsResolver());
            httpResolver = new TimedResolver<>(new HttpDnsResolver());
        } catch (IllegalArgumentException ignore) {}
    }

    @Override
    public void run() {
        if ("0".equals(domain)) return;

        // HttpDNS cache lookup
        httpResult = DnsCache.get(domain);
        boolean cacheHit = (httpResult != null);
        if (cacheHit) {
            Logger.log("HttpDns cache hit.");

            // 3: dual stack
            if (3 == NetworkStackDetector.currentStackOrDetect()) {
                Logger.log("Cur network stack is dual stack");

                // Local dns lookup
                localResult = localResolver.resolve(domain);
            }

            // When the network is not dual stack, localResult is still the empty placeholder set
            // at construction.
            result = ResultFactory.buildWithoutFallback(localResult, httpResult);

            done = true;
            fromCache = true;
        } else {
            // A cache miss left httpResult null; resetting it keeps a placeholder if the HttpDNS
            // task returns nothing.
            httpResult = HttpDnsResult.empty();

            // Async dns lookup
            CountDownLatch latch = new CountDownLatch(2);
            localTask = new DnsQueryTask<>(latch, localResolver, domain);
            httpTask = new DnsQueryTask<>(latch, httpResolver, domain);

            AppExecutors.workExecutor.execute(localTask);
            AppExecutors.workExecutor.execute(httpTask);

            // Wait for both lookups or the timeout
            boolean interrupt = true;
            try {
                // await returns false on timeout, and an InterruptedException leaves interrupt at
                // true, so both paths cancel the resolvers.
                interrupt = !latch.await(HttpDnsConfig.getTimeout(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignore) {}

            if (interrupt) {
                Logger.log("LocalDns interrupt.");
                localResolver.cancel();

                Logger.log("HttpDns interrupt.");
                httpResolver.cancel();

                localResolver.setTimeout(HttpDnsConfig.getTimeout());
                httpResolver.setTimeout(HttpDnsConfig.getTimeout());
            }

            // Collect result
            LocalResult localResult = localTask.getResult();
            if (localResult != null) {
                this.localResult = localResult;
            }
            HttpDnsResult httpResult = httpTask.getResult();
            if (httpResult != null) {
                this.httpResult = httpResult;
            }

            // Create result
            result = ResultFactory.buildWithFallback(this.localResult, this.httpResult);

            done = true;
            fromCache = false;
        }
    }

    // Only if the task completes can return DNS
    public String[] getIps() {
        if (!done) {
            // The same "0","0" pair that HttpDns.resolve returns on failure.
            return new String[]{"0", "0",};
        }

        return result.toArray();
    }

    public Map<String, String> toMap() {
        // The capacity fits the nine keys written once done; an unfinished lookup yields an empty
        // map.
        Map<String, String> map = new HashMap<>(9);
        if (done) {
            map.put("domain", domain);
            map.put("dns", result.toString());
            map.put("isCache", String.valueOf(fromCache));
            map.put("ldns_ip", getLocalIp());
            map.put("ldns_time", String.valueOf(localResolver.getElapsedTime()));
            map.put("hdns_ip", getHttpIp());
            map.put("ttl", String.valueOf(httpResult.getTtl()));
            map.put("clientIP", httpResult.getClientIp());
            map.put("hdns_time", String.valueOf(httpResolver.getElapsedTime()));
        }

        return map;
    }

    private String getLocalIp() {
        return ("0".equals(localResult.getFirst()) && "0".equals(localResult.getSecond())) ?
                "" : localResult.getFirst() + "," + localResult.getSecond();
    }

    private String getHttpIp() {
        return httpResult.getIpList();
    }
}
