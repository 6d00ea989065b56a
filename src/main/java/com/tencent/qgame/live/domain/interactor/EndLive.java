/*
 * Ends the live session identified by the pid given at construction by calling the shared live
 * repository, and returns its String result subscribed on io and observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class EndLive extends Usecase<String> {

    private String pid;

    public EndLive(String pid) {
        this.pid = pid;
    }

    /**
     * This initializer runs before the constructor body, so the repository is always set before
     * execute can run.
     */
    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<String> execute() {
        return getLiveRepository.endLive(pid).compose(applySchedulers());
    }
}
