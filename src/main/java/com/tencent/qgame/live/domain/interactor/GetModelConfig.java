/*
 * Requests a ModelConfig for a screen density, height, width and game id from the live repository,
 * which is obtained once in the constructor, and delivers it on the main thread after subscribing
 * on io.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetModelConfig extends Usecase<ModelConfig> {

    private IGetLiveRepository getLiveRepository;
    private int mDensity;
    private int mHeight;
    private int mWidth;
    private String mGameId;

    public GetModelConfig(int density, int height, int width, String gameId) {
        mDensity = density;
        mHeight = height;
        mWidth = width;
        mGameId = gameId;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ModelConfig> execute() {
        // The constructor takes height before width, but the repository receives width before
        // height, so keep both orders in step when changing either signature.
        return getLiveRepository.getModelConfig(mDensity, mWidth, mHeight, mGameId).compose(applySchedulers());
    }
}
