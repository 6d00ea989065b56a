package com.tencent.qgame.component.utils.thread;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool (keep-alive in seconds) whose jobs tell their listener when they are added, start and end,
 * are listed in the shared running queue while they run, and are reported to the observer when
 * they run longer than ThreadExcutor.threshTime. What the pool can't take goes to
 * SmartRejectedExcutionHandler.
 */
public class ThreadSmartPool extends ThreadPoolExecutor {
    /**
     * Until init swaps in the shared queue, running jobs are listed in this pool's own queue.
     */
    private LinkedBlockingQueue<WeakReference<Job>> mRunningJobs = new LinkedBlockingQueue<>();
    private ThreadExcutor.IThreadPoolObserver mObserver;

    public ThreadSmartPool(int corePoolSize, int maxPoolSize, long keepAliveTime, BlockingQueue<Runnable> workQueue, QGamePriorityThreadFactory threadFactory) {
        // keepAliveTime is taken in seconds.
        super(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory, new SmartRejectedExcutionHandler());
    }

    public void init(LinkedBlockingQueue<WeakReference<Job>> runningJobs, ThreadExcutor.IThreadPoolObserver observer) {
        mRunningJobs = runningJobs;
        mObserver = observer;
    }

    public void post(Job job) {
        // onAdded comes before execute, so it fires even when the pool then rejects the job.
        if (job.listener != null) {
            job.listener.onAdded();
        }
        execute(job);
    }

    /** The light pool's queue holds nothing, so a job posted to it starts at once on a free or new thread. */
    public void postImmediately(Job job) {
        post(job);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Only Job instances are tracked; a plain runnable gets no listener calls and no timing.
        if (r instanceof Job) {
            Job job = (Job) r;
            // Set on the worker just before run, so the timeout check measures running time, not
            // time in the queue.
            job.runPoint = SystemClock.uptimeMillis();
            mRunningJobs.add(new WeakReference<>(job));
            if (job.listener != null) {
                job.listener.onPreRun();
            }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        if (r instanceof Job) {
            Job job = (Job) r;
            // Removes this job's entry along with entries whose job was collected.
            mRunningJobs.removeIf(ref -> ref.get() == null || ref.get() == job);
            if (job.listener != null) {
                // Called even when the job threw.
                job.listener.onPostRun();
            }
            // Strictly longer than threshTime ms: a run of exactly threshTime is not reported.
            if (mObserver != null && SystemClock.uptimeMillis() - job.runPoint > ThreadExcutor.threshTime) {
                mObserver.runTimeoutReport(job);
            }
        }
    }

    @Override
    protected void terminated() {
        // Runs once, after shutdown and when all work has finished.
        if (mObserver != null) {
            mObserver.terminated();
        }
    }
}
