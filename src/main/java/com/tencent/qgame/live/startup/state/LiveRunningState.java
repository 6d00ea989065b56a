/*
 * Runs while the broadcast is live. On the first enter it starts push-URL renewal, announces
 * success, starts danmaku loading, share content and the live monitor, and reports a successful
 * start. Renewal is a self-scheduling loop: requestRenewLiveInfo posts a delayed
 * MSG_RENEW_LIVE_INFO carrying the pid, processMessage calls renewLive, and renewLive's result
 * schedules the next round. Stop requests and push errors move the machine to the stopping state,
 * and a push error is deferred first. mIsFirstEnter and mRetryTimes are the state these calls
 * share.
 */
package com.tencent.qgame.live.startup.state;

import android.content.Intent;
import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.ServerTimeUtil;

import rx.Subscriber;

public class LiveRunningState extends BaseState {

    private final static String TAG = LiveRunningState.class.getSimpleName();
    /**
     * Consecutive renewal failures tolerated before the loop stops rescheduling; a successful
     * renewal sets the count back to 0.
     */
    private final static int MAX_RETRY_TIMES = 3;
    /**
     * Renewal fires after 90% of the time left until expiry, so the push URL is refreshed before
     * it lapses.
     */
    private static final float RENEW_LIVE_ADVANCED_FACTOR = 0.9f;
    private int mRetryTimes = 0;
    /**
     * Guards the one-time start work; exit() sets it back, so a later stay in this state repeats
     * that work.
     */
    private boolean mIsFirstEnter = true;

    public LiveRunningState() {
    }

    @Override
    public void enter() {
        super.enter();
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return;
        }

        if (mIsFirstEnter) {
            requestRenewLiveInfo(false);
            // When the recorder type is 2, this state posts no success event.
            if (VideoRecorderFactory.VIDEO_RECORDER_TYPE != 2) {
                RxBus.getInstance().post(new StartLiveEvent("start_live_event", 0, ""));
            }

            LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
            // getCurrentLiveInfo must return non-null here because its pid is read directly; the
            // pid selects which room's danmaku is loaded.
            DanmakuLoader.getInstance(liveStateMachine.mContext).startLoad(liveApplyRspInfo.pid, 1024L);

            LiveDataManager.getInstance().getShareContent("");

            // The monitor receives the push config values as extras; with no config it gets an
            // empty Intent.
            Intent startParams = new Intent();
            if (LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                startParams.putExtra("start_param_strategy", LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy);
                startParams.putExtra("start_param_strategy_camera", LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera);
                startParams.putExtra("start_param_init_resolution", LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution);
                startParams.putExtra("start_param_init_vra", LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveVideoRate);
                startParams.putExtra("start_param_produce_type", LiveManager.getInstance().liveInfo.getqCloudPushConfig().produceType);
            }
            LiveMonitor.getInstance().startMonitor(liveStateMachine.mContext, startParams);
            LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields()
                    .setOperId(ErrorFields.OPER_ID_START_LIVE)
                    .setOperResult(ErrorFields.OPER_RESULT_SUCCESS));
        }

        // Cleared after every enter, so entering again without an exit skips the start work.
        mIsFirstEnter = false;
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case LiveStateMachine.MSG_RENEW_LIVE_INFO: {
                // obj carries the pid that requestRenewLiveInfo put into the message.
                String pid = (String) msg.obj;
                renewLive(pid);
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_STOP_LIVE_BROADCAST: {
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                }
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR: {
                if (liveStateMachine != null) {
                    // The push error is deferred before the transition, so it is kept for handling
                    // after the state change instead of ending here.
                    liveStateMachine.deferMessageInfo(msg);
                    liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                }
                ret = true;
                break;
            }
            default:
                ret = super.processMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    public void exit() {
        super.exit();
        mIsFirstEnter = true;
    }

    /**
     * 续费请求，刷新pushurl能力
     */
    public void renewLive(final String pid) {
        RenewLive renewLive = new RenewLive(pid, 0);
        renewLive.execute().subscribe(new Subscriber<LiveRenewRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.i(TAG, "renewLive, onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Failures 1 to 3 each schedule a new round; the fourth straight failure gives 4 >
                // 3, so nothing is scheduled and renewal stops. The retry delay is still 90% of
                // the remaining time, or 0 once the URL has expired.
                if (++mRetryTimes <= MAX_RETRY_TIMES) {
                    requestRenewLiveInfo(false);
                    LiveLog.e(TAG, e, "renewLive failed, retry...");
                } else {
                    LiveLog.e(TAG, e, "renewLive retry out of times");
                }
            }

            @Override
            public void onNext(LiveRenewRspInfo renewInfo) {
                LiveLog.d(TAG, "renewLive, renew live info:", renewInfo);
                mRetryTimes = 0;
                LiveDataManager liveDataManager = LiveDataManager.getInstance();
                LiveApplyRspInfo currentLiveInfo = liveDataManager.getCurrentLiveInfo();
                // Stored info is updated only if it still belongs to the renewed pid, so a late
                // reply for another room is not applied; the next round is scheduled either way.
                if (currentLiveInfo != null && pid.equals(currentLiveInfo.pid)) {
                    currentLiveInfo.pushUrl = renewInfo.pushUrl;
                    currentLiveInfo.allotDuration = renewInfo.allotDuration;
                    currentLiveInfo.expireTime = renewInfo.expireTime;
                    liveDataManager.setCurrentLiveInfo(currentLiveInfo);
                }
                requestRenewLiveInfo(false);
            }
        });
    }

    private void requestRenewLiveInfo(boolean immediately) {
        LiveLog.i(TAG, "requestRenewLiveInfo, immediately=", immediately);
        LiveApplyRspInfo currentLiveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        LiveLog.d(TAG, "requestRenewLiveInfo, currentLiveInfo=", currentLiveInfo);
        // Without live info, no renewal is scheduled and the loop ends.
        if (currentLiveInfo == null) {
            LiveLog.e(TAG, "requestRenewLiveInfo, no live info");
            return;
        }
        long currentTime = ServerTimeUtil.getServerTime();
        long delay = 0;
        // Example: expireTime 600 and server time 500 leave 100, giving 1000 × 100 × 0.9 = 90000
        // as the sendMessageDelayed delay. When the time has already passed or immediately is
        // true, the delay is 0.
        if (!immediately && currentTime < currentLiveInfo.expireTime) {
            long interval = currentLiveInfo.expireTime - currentTime;
            if (interval > 0) {
                delay = (long) (1000 * interval * RENEW_LIVE_ADVANCED_FACTOR);
            }
        }
        LiveLog.i(TAG, "requestRenewLiveInfo, current time=", currentTime, ", expireTime=", currentLiveInfo.expireTime, ", delay=", delay);
        final String pid = currentLiveInfo.pid;
        // Without a machine, the renewal loop stops here without logging.
        if (liveStateMachine != null) {
            liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_RENEW_LIVE_INFO, pid, delay);
        }
    }
}
