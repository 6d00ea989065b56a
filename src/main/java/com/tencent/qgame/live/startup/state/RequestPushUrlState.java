/*
 * Entering this state reports an event, checks the title in the state machine's mLiveInfo, and
 * then subscribes to mLiveInfo.execute(). The subscriber stores the response in the
 * LiveDataManager singleton and posts MSG_REQUEST_PUSH_URL_SUCCEED back to the state machine. The
 * transition happens later, when processMessage handles that message. Request failures and an
 * empty title are posted as MSG_LIVE_STARTING_FAILED with an error code instead, and this class
 * leaves them to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

import rx.Subscriber;

/**
 * State that fetches a push URL on entry, then moves to media production or QCloud push once
 * MSG_REQUEST_PUSH_URL_SUCCEED arrives.
 */
public class RequestPushUrlState extends BaseState {

    private static final String TAG = RequestPushUrlState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        // requestPushUrl dereferences liveStateMachine.mLiveInfo, so without a machine entering
        // does nothing and no request is made.
        if (liveStateMachine != null) {
            requestPushUrl();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case LiveStateMachine.MSG_REQUEST_PUSH_URL_SUCCEED: // push url received
                if (liveStateMachine != null) {
                    // mediaProduceType is read from the LiveManager singleton when the success
                    // message is handled, not when the state was entered. Values 1 and 3 go to
                    // mMediaProduceState, and any other value, for example 2, goes to
                    // mQCloudPushState.
                    if (LiveManager.getInstance().mediaProduceType == 1
                            || LiveManager.getInstance().mediaProduceType == 3) {
                        // With a null machine this case still returns true, so the message is
                        // consumed without any transition.
                        liveStateMachine.transitionToState(liveStateMachine.mMediaProduceState);
                    } else {
                        liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
                    }
                }
                break;
            default:
                // This includes the MSG_LIVE_STARTING_FAILED messages that requestPushUrl sends on
                // an empty title or a request error.
                ret = super.processMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    public void exit() {
        super.exit();
    }

    private void requestPushUrl() {
        LiveLog.i(TAG, "Request push URL...");
        // The event is reported before the title check, so it is reported even when an empty title
        // stops the request.
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010202"));
        // A blank or empty title never reaches the server; it fails fast with MSG_LIVE_STARTING_FAILED
        // and code -1004.
        if (Checker.isEmpty(liveStateMachine.mLiveInfo.title) || Checker.isBlank(liveStateMachine.mLiveInfo.title)) {
            LiveLog.i(TAG, "request title is empty");
            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, -1004, 0, "标题不能为空");
            return;
        }

        // The callbacks only send messages and change no state themselves, so every transition
        // goes through processMessage on the state machine's message handling.
        liveStateMachine.mLiveInfo.execute()
                .subscribe(new Subscriber<LiveApplyRspInfo>() {
                    @Override
                    public void onCompleted() {
                        LiveLog.i(TAG, "applyLive, onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LiveLog.e(TAG, "applyLive, onError", e);
                        // The message starts with the generic code -1005 and text. For a
                        // WnsException, arg1 and obj are replaced by the server's error code and
                        // message, so -1005 remains only for other throwables.
                        Message msg = liveStateMachine.obtainMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, -1005, 0, "applyLive, onError");
                        if (e instanceof WnsException) {
                            WnsException we = (WnsException) e;
                            msg.arg1 = we.getErrorCode();
                            msg.obj = we.getErrorMsg();
                            liveStateMachine.sendMessage(msg);
                        } else {
                            liveStateMachine.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onNext(LiveApplyRspInfo response) {
                        LiveLog.i(TAG, "applyLive, onNext, response=", response);
                        // The live info is stored even when the response is null, and
                        // MSG_REQUEST_PUSH_URL_SUCCEED is still sent afterwards.
                        LiveDataManager.getInstance().setCurrentLiveInfo(response);
                        if (response != null) {
                            // modelConfig is updated only for a non-null response, so a null
                            // response leaves the previous modelConfig in place even though the
                            // current live info is set to null.
                            LiveDataManager.getInstance().modelConfig = response.modelConfigInfo;
                        }
                        // 抛消息去QCloud 推流
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_REQUEST_PUSH_URL_SUCCEED);
                    }
                });
    }
}
