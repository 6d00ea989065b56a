package com.tencent.special.httpdns.core.report;

import com.tencent.special.httpdns.core.resolver.AbstractResolver;
import com.tencent.special.httpdns.core.resolver.Resolver2;
import com.tencent.special.httpdns.core.resolver.result.ResolveResult;

/**
 * A resolver that records how long its lookup took, for the stats report.
 */
public final class TimedResolver<T extends ResolveResult> implements Resolver2<T> {
    private final AbstractResolver<T> resolver;
    /**
     * Volatile, since the lookup thread writes it and the reporter reads it; 0 until a lookup or
     * timeout sets it.
     */
    private volatile long elapsedTime = 0;

    public TimedResolver(AbstractResolver<T> resolver) {
        if (resolver == null) throw new IllegalArgumentException("resolver is null");
        this.resolver = resolver;
    }

    @Override
    public void setListener(Callback<T> listener) {
        resolver.setListener(listener);
    }

    @Override
    public T resolve(String domain) {
        long begin = System.currentTimeMillis();
        T result = resolver.resolve(domain);
        // Wall-clock millis, so a clock change during the lookup skews it, even below zero.
        elapsedTime = System.currentTimeMillis() - begin;
        return result;
    }

    public void cancel() {
        resolver.cancel();
    }

    /**
     * A lookup cut off at the timeout counts as taking the whole timeout.
     */
    public void setTimeout(int millis) {
        // A resolve that returns after this overwrites the value with its own measured time.
        elapsedTime = millis;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
