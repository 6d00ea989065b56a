/*
 * Provides one eagerly created singleton that routes Runnables into three pools. post sends jobs
 * with priority 8 or above to the light pool and all others to the heavy pool, and postImmediately
 * always uses the light pool. postDownLoadTask always uses the download pool. Each submission is
 * wrapped in a Job, and all pools share one queue of weak references to running Jobs and one
 * observer that logs reports. remove and isInRunningQueue read that queue, and checkBlockingState
 * watches waiting heavy jobs and raises the heavy pool's core size.
 */
package com.tencent.qgame.component.utils.thread;

import android.os.HandlerThread;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.GLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;

/**
 * 
 * 全局 post的 Thread 对象,Thread池的数目， size, timeout 大小
 *
 */
public class ThreadExcutor {
    public static final String TAG = "ThreadExcutor";
    public static final int BLOCKING_TIME_OUT = 5 * 1000;
    public static final int BLOCKING_QUEUE_SIZE = 15;
    public static int threshTime = 1000;
    /**
     * Shared with SmartRejectedExcutionHandler, which increments and resets it.
     */
    public static int sRejectionCount = 0;

    private static final int IS_LIGHT_POOL = 1;
    private static final int IS_HEAVY_POOL = 2;
    private static final int IS_DOWNLOAD_POOL = 3;

    /**
     * Created during class initialization, after the static fields above, so the pools exist
     * before the first getInstance returns.
     */
    private static final ThreadExcutor sExcutors = new ThreadExcutor();

    private ThreadSmartPool mLightThreadPool;
    private ThreadSmartPool mHeavyThreadPool;
    private ThreadSmartPool mDownloadThreadPool;


    /**
     * Passed to every pool through init, including pools made by newFreeThreadPool, so all of them
     * report into this queue.
     */
    private LinkedBlockingQueue<WeakReference<Job>> mWeakRunningJobQueue = new LinkedBlockingQueue<WeakReference<Job>>();

    private QGamePriorityThreadFactory threadFactoryL;
    private QGamePriorityThreadFactory threadFactoryH;
    private QGamePriorityThreadFactory threadFactoryDownload;

    private ThreadExcutor() {
        // The second argument is handed to each pool's thread factory: 8 for light, 5 for heavy, 2
        // for download.
        threadFactoryL = new QGamePriorityThreadFactory("GlobalPool-L", 8);
        threadFactoryH = new QGamePriorityThreadFactory("GlobalPool-H", 5);
        threadFactoryDownload = new QGamePriorityThreadFactory("GlobalPool-Download", 2);
        ThreadManager.IsRunTimeShutDown = false;
        GLog.i(TAG, "ThreadExcutor singleton construct");

        initThreadPools();
    }

    public static ThreadExcutor getInstance() {
        return sExcutors;
    }

    private void initThreadPools() {
        // light pool
        if (mLightThreadPool == null) {
            // A fair SynchronousQueue holds no tasks, so each light job needs an idle thread or a
            // new one, up to the light pool's maximum of 128.
            mLightThreadPool = new ThreadLightPool(new SynchronousQueue<>(true), threadFactoryL);
            mLightThreadPool.init(mWeakRunningJobQueue, mObserver);
        }

        // heavy pool
        if (mHeavyThreadPool == null) {
            // With a bounded queue of 15, threads beyond the five core ones start only when the
            // queue is full, as ThreadPoolExecutor does.
            mHeavyThreadPool = new ThreadHeavyPool(new LinkedBlockingQueue<Runnable>(BLOCKING_QUEUE_SIZE), threadFactoryH);
            mHeavyThreadPool.init(mWeakRunningJobQueue, mObserver);
            mHeavyThreadPool.allowCoreThreadTimeOut(true);
        }

        // download pool
        if (mDownloadThreadPool == null) {
            // Allowing core threads to time out lets idle download and heavy pools shrink to zero
            // threads.
            mDownloadThreadPool = new ThreadDownLoadPool(new LinkedBlockingQueue<Runnable>(128), threadFactoryDownload);
            mDownloadThreadPool.init(mWeakRunningJobQueue, mObserver);
            mDownloadThreadPool.allowCoreThreadTimeOut(true);
        }
    }


