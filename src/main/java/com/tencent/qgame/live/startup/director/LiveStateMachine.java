/*
 * Runs the live-broadcast lifecycle as a hierarchical state machine. Public calls such as setup,
 * start, stop, pause and resume post messages, and so do the callbacks from the media producer,
 * the mixer and the capture-permission prompt, so the state objects handle all of them on the
 * machine's own queue. A BaseManager picked by produce type in setup does the capture and push
 * work, so setup must run before init, start and the other calls that use it. Each entered state
 * is turned into a small integer ID for the status listener. Errors go to the error listeners, and
 * the last sub-code is kept until it is read.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.utils.state.IState;
import com.tencent.qgame.component.utils.state.State;
import com.tencent.qgame.component.utils.state.StateMachine;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.BaseManager;
import com.tencent.qgame.live.media.LiveDataManagerFactory;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.media.QCloudLiveMediaMixer;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.state.BaseState;
import com.tencent.qgame.live.startup.state.CreateRoomState;
import com.tencent.qgame.live.startup.state.ErrorState;
import com.tencent.qgame.live.startup.state.LiveRunningState;
import com.tencent.qgame.live.startup.state.MediaProduceState;
import com.tencent.qgame.live.startup.state.PausedState;
import com.tencent.qgame.live.startup.state.QCloudPushState;
import com.tencent.qgame.live.startup.state.RequestPushUrlState;
import com.tencent.qgame.live.startup.state.ResumeState;
import com.tencent.qgame.live.startup.state.SetupState;
import com.tencent.qgame.live.startup.state.StartedState;
import com.tencent.qgame.live.startup.state.StartingState;
import com.tencent.qgame.live.startup.state.StoppedState;
import com.tencent.qgame.live.startup.state.StoppingState;
import com.tencent.qgame.live.startup.state.UninitState;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

/**
 * Implements the producer, mixer and permission callbacks itself, so init and initQCloudPush can
 * register this object and every callback becomes a queued message.
 */
