/*
 * Fetches the latest danmaku for a pid, a scene value and a last time from the video repository,
 * not the live one, with io subscription and main-thread delivery. Only mLastTime is mutable, so
 * the same instance can be run again with a newer time by calling setLastTime before execute.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.data.repository.VideoRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IVideoRepository;

import rx.Observable;

public class GetLatestDanmaks extends Usecase<VideoLatestDanmakus> {

    protected final IVideoRepository mVideoRepository = VideoRepositoryImpl.getInstance();
    protected final String mPid;
    protected long mLastTime;
    protected final long mScenes;

    public GetLatestDanmaks(String pid, long lastTime, long scenes) {
        mPid = pid;
        mLastTime = lastTime;
        mScenes = scenes;
    }

    /**
     * Returns this so the call can be chained straight into execute(). The new value only affects
     * Observables created by later execute calls, not ones already returned.
     */
    public GetLatestDanmaks setLastTime(long lastTime) {
        mLastTime = lastTime;
        return this;
    }

    @Override
    public Observable<VideoLatestDanmakus> execute() {
        return mVideoRepository.getLatestDanmakus(mPid, mLastTime, mScenes).compose(applySchedulers());
    }
}
