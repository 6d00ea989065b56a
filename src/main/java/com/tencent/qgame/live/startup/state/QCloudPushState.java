/*
 * Starts the cloud push and waits for its result. enter() initialises the push through the machine
 * and arms a 40 s timeout message. A success message moves to the create-room state. A push error
 * cancels the timeout, defers the error and moves to the stopping state. This state does not
 * handle the timeout message itself, so it falls to the base handling.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * 腾讯云推流状态机
 */
public class QCloudPushState extends BaseState {
    /**
     * The push has 40 s to start; the timeout message MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT is cancelled
     * on every exit from this state.
     */
    private final static int TX_CLOUD_PUSH_TIMEOUT = 40 * 1000;

    @Override
    public void enter() {
        super.enter();
        if (liveStateMachine != null) {
            liveStateMachine.initQCloudPush();
            // The timeout is armed only when a machine exists, while the report event below is
            // sent either way.
            liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT, (long) TX_CLOUD_PUSH_TIMEOUT);
        }
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010204"));
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case LiveStateMachine.MSG_START_QCLOUD_PUSH_SUCCEED: {
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mCreateRoomState);
                }
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR: {
                if (liveStateMachine != null) {
                    // The timeout is cancelled at once here, before exit() runs its own
                    // cancellation during the transition.
                    liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT);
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
            liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT);
        }
    }
}
