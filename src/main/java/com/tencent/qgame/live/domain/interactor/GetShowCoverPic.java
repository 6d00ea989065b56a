/*
 * Asks the live repository for the cover picture info of an anchor id and a game id, both fixed at
 * construction. The result is returned as a ShowCoverInfo stream that subscribes on io and is
 * delivered on the main thread, so subscribers can update views directly.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetShowCoverPic extends Usecase<ShowCoverInfo> {

    private long mAnchorId;
    private String mGameId;

    private IGetLiveRepository mGetLiveRepository;

    public GetShowCoverPic(long anchorId, String gameId) {
        mAnchorId = anchorId;
        mGameId = gameId;
        mGetLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ShowCoverInfo> execute() {
        return mGetLiveRepository.getShowCoverPic(mAnchorId,mGameId).compose(applySchedulers());
    }
}
