/*
 * Declares the asynchronous backend operations a live-streaming client needs. These cover
 * authenticating the streamer and applying for, starting, renewing and ending a live room. They
 * also fetch user, common and device configuration, moderate viewers, and report push-flow and
 * other data. Every method returns an RxJava Observable, so nothing runs until a caller
 * subscribes, and results or errors arrive through that subscription.
 */
package com.tencent.qgame.live.domain.repository;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.ArrayList;

import rx.Observable;

public interface IGetLiveRepository {
    //用户获取主播信息
    Observable<UserProfile> loginAuth();

    Observable<ShowCoverInfo> getShowCoverPic(long timestamp, String exCode);

    Observable<String> reportInfo(ArrayList<String> objectList);

    Observable<String> endLive(String roomID);

    /**
     * Callers pass these thirteen parameters by position in exactly this order, and several
     * neighbours share the type String or int, so a swap still compiles.
     */
    Observable<LiveStartRspInfo> startLive(String liveTitle, String liveCategory, String coverUrl, String recordUrl, String areaPrefix, String roomPrefix, String appContact, int appType, int audioType, int videoType, int bitRate, String location,int defType);

    /**
     * The timestamp here is an int, unlike getShowCoverPic, which takes a long.
     */
    Observable<LiveRenewRspInfo> renewLive(String roomID, int timestamp);

    Observable<UserConfigRspInfo> getUserConfig(String urls);

    Observable<String> getCommonConfig(String location , int timestamp);

    Observable<ModelConfig> getModelConfig(int productId,int screenWidth, int screenHeight, String model);

    Observable<LiveApplyRspInfo> applyLive(Context context, String title, String category, String iconUrl, int type);

    Observable<Integer> liveSilenceUser(long roomId, int seconds, String reason, long beid, long opid);

    Observable<Integer> liveAddAdmin(long roomId, long targetUin);

    Observable<Integer> liveCancelAdmin(long roomId, long targetUin);

    Observable<Integer> reportFlow(SPushFlowReportItem flow, int type, long beid);

    Observable<ShareContentInfo> getShareContentInfo(String roomID);
}
