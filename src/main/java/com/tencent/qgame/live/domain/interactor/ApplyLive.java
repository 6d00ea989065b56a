/*
 * Requests a live session by passing the context, title, description, game id and expected
 * duration from the constructor to the live repository. It returns the LiveApplyRspInfo stream
 * through the base class's scheduler transformer, so the work subscribes on the io scheduler and
 * results arrive on the Android main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

/**
 * 申请直播
 */
public class ApplyLive extends Usecase<LiveApplyRspInfo> {

    private Context mContext;

    /**
     * Title and description are public and can be changed after construction; execute sends
     * whatever they hold at the moment it is called.
     */
    public String title;
    public String description;
    private String gameId;
    private int expectDuration;

    private IGetLiveRepository getLiveRepository;

    public ApplyLive(Context context, String title, String description, String gameId, int expectDuration) {
        mContext = context;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.title = title;
        this.description = description;
        this.gameId = gameId;
        this.expectDuration = expectDuration;
    }

    @Override
    public Observable<LiveApplyRspInfo> execute() {
        return getLiveRepository.applyLive(mContext, title, description, gameId, expectDuration).compose(applySchedulers());
    }
}
