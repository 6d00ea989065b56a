/*
 * Handles failure messages and recovery requests while the machine is in the error state. Start,
 * stop and push failures each normalise the error code and take the message text from msg.obj.
 * Each then tells the machine through onErrorOccur with type 1, 2 or 4 and files error reports;
 * start and stop failures also post a StartLiveEvent on RxBus. MSG_GRABBER_TEARDOWN returns the
 * machine to the uninit state, and MSG_RESET returns it to the setup state, optionally with a new
 * capture size. Any other message goes to the base handling.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 错误状态机
 * 错误状态机可以处理所有的错误能力
 */
public class ErrorState extends BaseState {
    public final static String TAG = ErrorState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = false;
        // Without a machine, every message is reported as unhandled, including ones the base class
        // could handle.
        if (liveStateMachine == null) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return ret;
        }
        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STARTING_FAILED: {
                int errorCode = msg.arg1;
                // An arg1 of 0 is replaced with 1 so the reported code never reads as success; for
                // example, sendMessage(MSG_LIVE_STARTING_FAILED, 0, 0, text) is reported as code
                // 1.
                if (msg.arg1 == 0) {
                    errorCode = 1;
                }
                String errorMsg = "";
                // msg.obj may be any object; its String.valueOf text becomes the message, and the
                // message stays empty when obj is null.
                if (msg.obj != null) {
                    errorMsg = String.valueOf(msg.obj);
                }
                // The event name "start_live_event" tells subscribers that the start operation
                // failed, and it carries the normalised code.
                RxBus.getInstance().post(new StartLiveEvent("start_live_event", errorCode, errorMsg));
                liveStateMachine.onErrorOccur(1, errorCode, errorMsg);
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields()
                        .setOperId(ErrorFields.OPER_ID_START_LIVE)
                        .setOperResult(ErrorFields.OPER_RESULT_FAILED)
                        .setErrorCode(errorCode).setErrorMsg(errorMsg));

                LiveLog.d(TAG, "errorCode=", errorCode);
                LiveLog.d(TAG, "errorMessage=", errorMsg);
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_LIVE_STOPPING_FAILED: {
                int errorCode = msg.arg1;
                if (msg.arg1 == 0) {
                    errorCode = 1;
                }
                String errorMsg = "";
                if (msg.obj != null) {
                    errorMsg = String.valueOf(msg.obj);
                }
                // Same handling as the start-failure case, but posted as a stop event with
                // OPER_ID_STOP_LIVE.
                RxBus.getInstance().post(new StartLiveEvent("stop_live_event", errorCode, errorMsg));
                liveStateMachine.onErrorOccur(2, errorCode, errorMsg);
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields()
                        .setOperId(ErrorFields.OPER_ID_STOP_LIVE)
                        .setOperResult(ErrorFields.OPER_RESULT_FAILED)
                        .setErrorCode(errorCode)
                        .setErrorMsg(errorMsg));

                LiveLog.d(TAG, "errorCode=", errorCode);
                LiveLog.d(TAG, "errorMessage=", errorMsg);
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_LIVE_PUSH_ERROR: {

                // 错误上报
                int errorCode = msg.arg1;
                if (msg.arg1 == 0) {
                    errorCode = 1;
                }
                String errorMsg = "";
                if (msg.obj != null) {
                    errorMsg = String.valueOf(msg.obj);
                }

                // Push errors post no RxBus event; only the machine and the error reports are
                // told.
                liveStateMachine.onErrorOccur(4, errorCode, errorMsg);
                // An arg2 of 1 also files a start-failure report (OPER_ID_START_LIVE) in addition to
                // the ERROR_TYPE_TX_CLOUD report below.
                if (1 == msg.arg2) {
                    LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields()
                            .setOperId(ErrorFields.OPER_ID_START_LIVE)
                            .setOperResult(ErrorFields.OPER_RESULT_FAILED)
                            .setErrorCode(errorCode)
                            .setErrorMsg(errorMsg));
                }
                // The text of this cloud error report comes from ExceptionUtil for the code, not
                // from msg.obj.
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_TX_CLOUD)
                        .setErrorCode(errorCode)
                        .setErrorMsg(ExceptionUtil.getErrorMsg(errorCode, "")));

                LiveLog.d(TAG, "errorCode=", errorCode);
                LiveLog.d(TAG, "errorMessage=", errorMsg);
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_GRABBER_TEARDOWN: {
                liveStateMachine.transitionToState(liveStateMachine.mUninitState);
                ret = true;
                break;
            }
            case LiveStateMachine.MSG_RESET: {

                // The capture size changes only when both arg1 (width) and arg2 (height) are
                // positive; for example, arg1 1280 with arg2 0 keeps the old size but still
                // resets.
                if (msg.arg1 > 0 && msg.arg2 > 0) {
                    LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
                    if (liveInfo != null) {
                        liveInfo.setCaptureWidth(msg.arg1);
                        liveInfo.setCaptureHeight(msg.arg2);
                    }
                }
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);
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
    }
}
