package com.tencent.qgame.live.startup.state;

import android.os.Message;

/**
 * Running state; message 23 moves it to paused, all else goes to BaseState.
 */
public class StartedState extends BaseState {

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case 23:
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mPausedState);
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