    /**
     * With canAutoRetrieve, the runnable's this$0 field is read; for an inner or anonymous class
     * it holds the enclosing instance. That value becomes the Job key, and the field is then set
     * to null so the runnable no longer holds that instance. If the class has no such field, the
     * exception is printed and the key stays null.
     */
    private Job buildJob(int priority, Runnable job, IThreadListener listener, boolean canAutoRetrieve) {
        Class clss = job.getClass();
        final String clssName = clss.getName();
        // may auto remove from global when triggered by gc
        Object key = null;
        if (canAutoRetrieve) {
            try {
                Field f = clss.getDeclaredField("this$0");
                f.setAccessible(true);
                key = f.get(job);
                f.set(job, null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        Job posJob = new Job(key, clssName, priority, job, listener, canAutoRetrieve);
        return posJob;
    }


    /**
     * Builds a lookup Job with priority 0, no listener and no key, used only to compare against
     * queued or running Jobs.
     */
    private Job buildJob(Runnable job) {
        return buildJob(0, job, null, false);
    }

    private ThreadSmartPool getThreadPoolByPriority(Job w, int priority) {
        ThreadSmartPool targePool;
        // For example, priority 10 goes to the light pool, while 5 or 7 go to the heavy pool;
        // poolNum records the choice on the Job.
        if (priority >= 8) {
            w.poolNum = IS_LIGHT_POOL;
            targePool = mLightThreadPool;
        } else {
            w.poolNum = IS_HEAVY_POOL;
            targePool = mHeavyThreadPool;
        }
        return targePool;
    }

    /**
     * post task in queue
     * priority in ThreadPriority
     * 定义更细的优先级
     */
    public void post(int priority, Runnable job, IThreadListener listener, boolean canAutoRetrieve) {
        if (job == null) {
            throw new IllegalArgumentException("ThreadExcutor post job = null");
        }

        Job w = buildJob(priority, job, listener, canAutoRetrieve);
        ThreadSmartPool targePool = getThreadPoolByPriority(w, priority);

        // Only heavy-pool posts run the blocking check, and it runs before the new job is queued.
        if (priority < 8) {
            checkBlockingState(w);
        }
        targePool.post(w);
        // Records how long it took from the Job's addPoint until the pool accepted it.
        w.postCost = SystemClock.uptimeMillis() - w.addPoint;
    }

    /**
     * 立即执行，稍后会被调用到
     */
    public void postImmediately(Runnable job, IThreadListener listener, boolean canAutoRetrieve) {
        if (job == null) {
            throw new IllegalArgumentException("ThreadExcutor postImmediately job = null");
        }
        // Priority 10 is stored on the Job, but the pool is fixed to light rather than chosen
        // through getThreadPoolByPriority.
        Job w = buildJob(10, job, listener, canAutoRetrieve);
        w.poolNum = IS_LIGHT_POOL;

        mLightThreadPool.postImmediately(w);
    }

    /**
     * @param priority
     * @param job
     * @param listener
     * @param canAutoRetrieve
     */
    public void postDownLoadTask(int priority, Runnable job, IThreadListener listener, boolean canAutoRetrieve) {
        if (job == null) {
            throw new IllegalArgumentException("ThreadExcutor postDownloadTask job = null");
        }

        Job w = buildJob(priority, job, listener, canAutoRetrieve);
        w.poolNum = IS_DOWNLOAD_POOL;
        mDownloadThreadPool.post(w);
    }

    /**
     * 不受 ThreadPool 控制
     *
     * @param job
     * @param name
     * @param priority
     * @return
     */
    public Thread newFreeThread(Runnable job, String name, int priority) {
        // The thread is returned unstarted; the caller must call start, and it is not tracked by
        // any pool.
        Thread t = new Thread(job, name);
        t.setPriority(priority);
        return t;
    }

    /**
     * 目前仅主 ThreadSmartPool 会统计，其他自己维护
     * 
     * @param name
     * @param priority
     * @return
     */
    public HandlerThread newFreeHandlerThread(String name, int priority) {
        // The HandlerThread is returned unstarted; its Looper exists only after start.
        HandlerThread ht = new HandlerThread(name, priority);
        return ht;
    }

    /**
     * 不和主 pool 共享， 谨慎使用
     * 
     * @param threadPoolParams
     * @return
     */
    public Executor newFreeThreadPool(ThreadPoolParams threadPoolParams) {
        // A null argument falls back to the defaults: five core threads, twenty maximum, and a
        // queue of 128.
        if (threadPoolParams == null) {
            threadPoolParams = new ThreadPoolParams();
        }

        QGamePriorityThreadFactory factory = new QGamePriorityThreadFactory(threadPoolParams.poolThreadName, threadPoolParams.priority);
        ThreadSmartPool threadSmartPool = new ThreadSmartPool(threadPoolParams.corePoolsize, threadPoolParams.maxPoolSize, threadPoolParams.keepAliveTime, threadPoolParams.queue, factory);
        threadSmartPool.init(mWeakRunningJobQueue, mObserver);
        threadSmartPool.allowCoreThreadTimeOut(true);
        return threadSmartPool;
    }

    public boolean remove(Runnable job) {
        boolean success = false;

        try {
            if (job == null) {
                throw new IllegalArgumentException();
            }
            // The running check and queue removal depend on Job equality between this lookup Job
            // and the stored ones.
            Job work = buildJob(job);

            // check in running queue
            if (isInRunningQueue(work)) {
                GLog.d(TAG, "cannot do it!-remove -in running queue");
                return false;
            }

            // check in blocking queue
            if (removeFromBlockingQueue(work)) {
                GLog.d(TAG, "remove in Blocking queue successfully");
                return true;
            } else {
                GLog.d(TAG, "remove in Blocking queue error");
                return false;
            }
        } catch (Exception e) {
            GLog.d(TAG, "remove task error happen");
        }

        return success;
    }

    /**
     * 尝试从阻塞队列中移除
     *
     * @param work
     * @return 移除成功返回true, 否则返回false;
     */
    private boolean removeFromBlockingQueue(Job work) {
        boolean removed = false;

        // Only the heavy pool's queue is searched; light, download and free-pool jobs are never
        // removed here.
        removed = mHeavyThreadPool.remove(work);
        return removed;
    }

    /**
     * 是否在运行队列中
     *
     * @param worker
     * @return
     */
    private boolean isInRunningQueue(Job worker) {
        boolean isContains = false;
        // Entries whose Job has been garbage-collected return null and are skipped.
        for (WeakReference<Job> weakJob : mWeakRunningJobQueue) {
            Job mPreJob = weakJob.get();
            if (mPreJob != null && mPreJob.equals(worker)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * check if thread in blocking state,like etc.Database Http
     *
     * @param targetJob
     * @return always false
     */
    private boolean checkBlockingState(Job targetJob) {
        boolean isHasTimeOutJob = false;

        if (mHeavyThreadPool == null) {
            return isHasTimeOutJob;
        }

        // Casting each entry to Job requires the heavy queue to hold only Jobs.
        BlockingQueue<Runnable> blockingJob = mHeavyThreadPool.getQueue();
        Job job;
        Iterator<Runnable> it = blockingJob.iterator();

        long c = SystemClock.uptimeMillis();
        while (it.hasNext()) {
            job = (Job) it.next();
            job.blockingCost = c - job.addPoint;
            // The first waiting job that has waited at least 5000 ms, and whose priority is at
            // least the new job's, is reported. Its priority is then incremented and the heavy
            // core size grows by one, for example from 5 to 6, while below 256. Only that one job
            // is handled per call.
            if (targetJob.priority <= job.priority && job.blockingCost >= BLOCKING_TIME_OUT) {
                if (mObserver != null) {
                    mObserver.blockingReport(job);
                }

                //  降级
                job.priority++;
                int coreSize = mHeavyThreadPool.getCorePoolSize() + 1;
                if (coreSize < ThreadHeavyPool.MAX_POOL_SIZE) {
                    mHeavyThreadPool.setCorePoolSize(coreSize);
                }

                break;
            }
        }

        return isHasTimeOutJob;
    }


    /**
     * An instance field initializer, so it is already set when the constructor calls
     * initThreadPools.
     */
    private IThreadPoolObserver mObserver = new IThreadPoolObserver() {

        @Override
        public void terminated() {
        }

        @Override
        public void runTimeoutReport(Job job) {
            GLog.i(TAG, "runTimeoutReport " + job.toString());
        }

        @Override
        public void blockingReport(Job job) {
            GLog.i(TAG, "blockingReport " + job.toString());

        }
    };

    /**
     * 调试打印
     */
    public interface IThreadPoolObserver {
        void terminated();

        void runTimeoutReport(Job job);

        void blockingReport(Job job);
    }

    /**
     * 打印当前状态-debug 时使用
     */
    public String printCurrentState() {
        StringBuilder sb = new StringBuilder();

        sb.append("\n").append(mLightThreadPool.toString());
        sb.append("\n").append(mHeavyThreadPool.toString());
        sb.append("\n").append(mDownloadThreadPool.toString());

        // Jobs whose weak reference has been cleared are left out of the dump.
        Iterator<WeakReference<Job>> iterator = mWeakRunningJobQueue.iterator();
        while (iterator.hasNext()) {
            WeakReference<Job> weakReference = iterator.next();
            Job weakJob = weakReference.get();
            if (weakJob != null) {
                sb.append("\nrunning job:" + weakJob.toString());
            }
        }

        return sb.toString();
    }

}
