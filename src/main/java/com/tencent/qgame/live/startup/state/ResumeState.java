package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Paused-side state that returns to the started state on MSG_RESUME_LIVE_BORADCAST.
 */
public class ResumeState extends BaseState {

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            // Anything other than MSG_RESUME_LIVE_BORADCAST falls through to BaseState handling.
            case LiveStateMachine.MSG_RESUME_LIVE_BORADCAST:
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mStartedState);
                }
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
}
