/*
 * Holds a paused broadcast and ends it if the pause lasts too long. enter() pauses the live
 * through the machine and arms MSG_PRIVATE_MODE_TIMEOUT with the privacy time from liveInfo.
 * exit() resumes the live and cancels that timeout, so every way out of this state undoes the
 * pause. A resume request moves to the resume state; the timeout shows a toast, records stop
 * reason 5 and moves to the stopping state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;
import android.widget.Toast;

import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

public class PausedState extends BaseState {

    private final static String TAG = PausedState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        if (liveStateMachine != null) {
            liveStateMachine.pauseLive();
            // liveInfo must be non-null here, since getPrivacyTime is called on it without a
            // check.
            liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_PRIVATE_MODE_TIMEOUT, LiveManager.getInstance().liveInfo.getPrivacyTime());
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return ret;
        }
        switch (msg.what) {
            case LiveStateMachine.MSG_RESUME_LIVE_BORADCAST: {
                // The resume request is deferred before the transition, so it is kept for handling
                // after the switch to the resume state.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mResumeState);
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_PRIVATE_MODE_TIMEOUT: {
                LiveLog.d("StartedState", "private mode timeout");
                LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
                if (liveInfo != null) {
                    // The privacy time is divided by 60000 for minutes using integer division; for
                    // example, 300000 shows 5 and 90000 shows 1.
                    Toast.makeText(liveStateMachine.mContext, String.format("超过%s分钟未检测到视频流，已停止直播", String.valueOf(liveInfo.getPrivacyTime() / 60000)), Toast.LENGTH_LONG).show();
                }
                LiveMonitor.getInstance().setStopReason(5);
                liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
                ret = true;
                break;
            }
            default:
                ret = super.processMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    public void exit() {
        super.exit();
        if (liveStateMachine != null) {
            liveStateMachine.resumeLive();
            liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_PRIVATE_MODE_TIMEOUT);
        }
    }
}
