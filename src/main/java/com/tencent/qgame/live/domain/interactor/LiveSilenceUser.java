/*
 * Sends a silence request to the live repository for user uid in anchorId's room and live session
 * pid, with a silence type and duration. The Integer result subscribes on io and is observed on
 * the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

/**
 * 直播间禁言
 */
public class LiveSilenceUser extends Usecase<Integer> {

    private long anchorId;
    private int silenceType;
    private String pid;
    private long uid;
    private long duration;

    public LiveSilenceUser(long anchorId, int silenceType, String pid, long uid, long duration) {
        this.anchorId = anchorId;
        this.silenceType = silenceType;
        this.pid = pid;
        this.uid = uid;
        this.duration = duration;
    }

    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<Integer> execute() {
        // All five values pass through in constructor order, and nothing here checks silenceType
        // or duration.
        return getLiveRepository.liveSilenceUser(anchorId, silenceType, pid, uid, duration).compose(applySchedulers());
    }
}
