/*
 * Asks the live repository to renew the live session pid with the expected duration given at
 * construction. The LiveRenewRspInfo result subscribes on io and is delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

/**
 * 续播
 */
public class RenewLive extends Usecase<LiveRenewRspInfo> {

    private String pid;
    private int expectDuration;

    public RenewLive(String pid, int expectDuration) {
        this.pid = pid;
        this.expectDuration = expectDuration;
    }

    /**
     * This initializer runs before the constructor body, so execute always has a repository to
     * call.
     */
    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<LiveRenewRspInfo> execute() {
        return getLiveRepository.renewLive(pid, expectDuration).compose(applySchedulers());
    }
}
