package com.tencent.qgame.component.webview.interfaces;

/**
 * 线程池
 */
public interface ThreadInterface {
    /**
     * Pass one of these as priority to post or postDownLoadTask.
     */
    int PRIORITY_HIGH = 1;
    int PRIORITY_NORMAL = 2;
    int PRIORITY_LOW = 4;

    /**
     * 执行IO和少量的cpu操作
     *
     * @param runnable task
     * @param priority 优先级
     */
    void post(Runnable runnable, int priority);

    /**
     * 单线程池
     *
     * @param runnable task
     * @param priority 优先级
     */
    void postDownLoadTask(Runnable runnable, int priority);

    /**
     * 主线程消息更新
     *
     * @param runnable task
     */
    void postImmediately(Runnable runnable);
}
