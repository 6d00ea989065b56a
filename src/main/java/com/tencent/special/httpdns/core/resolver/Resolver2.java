package com.tencent.special.httpdns.core.resolver;

import com.tencent.special.httpdns.core.resolver.result.ResolveResult;

/**
 * A lookup of one name, which hands its result to the listener as well.
 */
public interface Resolver2<T extends ResolveResult> {

    void setListener(Callback<T> listener);

    /**
     * Blocks until it has an answer; the lookups run on AppExecutors.workExecutor.
     */
    T resolve(String domain);

    interface Callback<T> {
        void onResult(T result);
    }
}
