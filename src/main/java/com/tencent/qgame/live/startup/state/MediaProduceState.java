/*
 * Starts audio and video production and moves on to the cloud push once production is running.
 * With a MediaManager, enter() starts the mixer and sends MSG_LIVE_STARTING_FAILED with code -1003
 * if the mixer returns false. With a MixerProduceManager, recording starts and
 * MSG_LIVE_MIXING_SUCCEED is sent right away. processMessage turns that success message into a
 * transition to the QCloudPush state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 音视频混音状态机
 */
public class MediaProduceState extends BaseState {

    private final static String TAG = MediaProduceState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010203"));
        if (liveStateMachine != null && liveStateMachine.baseDataManager instanceof MediaManager) {
            // The state machine itself is passed to the mixer; a false return is the only failure
            // this state detects.
            if (!((MediaManager) liveStateMachine.baseDataManager).startLiveMixer(liveStateMachine)) {
                LiveLog.d(TAG, "startLiveMixer failed");
                liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, -1003, 0, "startLiveMixer failed");
            }
        }else if(liveStateMachine != null && liveStateMachine.baseDataManager instanceof MixerProduceManager){
            ((MixerProduceManager) liveStateMachine.baseDataManager).startRecord();
            //当前混音方式为直出，不需要其他处理，进入下个状态
            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_MIXING_SUCCEED);
        }else{
            // Reached when the machine is null or its data manager is neither type; nothing is
            // sent, so the machine waits in this state.
            LiveLog.d(TAG, "can not get hear!!!");
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_MIXING_SUCCEED: {
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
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
    }
}
