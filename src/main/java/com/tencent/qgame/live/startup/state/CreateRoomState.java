/*
 * Asks the server to open the live room once the push is running, then reports the result to the
 * state machine. enter() calls requestStartLiveRoom with a retry count of zero. That method
 * gathers resolution, bitrate, capture size, title and a JSON block of device and strategy
 * details, and passes them to LiveDataManager.startLive. On error -361014 the listener retries
 * once. Otherwise it either saves the pid and sid for monitoring and sends
 * MSG_LIVE_STARTING_SUCCEED, or sends MSG_LIVE_STARTING_FAILED with the error code in arg1.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Build;
import android.os.Message;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;

import org.json.JSONObject;

public class CreateRoomState extends BaseState {
    /**
     * Number of retries allowed after error -361014; since the count starts at 0, one enter()
     * makes at most two startLive requests.
     */
    public static final int RETRY_TIME = 1;
    private final static String TAG = CreateRoomState.class.getSimpleName();
    /**
     * 屏幕分享串流
     */
    public static final int SCREEN_SHARE = 0;
    /**
     * 摄像机分享串流
     */
    public static final int CAMERA_SHARE = 1;

    public CreateRoomState() {
    }

    @Override
    public void enter() {
        super.enter();
        requestStartLiveRoom(0);
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010205"));
    }

    @Override
    public boolean processMessage(Message msg) {
        return super.processMessage(msg);
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * 请求直播间信息
     */
    private void requestStartLiveRoom(final int retryTimes) {
        // retryTimes counts the attempts already made; the listener calls back into this method
        // with retryTimes + 1.
        LiveDataManager liveDataManager = LiveDataManager.getInstance();
        LiveApplyRspInfo liveApplyRspInfo = liveDataManager.getCurrentLiveInfo();
        int liveResolution = 0;
        int initialVideoRate = 0;
        // Resolution and bitrate come from the server model config when mediaProduceType is 1,
        // otherwise from the cloud push config; if neither is present, both are sent as 0.
        if (LiveManager.getInstance().mediaProduceType == 1 && liveApplyRspInfo != null && liveApplyRspInfo.modelConfigInfo != null) {
            liveResolution = liveApplyRspInfo.modelConfigInfo.liveResolution;
            initialVideoRate = liveApplyRspInfo.modelConfigInfo.liveVideoRate;
        } else if (LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
            liveResolution = LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution;
            initialVideoRate = LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate;
        }
        // Without apply info or a state machine, no request is sent and no success or failure
        // message is posted, so the machine stays in this state.
        if (liveApplyRspInfo != null && liveStateMachine != null) {
            int captrueWidth = 0;
            int captrueHeight = 0;

            if (LiveManager.getInstance().liveInfo != null) {
                captrueWidth = LiveManager.getInstance().liveInfo.getCaptureWidth();
                captrueHeight = LiveManager.getInstance().liveInfo.getCaptureHeight();
            }

            // extInfo stays null if any getter or put below throws, for example when liveInfo is
            // null; startLive is still called with that null value.
            String extInfo = null;
            boolean cameraAdjustStrategy = LiveManager.getInstance().isCameraLive();
            try {
                String gameId = LiveManager.getInstance().getGameId();
                JSONObject extInfoJsonObj = new JSONObject();
                // 接入方版本
                extInfoJsonObj.put("version", LiveManager.getInstance().liveInfo.getVersion());
                // 游戏id
                extInfoJsonObj.put("egameId", gameId);
                // 直播策略
                if (LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                    // Camera lives report the camera adjust strategy, and all other lives report
                    // the screen strategy.
                    if (cameraAdjustStrategy) {
                        extInfoJsonObj.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera));
                    } else {
                        extInfoJsonObj.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy));
                    }
                }
                // 直播类型
                extInfoJsonObj.put("liveType", LiveManager.getInstance().getPushStreamType());
                // 手机品牌
                extInfoJsonObj.put("brand", Build.BRAND);
                // 手机型号
                extInfoJsonObj.put("model", Build.MODEL);
                // 手机系统版本
                extInfoJsonObj.put("osVersion", Build.VERSION.SDK_INT);

                // 构造字符串
                extInfo = extInfoJsonObj.toString();
            } catch (Exception e) {
                LiveLog.e(TAG, "construct extInfo error", e);
            }

            // The same camera test picks the stream kind sent to the server: CAMERA_SHARE (1) or
            // SCREEN_SHARE (0).
            int cameraRecord = cameraAdjustStrategy ? CAMERA_SHARE : SCREEN_SHARE;

            String gameId = LiveManager.getInstance().getGameId();
            // For live info that is not SDK info, the game id stored in liveInfo replaces the
            // manager's game id.
            if (LiveManager.getInstance().liveInfo != null && !LiveManager.getInstance().liveInfo.isSdkInfo()) {
                gameId = LiveManager.getInstance().liveInfo.getGameId();
            }
            String title = "";
            String description = "";
            if (liveStateMachine.mLiveInfo != null) {
                title = liveStateMachine.mLiveInfo.title;
                description = liveStateMachine.mLiveInfo.description;
            }
            // Each call registers its own listener, which captures that attempt's retryTimes.
            LiveDataManager.getInstance().startLive(liveApplyRspInfo.pid, liveApplyRspInfo.sid,
                    liveApplyRspInfo.pushUrl, liveApplyRspInfo.playUrl, title, description, gameId, liveResolution, initialVideoRate, captrueHeight, captrueWidth,
                    extInfo, cameraRecord, new LiveStartingListener() {

                        @Override
                        public void onResult(int errorCode, String errorMessage) {
                            // Example: the first attempt (retryTimes 0) fails with -361014, and
                            // since 0 < 1 a second request is made; if that one fails too, 1 < 1
                            // is false and the failure is posted.
                            if (errorCode == -361014 && retryTimes < RETRY_TIME) {
                                requestStartLiveRoom(retryTimes + 1);
                            } else {

                                if (liveStateMachine != null) {
                                    if (errorCode == 0) {

                                        // The current live info is read again when the result
                                        // arrives, instead of reusing the object captured before
                                        // the request.
                                        LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();

                                        LiveMonitor.getInstance().saveCurrentLiveCheckInfo(liveStateMachine.mContext, liveApplyRspInfo.pid, liveApplyRspInfo.sid);
                                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_SUCCEED);

                                    } else {
                                        // The error code travels in arg1; ErrorState replaces an
                                        // arg1 of 0 with 1.
                                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, errorCode, 0, "requestStartLiveRoom fail");
                                    }
                                } else {
                                    LiveLog.d(TAG, "liveStateMachine is null");
                                }
                            }

                        }
                    }
            );
        }
    }
}
