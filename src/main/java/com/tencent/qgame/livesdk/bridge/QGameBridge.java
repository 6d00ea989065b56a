/*
 * Gives a game one entry point for live broadcasting. The constructor validates its input, sets
 * the global public or debug flag from environment, detects whether it runs in the live process
 * and initialises the shared BridgeManager. Most calls then forward to BridgeManager, while the
 * listener setters store the listener in LiveBroadcastManager or BrowserManager and then tell
 * BridgeManager that one was registered. Status and error queries read from BridgeManager in the
 * live process and from LiveBroadcastManager elsewhere. Capability checks gate camera, frame and
 * live hall features on API level, on memory and on the native pthread key count.
 */
package com.tencent.qgame.livesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.BrowserManager;

/**
 * Not final and with protected fields, so subclasses such as QGameJniBridge and Unity3D can wrap
 * setup and tearDown.
 */
public class QGameBridge {
    private static final String TAG = "QGameBridge";

    /**
     * 系统可分配最小物理内存 1GB
     */
    private static final long MEMORY_MIN_TOTAL = 1024 * 1024 * 1024;

    /**
     * 系统可分配内存较小值 300MB
     */
    private static final long MEMORY_MIN_AVAILABLE = 300 * 1024 * 1024;

    /**
     * 打开webview所需要的最小pthread_key个数
     */
    private static final int WEBVIEW_MIN_PTHREAD_KEY = 20;

    /**
     * Set only in the constructor. Unity3D reads mContext to reach the Activity, and
     * getLiveFrameRate and isSupportLiveHall use it with mGameId.
     */
    protected Context mContext;
    protected String mGameId;
    protected String mWnsId;
    protected int mCaptureType;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected BridgeManager mBridgeManager;
    protected BrowserManager mBrowserManager;
    /**
     * Fixed in the constructor; it chooses where getLiveBroadcastStatus and getErrorCode read
     * from.
     */
    private boolean isLiveProcess = false;

    /**
     * Main constructor, which the other two delegate to. It throws IllegalArgumentException for a
     * null context, a null or empty gameId, or a width or height of zero or less; wnsId is not
     * checked and may be null.
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environment) {
        LiveLog.d(TAG, "init");
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!");
        }
        if (TextUtils.isEmpty(gameId)) {
            throw new IllegalArgumentException("Game ID should not be null!");
        }
        if (screenWidth <= 0 || screenHeight <= 0) {
            throw new IllegalArgumentException("Invalid screen size!");
        }
        LiveLog.d(TAG, "captureType = ", captureType, ", sampleRateInHz = ", sampleRateInHz,"environment=",environment);

        mContext = context;
        mGameId = gameId;
        mWnsId = wnsId;
        mCaptureType = captureType;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // Static and global: environment 0 selects the public URLs and any other value the debug
        // ones, for every instance. The bridge constructed last decides the value.
        LiveSdkManager.IS_PUBLIC_VERSION = (environment == 0) ?  true : false;
        // Computed before BridgeManager.init, which receives it as its last argument.
        isLiveProcess = LiveProcessManager.getInstance().isLiveProcess(context);
        LiveLog.d(TAG, "isLiveProcess = ", isLiveProcess);
        //IPC
        mBridgeManager = BridgeManager.getInstance();
        // BridgeManager is a singleton, so constructing a second bridge calls init on the same
        // instance again.
        mBridgeManager.init(context, gameId, wnsId, screenWidth, screenHeight, captureType, sampleRateInHz, environment, isLiveProcess);
        mBrowserManager = BrowserManager.getInstance();
    }

    /**
     * Requests both video and audio capture, so the next constructor takes the sample rate from
     * the game's model config.
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight,int environment) {
        this(context, gameId, wnsId, screenWidth, screenHeight, MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE,environment);
    }

    /**
     * Without audio capture the sample rate falls back to 16000, so the model config (of this
     * game) is only fetched when audio is requested.
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType,int environment) {
        // Arguments are evaluated before the main constructor runs, so this config lookup receives
        // gameId and context before they are validated.
        this(context, gameId, wnsId, screenWidth, screenHeight, captureType,
                ((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0 ?
                LiveDataManager.getInstance().
                        getModelConfigInfo(gameId, context)
                        .soundSampleRate : LiveBroadcastManager.SAMPLE_RATE_TYPE_16000),environment);
    }

    /**
     * Unlike setUserAccountListener, a null listener here throws instead of being logged and
     * ignored. Returns whatever BridgeManager.setup reports.
     */
    public boolean setup(UserAccountListener userAccountListener) {
        if (userAccountListener == null) {
            throw new IllegalArgumentException("UserAccountListener should not be null!");
        }
        LiveLog.d(TAG, "setup");
        return mBridgeManager.setup(userAccountListener);
    }

