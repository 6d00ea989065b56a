/*
 * The state stays active while the live is running, and pausing is the only exit it handles
 * itself, moving to mPausedState. Resuming is handled on the paused side by ResumeState, which
 * returns here to mStartedState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * Running state; MSG_PAUSE_LIVE_BORADCAST moves it to paused, all else goes to BaseState.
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
            case LiveStateMachine.MSG_PAUSE_LIVE_BORADCAST:
                // When the machine is null the pause is still reported as handled, because ret
                // stays true.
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
