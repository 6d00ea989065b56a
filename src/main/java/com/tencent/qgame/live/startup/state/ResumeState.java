package com.tencent.qgame.live.startup.state;

import android.os.Message;

/**
 * Paused-side state that returns to the started state on message 24.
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
            // Anything other than 24 falls through to BaseState handling.
            case 24:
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
