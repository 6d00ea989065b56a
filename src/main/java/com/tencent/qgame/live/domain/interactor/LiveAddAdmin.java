/*
 * Sends the add-admin request for user uid in the room of anchorId to the live repository. The
 * Integer result subscribes on io and is emitted on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

/**
 * 直播间添加管理员
 */
public class LiveAddAdmin extends Usecase<Integer> {

    private long anchorId;
    private long uid;

    public LiveAddAdmin(long anchorId, long uid) {
        this.anchorId = anchorId;
        this.uid = uid;
    }

    /**
     * This initializer runs before the constructor body, so the repository is ready whenever
     * execute is called.
     */
    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<Integer> execute() {
        return getLiveRepository.liveAddAdmin(anchorId, uid).compose(applySchedulers());
    }
}