    public boolean isLiveBroadcastSupported() {
        LiveLog.d(TAG, "isLiveBroadcastSupported");
        return LiveBroadcastManager.instance().isLiveBroadcastSupported();
    }

    /**
     * Nothing is forwarded when courseURL is null or empty; noticeURL is passed on without any
     * check.
     */
    public void initPrivacyMode(String courseURL, String noticeURL) {
        LiveLog.d(TAG, "initPrivacyMode uri ",courseURL, ", notice ", noticeURL);
        if (!TextUtils.isEmpty(courseURL)) {
            mBridgeManager.initPrivacyMode(courseURL, noticeURL);
        }
    }
    public void tearDown() {
        LiveLog.d(TAG, "tearDown");
        mBridgeManager.tearDown();
    }

    public boolean reset() {
        return mBridgeManager.reset();
    }

    /**
     * Always returns true without checking the result; the real outcome shows through
     * getLiveBroadcastStatus or the status listener.
     */
    public boolean startLiveBroadcast(String title, String coverUrl) {
        LiveLog.d(TAG, "startLiveBroadcast");
        mBridgeManager.startLiveBroadcast(mContext, title, coverUrl);
        return true;
    }

    /**
     * Always returns true, in the same way as startLiveBroadcast.
     */
    public boolean stopLiveBroadcast() {
        LiveLog.d(TAG, "stopLiveBroadcast");
        mBridgeManager.stopLiveBroadcast();
        return true;
    }

