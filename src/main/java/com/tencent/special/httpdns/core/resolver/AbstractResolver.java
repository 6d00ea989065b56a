/*
 * Base for resolvers: resolve marks a lookup as running, delegates to the subclass's doResolve,
 * and hands the result to the optional listener before returning it. cancel interrupts the thread
 * a subclass registered through setThread, but only while a resolve is in progress.
 */
package com.tencent.special.httpdns.core.resolver;

import com.tencent.special.httpdns.core.resolver.result.ResolveResult;

public abstract class AbstractResolver<T extends ResolveResult> implements Resolver2<T> {

    private Callback<T> listener;

    private volatile boolean resolving = false;

    private volatile boolean interrupted = false;

    private Thread resolvingThread = null;

    @Override
    public void setListener(Callback<T> listener) {
        this.listener = listener;
    }

    @Override
    public T resolve(String domain) {
        // The flag is cleared before the listener runs, so a cancel issued from inside onResult
        // does nothing.
        resolving = true;
        T result = doResolve(domain);
        resolving = false;
        if (listener != null) {
            listener.onResult(result);
        }
        return result;
    }

    public void cancel() {
        if (resolving) {
            interrupted = true;
            if (resolvingThread != null) {
                resolvingThread.interrupt();
            }
        }
    }

    protected abstract T doResolve(String domain);

    /**
     * Subclasses pass their own worker thread at the start of a lookup so cancel knows which
     * thread to interrupt.
     */
    public void setThread(Thread thread) {
        this.resolvingThread = thread;
    }

}
