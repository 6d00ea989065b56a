package com.tencent.special.httpdns.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {
    /** Bookkeeping on the main thread: the stack detection, the cache's expiry tasks. */
    public static final MainExecutor mainExecutor = new MainExecutor();
    /** The blocking lookups, local and HTTP, one thread each. */
    public static final Executor workExecutor = Executors.newCachedThreadPool();

    public static final class MainExecutor implements Executor {
        /**
         * Bound to the main looper, so the class can first be touched from any thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            // Always queued, never run inline, even when called on the main thread.
            handler.post(task);
        }

        public void executeDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        public void postDelayed(Runnable task, long delayMillis) {
            executeDelayed(task, delayMillis);
        }

        /**
         * Removes only pending posts of this same Runnable instance; a task already running goes
         * on.
         */
        public void cancel(Runnable task) {
            handler.removeCallbacks(task);
        }
    }
}
