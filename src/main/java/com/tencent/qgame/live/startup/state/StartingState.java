package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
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
        // Defaults to unhandled, so a missing machine reports the message as not processed.
        boolean ret = false;

        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return ret;
        }

        switch (msg.what) {
            case 5:
                liveStateMachine.transitionToState(liveStateMachine.mStartedState);
                ret = true;
                break;
            case 6: // start failed
                // Current live info is cleared before failing so later states do not see a
                // half-started broadcast.
                LiveDataManager.getInstance().setCurrentLiveInfo(null);
                // 抛出启动失败事件
                liveStateMachine.startLiveFailed();
                // The failure message is deferred so the error state receives it after the
                // transition.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                ret = true;
                break;
            case 16: // stop: kept until the live runs, whose state stops it
                liveStateMachine.deferMessageInfo(msg);
                ret = true;
                break;
            case 17:
                // Only arg1 of -1 is fatal; other values of message 17 are consumed without a
                // state change.
                if (-1 == msg.arg1) {
                    liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                }
                ret = true;
                break;
            case 22:
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                ret = true;
                break;
            case 32: // push timeout check
                LiveLog.d(TAG, "MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(4).setErrorCode(-1000));
                // A push timeout becomes an ordinary start failure, message 6 with arg1 32, so it
                // is handled by case 6.
                liveStateMachine.sendMessage(6, 32, 0, "MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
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