public class LiveStateMachine extends StateMachine implements MediaProducer.MediaProducerListener,
        QCloudLiveMediaMixer.LiveMediaMixingListener,
        MediaProjectionGrabber.OnPermissionResultListener {
    private static final String TAG = "LiveStateMachine";
    // producer状态
    public static final int ST_PRODUCER_PREPARED = 1;
    public static final int ST_PRODUCER_STOPPED = -1;
    //msg info
    public static final int MSG_START_LIVE_BROADCAST = 2;
    public static final int MSG_SETUP = 1;
    public static final int MSG_STOP_LIVE_BROADCAST = 16;
    public static final int MSG_PRODUCE_STATE_CHANGED = 17;
    public static final int MSG_LIVE_STOPPING_SUCCEED = 18;
    public static final int MSG_LIVE_STOPPING_FAILED = 19;
    public static final int MSG_RESET = 20;
    public static final int MSG_GRABBER_TEARDOWN = 21;
    public static final int MSG_LIVE_PUSH_ERROR = 22;
    public static final int MSG_PAUSE_LIVE_BORADCAST = 23;
    public static final int MSG_RESUME_LIVE_BORADCAST = 24;
    public static final int MSG_PRIVATE_MODE_TIMEOUT = 25;

    public static final int MSG_REQUEST_PUSH_URL_SUCCEED = 4;
    public static final int MSG_LIVE_MIXING_SUCCEED = 3;// qcloud 推流成功的通知
    public static final int MSG_START_QCLOUD_PUSH_SUCCEED = 7; // 开始直播成功通知
    public static final int MSG_LIVE_STARTING_SUCCEED = 5;
    public static final int MSG_LIVE_STARTING_FAILED = 6; // 开始直播失败反馈
    public static final int MSG_CREATE_ROOM_BEGIN = 8; // 申请直播间请求
    public static final int MSG_RENEW_LIVE_INFO = 9; // 更新LiveInfo

    public static final int MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT = 32;
    // 权限拒绝
    public static final int PERMISSION_DENIAL_CODE = -100;
    // 直播推流控制器
    public BaseManager baseDataManager;
    /**
     * Volatile because callbacks and the machine's queue read it from other threads; destroy sets
     * it to null.
     */
    public volatile Context mContext;
    public ApplyLive mLiveInfo;
    private volatile OnLiveStatusChangedListener mStatusListener;
    private volatile ErrorCodeListener errorCodeListener;
    private volatile IErrorCodeTypeListener errorCodeTypeListener;
    /**
     * Holds the sub-code from the latest onErrorOccur until getErrorCode reads and clears it.
     */
    private volatile int mErrorCode; // 用来存放错误code
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;
    public static final int ERR_NO = 0;//no error
    public static final int SETUP_SUCCESS = 0;
    public static final int SETUP_REPET = 1;
    public static final int SETUP_ERROR = -1;
    /**
     * Starts as SETUP_ERROR, so isSetupSuccess is false until setup returns SETUP_SUCCESS or
     * SETUP_REPET.
     */
    private int setupCode = SETUP_ERROR;//初始化失败

    public boolean isSetupSuccess() {
        return setupCode != SETUP_ERROR;
    }

    public UninitState mUninitState = new UninitState();
    public SetupState mSetupState = new SetupState();
    public StartingState mStartingState = new StartingState();
    public RequestPushUrlState mRequestPushUrlState = new RequestPushUrlState();
    public MediaProduceState mMediaProduceState = new MediaProduceState();
    public QCloudPushState mQCloudPushState = new QCloudPushState();
    public CreateRoomState mCreateRoomState = new CreateRoomState();
    public LiveRunningState mLiveRunningState = new LiveRunningState();
    public StartedState mStartedState = new StartedState();
    public ResumeState mResumeState = new ResumeState();
    public PausedState mPausedState = new PausedState();
    public StoppingState mStoppingState = new StoppingState();
    public StoppedState mStoppedState = new StoppedState();
    public ErrorState mErrorState = new ErrorState();
    private ILiveReport liveReport;
    private LiveDataManagerFactory liveDataManagerFactory;

    public LiveStateMachine(Context context) {
        super("LiveStateMachine");
        setDbg(!LiveSdkManager.IS_PUBLIC_VERSION);
        mContext = context;
        liveReport = LiveManager.getInstance().getLiveReport();
        liveDataManagerFactory = new LiveDataManagerFactory();
        addStateInfo(mUninitState);
        addStateInfo(mSetupState);
        // The four startup sub-states share mStartingState as parent, and the three running
        // sub-states share mLiveRunningState; those two parents are registered only through this
        // two-argument form.
        addStateInfo(mRequestPushUrlState, mStartingState);
        addStateInfo(mMediaProduceState, mStartingState);
        addStateInfo(mQCloudPushState, mStartingState);
        addStateInfo(mCreateRoomState, mStartingState);
        addStateInfo(mStartedState, mLiveRunningState);
        addStateInfo(mResumeState, mLiveRunningState);
        addStateInfo(mPausedState, mLiveRunningState);
        addStateInfo(mStoppingState);
        addStateInfo(mStoppedState);
        addStateInfo(mErrorState);
        // start() comes last because every state and the initial state must be registered before
        // the machine begins running.
        setInitialState(mUninitState);
        start();
    }

    /**
     * Gives the machine reference to the parent as well as the child, because StartingState and
     * LiveRunningState are never passed in on their own.
     */
    public void addStateInfo(State state, State parent) {
        super.addState(state, parent);
        if (state instanceof BaseState) {
            ((BaseState) state).setLiveStateMachine(this);
        }
        if (parent instanceof BaseState) {
            ((BaseState) parent).setLiveStateMachine(this);
        }
    }

    protected void addStateInfo(State state) {
        super.addState(state);
        if (state instanceof BaseState) {
            ((BaseState) state).setLiveStateMachine(this);
        }
    }

    public void destroy() {
        // Clears the manager before dropping every reference; nothing that touches baseDataManager
        // may be called afterwards.
        baseDataManager.clear();
        mContext = null;
        mLiveInfo = null;
        mStatusListener = null;
        errorCodeListener = null;
        errorCodeTypeListener = null;
        liveReport = null;
        baseDataManager = null;
        liveDataManagerFactory = null;
    }

    public void init() {
        // Only a MediaManager gets the producer and permission listeners; other managers are
        // initialised without those callbacks.
        if (baseDataManager instanceof MediaManager) {
            ((MediaManager) baseDataManager).setMediaProducerListener(this);
            baseDataManager.setPermissionResultListener(this);
        }
        baseDataManager.init(mContext);
    }

    public void transitionToHTState() {
        transitionToHaltingState();
    }

    public void deferMessageInfo(Message msg) {
        deferMessage(msg);
    }

    public void removeMessageInfo(int what) {
        removeMessages(what);
    }

    public void transitionToState(State stateInfo) {
        transitionTo(stateInfo);
    }

    @Override
    public void onProducePrepared(MediaProducer producer) {
        // For recorder type 2, an RxBus StartLiveEvent is also posted before the state message.
        if (VideoRecorderFactory.VIDEO_RECORDER_TYPE == 2) {
            RxBus.getInstance().post(new StartLiveEvent("start_live_event", 0, ""));
        }
        // arg1 carries ST_PRODUCER_PREPARED, arg2 ERR_NO, and obj the producer.
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_PREPARED, ERR_NO, producer);
        LiveLog.v(TAG, "onPrepared:producer=", producer);
    }

    @Override
    public void onProduceStopped(MediaProducer producer) {
        LiveLog.v(TAG, "onStopped:producer=", producer);
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_STOPPED, ERR_NO, producer);
    }

    @Override
    public void onMixingPushError(int result, String info, int pushType) {
        LiveLog.e(TAG, "onMixingPushError");
        // arg1 is the result, arg2 the push type and obj the info text.
        sendMessage(MSG_LIVE_PUSH_ERROR, result, pushType, info);
    }

    @Override
    public void onCreateRoomBegin(boolean result) {
        LiveLog.d(TAG, "onCreateRoomBegin");
        // A false result sends MSG_LIVE_STARTING_FAILED with no arguments, while onQCloudPushError
        // sends the same message with result, type and info, so handlers cannot count on the
        // arguments being set.
        if (result) {
            sendMessage(MSG_START_QCLOUD_PUSH_SUCCEED);
        } else {
            sendMessage(MSG_LIVE_STARTING_FAILED);
        }
    }

    @Override
    public void onQCloudPushBegin() {
        LiveLog.d(TAG, "onQCloudPushBegin");
        sendMessage(MSG_LIVE_MIXING_SUCCEED);
    }

    @Override
    public void onQCloudPushError(int result, String info, int pushType) {
        LiveLog.d(TAG, "onQCloudPushError");
        sendMessage(MSG_LIVE_STARTING_FAILED, result, pushType, info);
    }

    public void initQCloudPush() {
        LiveLog.d(TAG, "startQCloudPush");
        // Passes this object as the mixing listener, so the push callbacks above come back here as
        // messages.
        baseDataManager.startQCloudPush(this);
    }

    public void stopQCloudPush() {
        baseDataManager.stopQCloudPush();
    }

    public void startLiveFailed() {
        baseDataManager.startLiveFailed();
    }

    public void pauseLive() {
        baseDataManager.pauseLive();
    }

    public void resumeLive() {
        baseDataManager.resumeLive();
    }

    public int setup(int produceType) {
        // Replaces any earlier manager on every call. Only SETUP_SUCCESS posts MSG_SETUP;
        // SETUP_REPET counts as success in isSetupSuccess but queues nothing.
        baseDataManager = liveDataManagerFactory.getLiveDataManager(produceType);
        setupCode = baseDataManager.setup(mContext);
        if (setupCode == SETUP_SUCCESS) {
            sendMessage(MSG_SETUP);
        }
        return setupCode;
    }

    public void start(ApplyLive pushUrl) {
        // The live info is stored first so it is in place whether MSG_START_LIVE_BROADCAST is
        // posted here or later by onProjectionPermissionGrant.
        mLiveInfo = pushUrl;
        if (baseDataManager.checkPermission()) {
            sendMessage(MSG_START_LIVE_BROADCAST);
        } else {
            // 无权限时等待授权回调
            LiveLog.d(TAG, "current state=", getLiveState());
        }
    }

    @Override
    public void onProjectionPermissionGrant() {
        LiveLog.i(TAG, "onProjectionPermissionGrant");
        baseDataManager.setPermission(true);
        sendMessage(MSG_START_LIVE_BROADCAST);
    }

    @Override
    public void onProjectionPermissionDenial() {
        LiveLog.w(TAG, "onProjectionPermissionDenial!");
        if (liveReport != null) {
            liveReport.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_CANCEL));
        }
        // Reports code 6 with sub-code -100. No state message is sent, so the machine stays in its
        // current state.
        onErrorOccur(6, PERMISSION_DENIAL_CODE, "permission denial!");
    }

    public void stop() {
        sendMessage(MSG_STOP_LIVE_BROADCAST);
    }

    public void pause() {
        sendMessage(MSG_PAUSE_LIVE_BORADCAST);
    }

    public void resume() {
        sendMessage(MSG_RESUME_LIVE_BORADCAST);
    }


    // 设置静音
    public void setMute(boolean isMute) {
        baseDataManager.setMute(isMute);
    }

    public boolean reset(int scaledVideoWidth, int scaledVideoHeight) {
        // When the manager refuses, nothing is queued and false is returned. Otherwise width and
        // height travel as arg1 and arg2.
        if (baseDataManager.isCanReset()) {
            sendMessage(MSG_RESET, scaledVideoWidth, scaledVideoHeight);
            return true;
        }
        return false;
    }

    public void tearDown() {
        // The manager is cleared on the caller's thread, before the queued teardown message is
        // handled.
        baseDataManager.clear();
        sendMessage(MSG_GRABBER_TEARDOWN);
    }

    public void frameUpdated() {
        // Frames reach only a MediaManager and audio only a MixerProduceManager; with any other
        // manager the call does nothing.
        if (baseDataManager instanceof MediaManager) {
            ((MediaManager) baseDataManager).frameUpdated();
        }
    }

    public void sendAudioData(ByteBuffer buffer) {
        if (baseDataManager instanceof MixerProduceManager) {
            ((MixerProduceManager) baseDataManager).sendAudioData(buffer);
        }
    }

    /**
     * The listener takes its place in the machine's queue: it hears the states entered after what was
     * queued before it, so not the initial state that the constructor's start() queued.
     */
    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        sendMessage(Message.obtain(null, () -> mStatusListener = listener));
    }

    public void setErrorCodeListener(ErrorCodeListener errorCodeListener) {
        // Unlike the status listener, both error listeners are assigned directly on the caller's
        // thread.
        this.errorCodeListener = errorCodeListener;
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener errorCodeTypeListener) {
        this.errorCodeTypeListener = errorCodeTypeListener;
    }

    public void onErrorOccur(int code, int subCode, String errorMsg) {
        // The sub-code is stored first. errorCodeListener receives only the sub-code and message;
        // without it, non-public builds show a toast instead. errorCodeTypeListener independently
        // receives the full code.
        mErrorCode = subCode;
        if (errorCodeListener != null) {
            LiveLog.d(TAG, "onErrorOccur...errorCode=", subCode, "errorMessage=", errorMsg);
            errorCodeListener.onResult(subCode, errorMsg);
        } else if (!LiveSdkManager.IS_PUBLIC_VERSION) {
            Toast.makeText(mContext, "Error code(" + subCode + "):" + errorMsg, Toast.LENGTH_SHORT).show();
        }
        if (errorCodeTypeListener != null) {
            errorCodeTypeListener.onResult(code, subCode, errorMsg);
        }
    }

    // 返回当前状态ID
    public int getLiveState() {
        return getStateId(getCurrentState());
    }

    // 错误码,如果get之后会重置为0
    public int getErrorCode() {
        // Read-and-clear: a second call with no new error in between returns 0.
        int code = mErrorCode;
        mErrorCode = 0;
        return code;
    }

    @Override
    protected void onStateChanged(IState state) {
        super.onStateChanged(state);
        // Copies the volatile field once, so the null check and the call use the same listener.
        OnLiveStatusChangedListener statusListener = mStatusListener;
        if (statusListener != null) {
            LiveLog.d(TAG, "onStateChanged=", getStateId(state));
            statusListener.onLiveStatusChanged(getStateId(state));
        } else if (!LiveSdkManager.IS_PUBLIC_VERSION) {
            Toast.makeText(mContext, "State change to:" + state.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    private int getStateId(IState state) {
        // Startup sub-states all map to 3; for example mMediaProduceState gives 3. The parents
        // mStartingState and mLiveRunningState match no branch, so they are logged and give 0, as
        // null does.
        int stateID = 0;
        if (mUninitState == state) {
            stateID = 1;
        } else if (state instanceof SetupState) {
            stateID = 2;
        } else if (mRequestPushUrlState == state || mMediaProduceState == state
                || mQCloudPushState == state || mCreateRoomState == state) {
            stateID = 3;
        } else if (mStartedState == state) {
            stateID = 4;
        } else if (mPausedState == state) {
            stateID = 5;
        } else if (mResumeState == state) {
            stateID = 6;
        } else if (mStoppingState == state) {
            stateID = 7;
        } else if (mStoppedState == state) {
            stateID = 8;
        } else if (mErrorState == state) {
            stateID = 9;
        } else if (state != null) {
            LiveLog.i(TAG, "Can't convert ", state.getName(), " to ID");
        }
        return stateID;
    }

}
