package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;

/**
 * 腾讯云推流状态机
 */
public class QCloudPushState extends BaseState {
    /**
     * The push has 40 s to start; timeout message 32 is cancelled on every exit from this state.
     */
    private final static int TX_CLOUD_PUSH_TIMEOUT = 40 * 1000;

    @Override
    public void enter() {
        super.enter();
        if (liveStateMachine != null) {
            liveStateMachine.initQCloudPush();
            liveStateMachine.sendMessageDelayed(32, (long) TX_CLOUD_PUSH_TIMEOUT);
        }
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010204"));
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case 7: {
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mCreateRoomState);
                }
                ret = true;
                break;
            }
            case 22: {
                if (liveStateMachine != null) {
                    // The timeout is removed before the move to stopping so it does not fire
                    // later.
                    liveStateMachine.removeMessageInfo(32);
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
        if (liveStateMachine != null) {
            liveStateMachine.removeMessageInfo(32);
        }
    }
}
