/*
 * Fetches one config section at a given version from the live repository. The repository singleton
 * is looked up on every execute instead of being kept in a field, and the result subscribes on io
 * and is delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;

import rx.Observable;

public class GetCommonConfig extends Usecase<String> {

    private int mVersion;
    private String mSection;

    public GetCommonConfig(String section, int version) {
        mSection = section;
        mVersion = version;
    }

    @Override
    public Observable<String> execute() {
        return GetLiveRepositoryImpl.getInstance().getCommonConfig(mSection, mVersion).compose(applySchedulers());
    }
}
