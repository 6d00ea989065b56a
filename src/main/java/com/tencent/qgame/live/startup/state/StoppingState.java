/*
 * Entering this state tears down the current live. It stops danmaku loading and asks the server to
 * end the live, then stops monitoring, flushes reports, and stops the mixer or the recording. The
 * server result comes back through LiveStoppingListener. The listener stops the QCloud push, posts
 * an EndLiveEvent on RxBus, and sends MSG_LIVE_STOPPING_SUCCEED or MSG_LIVE_STOPPING_FAILED.
 * processMessage passes these to leaveState. leaveState goes to mErrorState if mEnterWithErrorMsg
 * holds a recorded push error or stop failure, and to mStoppedState otherwise.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

/**
 * 停止流程
 */
public class StoppingState extends BaseState {

    private static final String TAG = StoppingState.class.getSimpleName();
    /**
     * This allows one extra endLive attempt when the code is -361014. The first call passes 0, and
     * since 0 < 1 it retries with 1. On the second result 1 < 1 is false, so that result is final
     * whatever its code.
     */
    public static final int RETRY_TIME = 1;
    // 表征有错误的消息
    private Message mEnterWithErrorMsg;

    @Override
    public void enter() {
        super.enter();

        // The field is reset on every entry, so an error recorded during an earlier stop cannot
        // send this stop to the error state.
        mEnterWithErrorMsg = null;
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return;
        }

        // Drops any pending MSG_RENEW_LIVE_INFO so it cannot fire during stopping.
        liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_RENEW_LIVE_INFO);
        LiveApplyRspInfo info = LiveDataManager.getInstance().getCurrentLiveInfo();
        // Entering throws when there is no current live info. StartingState clears that info on
        // MSG_LIVE_STARTING_FAILED.
        if (info == null) {
            LiveLog.e(TAG, "stopLiveBroadcast, no live info");
            NullPointerException exception = new NullPointerException("LiveApplyRspInfo is null");
            throw exception;
        }
        String pid = info.pid;
        DanmakuLoader.getInstance(liveStateMachine.mContext).stopLoad(pid, 1024L);
        // 结束直播
        requestStopLiveRoom(pid, 0);
        // These teardown steps run right after the end request is sent and do not wait for the
        // server result, which arrives later through the listener.
        LiveMonitor.getInstance().stopMonitor(null);
        LiveMonitor.getInstance().clearLastLiveCheckInfo(liveStateMachine.mContext);
        ReportUtil.flushReportData();
        // Only a MediaManager or a MixerProduceManager is stopped here. Any other type, or a null
        // baseDataManager, gets neither call.
        if (liveStateMachine.baseDataManager instanceof MediaManager) {
            ((MediaManager) liveStateMachine.baseDataManager).stopLiveMixer();
        } else if (liveStateMachine.baseDataManager instanceof MixerProduceManager) {
            ((MixerProduceManager) liveStateMachine.baseDataManager).stopRecord();
        }

    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;

        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine processMessage is null");
            return ret;
        }
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED: // stop succeeded
                leaveState(null);
                ret = true;
                break;
            case LiveStateMachine.MSG_LIVE_STOPPING_FAILED: // stop failed
                // Keeps an error recorded earlier by MSG_LIVE_PUSH_ERROR, so the first error wins over
                // the stop failure.
                if (mEnterWithErrorMsg == null) {
                    // Message.obtain(msg) copies the message, because the framework may recycle
                    // the original after it has been handled.
                    mEnterWithErrorMsg = Message.obtain(msg);
                }
                // mEnterWithErrorMsg is non-null at this point, so leaveState always takes its
                // error branch. It defers the recorded message, not msg.
                leaveState(msg);
                ret = true;
                break;
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
                // This only records the error and does not transition, so stopping continues until
                // the server result arrives. A later push error overwrites an earlier one.
                mEnterWithErrorMsg = Message.obtain(msg);
                ret = true;
                break;
            default:
                ret = super.processMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * 停止直播
     */
    private void requestStopLiveRoom(final String pid, final int retryTimes) {
        LiveLog.d(TAG, "Request stop live ", pid);
        LiveDataManager.getInstance().endLive(pid, new LiveStoppingListener() {

            @Override
            public void onResult(int code, String msg) {
                // The listener calls requestStopLiveRoom again with retryTimes + 1. Only the final
                // result runs the else branch, so stopQCloudPush and the EndLiveEvent happen once
                // per stop.
                if (code == -361014 && retryTimes < RETRY_TIME) {
                    requestStopLiveRoom(pid, retryTimes + 1);
                } else {
                    // 通知qcloud,停止推流及其它业务逻辑
                    liveStateMachine.stopQCloudPush();
                    // 通知关播业务逻辑,包含有错误码的失败或成功
                    String scheduleId = "";
                    // When there is no current live info, the event carries an empty pid.
                    LiveApplyRspInfo info = LiveDataManager.getInstance().getCurrentLiveInfo();
                    if (info != null) {
                        scheduleId = info.pid;
                    }
                    EndLiveEvent event = new EndLiveEvent("end_live_event", code, msg);
                    event.setPid(scheduleId);
                    RxBus.getInstance().post(event);
                    // Code 0 means the room was closed; any other code is reported as
                    // MSG_LIVE_STOPPING_FAILED carrying that code.
                    if (code == 0) {
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED);

                        // 关播成功
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(ErrorFields.OPER_ID_STOP_LIVE).setOperResult(ErrorFields.OPER_RESULT_SUCCESS));
                        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010302"));
                    } else {
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_FAILED, code);
                    }
                    LiveLog.i(TAG, "handleEndLiveResult...code=", code, ", msg=", msg);
                }

            }
        });

    }


    /**
     * On success msg is null and nothing extra is deferred. If no error was recorded, a non-null
     * msg is deferred to mStoppedState. A recorded error always takes precedence and goes to
     * mErrorState.
     */
    private void leaveState(Message msg) {
        if (mEnterWithErrorMsg == null) {
            if (msg != null) {
                liveStateMachine.deferMessageInfo(msg);
            }
            liveStateMachine.transitionToState(liveStateMachine.mStoppedState);
        } else {
            liveStateMachine.deferMessageInfo(mEnterWithErrorMsg);
            liveStateMachine.transitionToState(liveStateMachine.mErrorState);
        }
    }

}
