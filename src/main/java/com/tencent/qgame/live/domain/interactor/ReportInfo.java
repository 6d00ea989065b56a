/*
 * Sends a list of report strings to the live repository and returns its String result, which
 * subscribes on io and is delivered on the main thread. The list is stored by reference, so edits
 * made before execute reach the repository.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import java.util.ArrayList;

import rx.Observable;

/**
 * 汇报直播数据
 */
public class ReportInfo extends Usecase<String> {

    private ArrayList<String> reportList;

    public ReportInfo(ArrayList<String> reportList) {
        this.reportList = reportList;
    }

    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<String> execute() {
        return getLiveRepository.reportInfo(reportList).compose(applySchedulers());
    }
}
