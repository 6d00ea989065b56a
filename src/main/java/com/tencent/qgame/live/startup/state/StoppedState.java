/*
 * After a live has stopped, this state accepts either a new start or a grabber teardown. A start
 * goes through SetupState, whose enter calls init() again, and the start message is carried over
 * by deferral. A teardown goes straight to UninitState. With a null machine, messages are reported
 * as unhandled.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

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
            case LiveStateMachine.MSG_START_LIVE_BROADCAST:
                // The start request is deferred so that SetupState receives MSG_START_LIVE_BROADCAST again
                // and proceeds to request a push URL.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                ret = true;
                break;
            case LiveStateMachine.MSG_GRABBER_TEARDOWN:
                // The teardown skips SetupState entirely, so init() is not called on this path.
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
