package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.util.LiveLog;

/**
 * Idle state after a stop; it can restart (2) or tear down (21).
 */
public class StoppedState extends BaseState {

    private static final String TAG = StoppedState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return ret;
        }
        switch (msg.what) {
            case 2:
                // The start request is deferred so that SetupState receives message 2 again and
                // proceeds to request a push URL.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                ret = true;
                break;
            case 21:
                liveStateMachine.transitionToState(liveStateMachine.mUninitState);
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
}
