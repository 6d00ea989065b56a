package com.tencent.qgame.component.utils.state;

import android.os.Message;

/**
 * A state of a {@link StateMachine}: does nothing on enter and exit, and leaves every message to
 * its parent.
 */
public class State implements IState {
    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
