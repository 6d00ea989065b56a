/*
 * Runs the live repository's login auth, which takes no arguments, and returns the UserProfile
 * stream subscribed on io and observed on the main thread. Because the class holds no request
 * state, one instance serves any number of execute calls.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class LoginAuth extends Usecase<UserProfile> {

    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<UserProfile> execute() {
        return getLiveRepository.loginAuth().compose(applySchedulers());
    }
}
