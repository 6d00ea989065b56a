/*
 * Loads the share content for the section given at construction from the live repository, which is
 * fetched once in the constructor. It returns a ShareContentInfo stream that subscribes on io and
 * is observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetShareContent extends Usecase<ShareContentInfo> {

    private String section;

    private IGetLiveRepository getLiveRepository;

    public GetShareContent(String section) {
        this.section = section;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ShareContentInfo> execute() {
        return getLiveRepository.getShareContentInfo(section).compose(applySchedulers());
    }
}