    /**
     * Forwarded only below API 21 (Lollipop); on newer devices the call does nothing.
     */
    public void frameUpdated() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBridgeManager.frameUpdated();
        }
    }

    /**
     * Opens the live hall in BrowserActivity and passes the current AccountManager login in the
     * intent extras, with webviewType 1. IS_PUBLIC_VERSION picks the URL template, which is filled
     * with the game ID held by LiveBroadcastManager, not with mGameId. A null context is only
     * logged.
     */
    public void enterLiveHall(Context context) {
        if (context != null) {
            LiveLog.d(TAG, "enterLiveHall...");

            Intent intent = new Intent();
            intent.putExtra("loginType", AccountManager.getInstance().getLoginType());
            intent.putExtra("appId", AccountManager.getInstance().getAppId());
            intent.putExtra("openId", AccountManager.getInstance().getOpenId());
            intent.putExtra("accessToken", AccountManager.getInstance().getAccessToken());
            intent.putExtra("webviewType", 1);
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                BrowserActivity.start(context, String.format(LiveSdkConstants.LIVE_HALL_URL, new Object[]{LiveBroadcastManager.instance().getGameID()}), intent);
            } else {
                BrowserActivity.start(context, String.format(LiveSdkConstants.DEBUG_LIVE_HALL_URL, new Object[]{LiveBroadcastManager.instance().getGameID()}), intent);
            }
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * Uses the same URL choice as enterLiveHall, but opens it through BrowserManager inside the
     * game Activity, after storing webview type 2 in LiveProcessManager. A null or non-Activity
     * context is only logged.
     */
    public void enterLiveHallInGame(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            LiveProcessManager.getInstance().setWebviewType(2);
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                mBrowserManager.start(activity, String.format(LiveSdkConstants.LIVE_HALL_URL, new Object[]{LiveBroadcastManager.instance().getGameID()}));
            } else {
                mBrowserManager.start(activity, String.format(LiveSdkConstants.DEBUG_LIVE_HALL_URL, new Object[]{LiveBroadcastManager.instance().getGameID()}));
            }
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * Pushes the new credentials through BridgeManager, whereas notifyUserAccountUpdate only calls
     * LiveBroadcastManager.updateUserAccount in this process, with no arguments.
     */
    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
        LiveLog.d(TAG, "updateUserAccount");
        mBridgeManager.updateUserAccount(loginType, appId, openId, accessToken);
    }

    public void notifyUserAccountUpdate() {
        LiveLog.d(TAG, "notifyUserAccountUpdate");
        LiveBroadcastManager.instance().updateUserAccount();
    }

    /**
     * In the live process BridgeManager answers; in any other process LiveBroadcastManager does.
     */
    public int getLiveBroadcastStatus() {
        LiveLog.d(TAG, "getLiveBroadcastStatus");
        return isLiveProcess ? mBridgeManager.getLiveStatus() : LiveBroadcastManager.instance().getLiveBroadcastStatus();
    }

    /**
     * Chooses its source by isLiveProcess, in the same way as getLiveBroadcastStatus.
     */
    public int getErrorCode() {
        LiveLog.d(TAG, "getErrorCode");
        return isLiveProcess ? mBridgeManager.getErrorCode() : LiveBroadcastManager.instance().getErrorCode();
    }


    /**
     * Null is logged and ignored, so any earlier listener stays. Unlike the other setters, this
     * one does not notify BridgeManager.
     */
    public void setUserAccountListener(UserAccountListener userAccountListener) {
        LiveLog.d(TAG, "setUserAccountListener");
        if (userAccountListener == null) {
            LiveLog.d(TAG, "UserAccountListener is null");
        } else {
            LiveBroadcastManager.instance().setUserAccountListener(userAccountListener);
        }
    }

    /**
     * Each listener setter follows this pattern: null is logged and ignored; otherwise the
     * listener is stored in LiveBroadcastManager, and only then is BridgeManager told with a call
     * that takes no argument.
     */
    public void setCommentReceiveListener(CommentReceiveListener commentReceiveListener) {
        LiveLog.d(TAG, "setCommentReceiveListener");
        if (commentReceiveListener == null) {
            LiveLog.d(TAG, "CommentReceiveListener is null");
        } else {
            LiveBroadcastManager.instance().setCommentReceiveListener(commentReceiveListener);
            mBridgeManager.setCommentReceiveListener();
        }
    }

    public void setLiveStatusChangedListener(OnLiveStatusChangedListener liveStatusChangedListener) {
        LiveLog.d(TAG, "setLiveStatusChangedListener");
        if (liveStatusChangedListener == null) {
            LiveLog.d(TAG, "LiveStatusChangedListener is null");
        } else {
            LiveBroadcastManager.instance().setLiveStatusChangedListener(liveStatusChangedListener);
            mBridgeManager.setLiveStatusChangedListener();
        }
    }

    public void setShareListener(ShareListener shareListener) {
        LiveLog.d(TAG, "setShareListener");
        if (shareListener == null) {
            LiveLog.d(TAG, "ShareListener is null");
        } else {
            LiveBroadcastManager.instance().setShareListener(shareListener);
            mBridgeManager.setShareListener();
        }
    }

    public void shareLiveBroadcast() {
        LiveLog.d(TAG, "shareLiveBroadcast");
        mBridgeManager.shareLiveBroadcast();
    }


    public void setErrorCodeListener(ErrorCodeListener errorCodeListener) {
        LiveLog.d(TAG, "setErrorCodeListener");
        if (errorCodeListener == null) {
            LiveLog.d(TAG, "ErrorCodeListener is null");
        } else {
            LiveBroadcastManager.instance().setErrorCodeListener(errorCodeListener);
            mBridgeManager.setErrorCodeListener();
        }
    }

    /**
     * Stored in BrowserManager rather than in LiveBroadcastManager before BridgeManager is told.
     */
    public void setWebViewStatusChangedListener(WebViewStatusChangedListener webViewStatusChangedListenerListener) {
        LiveLog.d(TAG, "setWebViewStatusChangedListener");
        if (webViewStatusChangedListenerListener == null) {
            LiveLog.d(TAG, "WebViewStatusChangedListener is null");
        } else {
            mBrowserManager.setWebViewStatusListener(webViewStatusChangedListenerListener);
            mBridgeManager.setWebViewStatusChangedListener();
        }
    }

    /**
     * Returns a fixed string written in the code; it is not read from the build.
     */
    public String getVersionName() {
        LiveLog.d(TAG, "getVersionName");
        return "1.2.0";
    }

    /**
     * Returns true only on API 21 or later, after forwarding the call; earlier versions return
     * false without calling BridgeManager. isSupportCamera applies the same test.
     */
    public boolean showCamera() {
        boolean state = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LiveLog.d(TAG, "showCamera");
            mBridgeManager.showCamera();
            state = true;
        }
        return state;
    }

    /**
     * Does nothing below API 21.
     */
    public void hideCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LiveLog.d(TAG, "hideCamera");
            mBridgeManager.hideCamera();
        }
    }

    /**
     * Forwarded as is; unlike the constructor, it leaves IS_PUBLIC_VERSION unchanged.
     */
    public void setEnvironmentType(int type) {
        LiveLog.d(TAG, "setEnvironmentType " + type);
        mBridgeManager.setEnvironmentType(type);
    }

    /**
     * Each of the doOn methods forwards one lifecycle event to BridgeManager unchanged, and
     * doOnBackPressed returns BridgeManager's answer.
     */
    public void doOnCreate() {
        LiveLog.d(TAG, "doOnCreate");
        mBridgeManager.doOnCreate();
    }

    public void doOnResume() {
        LiveLog.d(TAG, "doOnResume");
        mBridgeManager.doOnResume();
    }

    public void doOnPause() {
        LiveLog.d(TAG, "doOnPause");
        mBridgeManager.doOnPause();
    }

    public void doOnDestroy() {
        LiveLog.d(TAG, "doOnDestroy");
        mBridgeManager.doOnDestroy();
    }

    public boolean doOnBackPressed() {
        LiveLog.d(TAG, "onBackPressed");
        return mBridgeManager.doOnBackPressed();
    }

    /**
     * Looks up the model config again on every call, using the game ID and context from the
     * constructor.
     */
    public int getLiveFrameRate() {
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId,mContext);
        return modelConfig.liveFrameRate;
    }

    public boolean isSupportCamera() {
        LiveLog.d(TAG, "isSupportCamera");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Total memory must be at least 1 GiB and available memory at least 300 MiB. Only when both
     * hold is the native pthread key count read, timed for the log; it must be at least 20.
     * Example: 2 GiB total with 250 MiB free returns false without the native call, and 3 GiB with
     * 800 MiB free but 15 keys also returns false.
     */
    public boolean isSupportLiveHall() {
        LiveLog.d(TAG, "isSupportLiveHall");
        long systemMemorySize = DeviceInfoUtil.getSystemTotalMemory();
        long systemMemoryAvail = DeviceInfoUtil.getSystemAvailableMemory(mContext);
        LiveLog.d(TAG, "system memory " + systemMemorySize + ", available memory " + systemMemoryAvail);
        boolean support = systemMemorySize >= MEMORY_MIN_TOTAL && systemMemoryAvail >= MEMORY_MIN_AVAILABLE;
        if (support) {
            long startTime = System.currentTimeMillis();
            int availablePthredKeyCount = RuntimeHelper.nativeAvailablePThreadKeyCount();
            long spendTime = System.currentTimeMillis() - startTime;
            LiveLog.d(TAG, "availablePThreadKeyCount " + availablePthredKeyCount + ", spend time " + spendTime);
            // support is already true at this point, so the result depends only on the key count.
            support = support && availablePthredKeyCount >= WEBVIEW_MIN_PTHREAD_KEY;
        }
        return support;
    }

    /**
     * Sets the flag both in the local LiveBroadcastManager and through BridgeManager.
     */
    public void setDanmakuEnabled(boolean enable){
        LiveLog.d(TAG,"setDanmakuEnabled ",enable);
        LiveBroadcastManager.instance().setDanmakuEnabled(enable);
        mBridgeManager.setDanmakuEnabled(enable);
    }

    /**
     * Shows or hides danmaku by resuming or pausing the widget, without changing whether danmaku
     * is enabled. The widget is in the live process, so BridgeManager hands the call on there.
     */
    public void showDanmaku() {
        LiveLog.d(TAG, "showDanmaku");
        mBridgeManager.showDanmaku();
    }

    /**
     * Counterpart of showDanmaku; it only forwards to BridgeManager.
     */
    public void hideDanmaku() {
        LiveLog.d(TAG, "hideDanmaku");
        mBridgeManager.hideDanmaku();
    }
}
