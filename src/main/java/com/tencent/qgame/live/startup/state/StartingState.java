/*
 * This state waits for the outcome of a live start. Success moves to mStartedState, and a start
 * failure, a push error or a stopped producer move to mErrorState. A stop request is held back by
 * deferring it. A push-timeout check is turned into a start failure, so both end in the same
 * failure path. Unlike RequestPushUrlState, a null machine makes every message unhandled.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * starting 状态
 */
public class StartingState extends BaseState {

    private static final String TAG = StartingState.class.getSimpleName();


    @Override
    public void enter() {
        super.enter();

    }

    @Override
    public boolean processMessage(Message msg) {
        // It starts false so that a null machine reports the message as unhandled. Every explicit
        // case sets it to true.
        boolean ret = false;

        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return ret;
        }

        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STARTING_SUCCEED:
                liveStateMachine.transitionToState(liveStateMachine.mStartedState);
                ret = true;
                break;
            case LiveStateMachine.MSG_LIVE_STARTING_FAILED: // start failed
                // This clears the current live info that StoppingState.enter reads; that method
                // throws a NullPointerException if the info is null.
                LiveDataManager.getInstance().setCurrentLiveInfo(null);
                // 抛出启动失败事件
                liveStateMachine.startLiveFailed();
                // Deferring before the transition lets mErrorState receive this same failure
                // message with its arg1 code and obj text.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                ret = true;
                break;
            case LiveStateMachine.MSG_STOP_LIVE_BROADCAST: // stop: kept until the live runs, whose state stops it
                liveStateMachine.deferMessageInfo(msg);
                ret = true;
                break;
            case LiveStateMachine.MSG_PRODUCE_STATE_CHANGED:
                // Only arg1 ST_PRODUCER_STOPPED is fatal; other values of MSG_PRODUCE_STATE_CHANGED are
                // consumed without a state change.
                if (LiveStateMachine.ST_PRODUCER_STOPPED == msg.arg1) {
                    // A stopped producer moves to the error state without deferring anything, so
                    // the error state gets no message carrying a cause.
                    liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                }
                ret = true;
                break;
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
                // This works like the failure case, but it does not clear the live info and does
                // not call startLiveFailed.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                ret = true;
                break;
            case LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT: // push timeout check
                LiveLog.d(TAG, "MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_TX_CLOUD).setErrorCode(ErrorFields.PUSH_EVT_PUSH_BEGIN_NOT_RECEIVE));
                // A push timeout becomes an ordinary start failure, MSG_LIVE_STARTING_FAILED with arg1 32, so
                // it is handled by that case.
                liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, 32, 0, "MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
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
