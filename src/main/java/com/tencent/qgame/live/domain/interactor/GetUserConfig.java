/*
 * Fetches the user config for one game id from the live repository, which is obtained once in the
 * constructor. It returns a UserConfigRspInfo stream that subscribes on io and emits on the main
 * thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetUserConfig extends Usecase<UserConfigRspInfo> {
    private IGetLiveRepository getLiveRepository;
    private String mGameId;
    public GetUserConfig(String gameId){
        mGameId = gameId;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }
    @Override
    public Observable<UserConfigRspInfo> execute() {
        return getLiveRepository.getUserConfig(mGameId).compose(applySchedulers());
    }
}
