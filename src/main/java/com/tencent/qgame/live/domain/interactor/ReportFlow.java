/*
 * Reports a push-flow item together with a count and a user id through the live repository. The
 * Integer result subscribes on io and is observed on the main thread. The item is held by
 * reference, so any change made to it before execute is what gets sent.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import rx.Observable;

/**
 * 汇报流量
 */
public class ReportFlow extends Usecase<Integer> {
    private IGetLiveRepository getLiveRepository;
    private SPushFlowReportItem mData;
    private int mCount;
    private long mUid;

    public ReportFlow(SPushFlowReportItem data, int count, long uid) {
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        mData = data;
        mCount = count;
        mUid = uid;
    }

    @Override
    public Observable<Integer> execute() {
        return getLiveRepository.reportFlow(mData, mCount, mUid).compose(applySchedulers());
    }
}
