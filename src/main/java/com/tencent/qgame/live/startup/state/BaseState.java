/*
 * Common base for the live-startup states. It holds the shared LiveStateMachine reference that
 * subclasses use to send messages and switch states. It also logs how long each stay in a state
 * lasted, measured from the first enter() after an exit until exit().
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.state.State;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

public class BaseState extends State {
    private boolean isFirstCome = true;
    private long enterTime;

    public LiveStateMachine liveStateMachine;

    @Override
    public void enter() {
        super.enter();
        if (isFirstCome) {
            isFirstCome = false;
            enterTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        return super.processMessage(msg);
    }

    @Override
    public void exit() {
        super.exit();
        // Setting this back to true lets the next enter() record a fresh start time.
        isFirstCome = true;
        LiveLog.d(this.getClass().getSimpleName(), "CostTime=" + (System.currentTimeMillis() - enterTime));
    }

    public void setLiveStateMachine(LiveStateMachine stateMachine) {
        this.liveStateMachine = stateMachine;
    }
}
