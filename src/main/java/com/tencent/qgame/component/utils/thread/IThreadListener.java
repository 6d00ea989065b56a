package com.tencent.qgame.component.utils.thread;

/**
 * job running life cycle
 * 
 *
 */
public interface IThreadListener {

    /**
     * The callbacks follow the job lifecycle in order: queued, about to run, then finished.
     */
    void onAdded();

    void onPreRun();

    void onPostRun();
}
