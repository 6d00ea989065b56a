/*
 * Entering this state calls the state machine's init() to prepare a new start. After that it waits
 * for one of two messages: a start request moves to RequestPushUrlState, and a grabber teardown
 * returns to UninitState. Every other message is passed to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

public class SetupState extends BaseState {

    @Override
    public void enter() {
        super.enter();
        // 开播流程启动，这里需要对一些参数进行初始化
        if (liveStateMachine != null) {
            liveStateMachine.init();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {

            // MSG_GRABBER_TEARDOWN abandons setup and goes back to the uninitialised state.
            case LiveStateMachine.MSG_GRABBER_TEARDOWN:
                // When the machine is null, ret stays true, so the teardown is swallowed and the
                // state does not change.
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mUninitState);
                }
                break;
            // MSG_START_LIVE_BROADCAST begins the start flow by requesting a push URL.
            case LiveStateMachine.MSG_START_LIVE_BROADCAST:
                if (liveStateMachine != null) {
                    liveStateMachine.transitionToState(liveStateMachine.mRequestPushUrlState);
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
