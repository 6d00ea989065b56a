/*
 * Keeps HttpDNS results per domain in a concurrent map and schedules each entry's removal on the
 * main executor after three quarters of its TTL. put stores a valid result, records an expiry task
 * for it and posts that task with a delay. clean empties the map and cancels every recorded task.
 * Additions to pendingTasks, removals from it and the cancellation loop all run as tasks on
 * mainExecutor rather than on the caller's thread.
 */
package com.tencent.special.httpdns.core;

import android.text.TextUtils;

import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.base.network.Logger;
import com.tencent.special.httpdns.base.thread.AppExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Domain ip地址缓存。
 */
public final class DnsCache {

    private final static Map<String, HttpDnsResult> cache = new ConcurrentHashMap<>();
    private final static List<Runnable> pendingTasks = new ArrayList<>();

    // Put cache
    static boolean put(String domain, HttpDnsResult v) {
        // Empty domains and results that fail HttpDnsResult.isValid return false and schedule
        // nothing.
        if (TextUtils.isEmpty(domain) || !HttpDnsResult.isValid(v)) return false;

        cache.put(domain, v);

        // 收集该Runnable，这样该Runnable的任务可以被取消
        final CacheExpiryTask task = new CacheExpiryTask(domain);
        // The task is recorded through the executor, not directly, so changes to the list go
        // through the same executor as the loop in clean.
        AppExecutors.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    pendingTasks.add(task);
                } catch (Throwable ignore) {
                }
            }
        });

        // Clear cache
        AppExecutors.mainExecutor.postDelayed(task, ttlToMillis(v.getTtl()));

        return true;
    }

    // Get cache
    static HttpDnsResult get(String domain) {
        return cache.get(domain);
    }

    public static void clean() {
        Logger.log("Cache clean.");

        // The map is emptied at once on the calling thread, while cancelling the expiry tasks is
        // queued on the main executor.
        cache.clear();

        // Cancel all pending expiry tasks.
        AppExecutors.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Runnable task : pendingTasks) {
                        AppExecutors.mainExecutor.cancel(task);
                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }

    // 单位秒转为毫秒，并乘以因子0.75
    private static long ttlToMillis(long t) {
        // Example: a TTL of 120 seconds gives (long)(0.75 * 120 * 1000.0) = 90000 ms, so an entry
        // is dropped 30 seconds before its TTL ends.
        return (long) (0.75 * t * 1000.0);
    }

    // Cache expiry task
    private static class CacheExpiryTask implements Runnable {
        private final String domain;

        public CacheExpiryTask(String domain) {
            this.domain = domain;
        }

        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(domain)) {
                    Logger.log("Remove cache expired:" + domain);

                    cache.remove(domain);
                }

                pendingTasks.remove(this);
            } catch (Throwable ignore) {}
        }
    }
}
