/*
 * This is the state before setup. Its only transition is on MSG_SETUP, and the target depends on
 * isSetupSuccess(): success moves to mSetupState and failure calls transitionToHTState. Other
 * messages are passed to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * Initial state; MSG_SETUP starts setup only when the screen grabber setup succeeded.
 */
public class UninitState extends BaseState {

    private static final String TAG = UninitState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();

    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_SETUP:
                if (liveStateMachine == null) {
                    LiveLog.e(TAG, "not init liveStateMachine, so return");
                    // The message is reported as unhandled only in this case. The other MSG_SETUP
                    // outcomes return true.
                    ret = false;
                } else {
                    boolean setup = liveStateMachine.isSetupSuccess();
                    if (setup) {
                        liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                    } else {
                        // The transition happens before the error is logged, and MSG_SETUP still
                        // counts as handled.
                        liveStateMachine.transitionToHTState();
                        LiveLog.e(TAG, "ScreenGrabber setup failed!");
                    }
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
