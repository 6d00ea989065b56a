/*
 * Routes every live-broadcast call from the game side to one of two back ends. When init gets
 * isSendRequest true, calls go through LiveProcessManager, and setup also needs IPCManager's
 * service client to be bound. When it is false, they go straight to the in-process
 * LiveBroadcastManager singleton. The doOn* lifecycle methods branch on
 * LiveProcessManager.isWebviewProcess instead, and openLive, stopLive, getLiveStatus and
 * setShareInfo branch on process type 2. The listeners those calls store are read back later
 * through the getters. init must run before the other calls, since it stores the context, the
 * routing flag and the broadcast manager reference.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.Activity;
import android.content.Context;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.share.ShareDialog;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.widget.WidgetManager;

import java.nio.ByteBuffer;

public class BridgeManager {

    private static final String TAG = BridgeManager.class.getSimpleName();
    /**
     * Accepted values of pauseLiveBroadcast's formType; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int PAUSE_TYPE_FROM_GAME = 1;
    public static final int PAUSE_TYPE_FROM_LIVE = 2;
    private BridgeManager() {
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and JVM class
     * initialization guarantees it is built only once.
     */
    private static class Holder {
        private final static BridgeManager instance = new BridgeManager();
    }

    public static BridgeManager getInstance() {
        return Holder.instance;
    }

    private ILiveStatus liveStatusListener;
    private ILiveInfo startLiveListener;
    private ILiveInfo endLiveListener;
    private Context mContext;
    private LiveBroadcastManager mLiveBroadcastManager;
    /**
     * Routing flag set by init; while it is false, every isSendRequest branch takes the in-process
     * path.
     */
    private boolean isSendRequest = false;
    private boolean isActivityStart = false;
    public boolean isActivityStart() {
        return isActivityStart;
    }

    public void setActivityStart(boolean activityStart) {
        isActivityStart = activityStart;
    }

    /**
     * Declared volatile so a value written on one thread is visible to readers on another without
     * locking.
     */
    private volatile int liveStatus = 0;//直播状态
    private volatile int errorCode = 0;//错误码

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Notified by pauseLiveBroadcast for PAUSE_TYPE_FROM_LIVE with isPushListen, in place of
     * pausing; if it is null, that call does nothing.
     */
    private IPCPushListener pushListener;

    public IPCPushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(IPCPushListener pushListener) {
        this.pushListener = pushListener;
    }

    /**
     * The configuration is written into the LiveBroadcastManager singleton in both modes; reInit
     * later reads these same values back to repeat this call. Only the last step differs: it
     * either starts the live process or initializes the in-process SDK.
     */
    public void init(Context mContext, String gameID, String wnsId, int screenWidth, int screenHeight, int captureType,
                     int sampleRateInHz, int environment, boolean isSendRequest) {
        this.mContext = mContext;
        mLiveBroadcastManager = LiveBroadcastManager.instance();
        mLiveBroadcastManager.setContext(mContext);
        mLiveBroadcastManager.setGameID(gameID);
        mLiveBroadcastManager.setWnsID(wnsId);
        mLiveBroadcastManager.setEnvironment(environment);
        mLiveBroadcastManager.setmScreenWidth(screenWidth);
        mLiveBroadcastManager.setmScreenHeight(screenHeight);
        mLiveBroadcastManager.setCaptureType(captureType);
        mLiveBroadcastManager.setSampleRateInHz(sampleRateInHz);
        this.isSendRequest = isSendRequest;
        if (isSendRequest) {
            LiveLog.d(TAG, "live process init");
            LiveProcessManager.getInstance().initLiveProcess(mContext);
        } else {
            LiveLog.d(TAG, "live sdk init");
            LiveSdkManager.getInstance().setWnsCmd(wnsId, environment);
            LiveBroadcastManager.instance().init(mContext);
        }
    }


    /**
     * In process mode this always returns true, even when the service is not bound and setup is
     * not forwarded. reSetup forwards it once the binding is up.
     */
    public boolean setup(final UserAccountListener userAccountListener) {
        LiveBroadcastManager.instance().setUserAccountListener(userAccountListener);
        LiveBroadcastManager.instance().setIsGlThread(true);
        if (isSendRequest) {
            LiveLog.d(TAG, "live process setup");
            if (IPCManager.getInstance().isServiceClientBinded()) {
                LiveLog.d(TAG, "setup bind");
                LiveProcessManager.getInstance().setup();
            } else {
                LiveLog.d(TAG, "setup not bind");
                return true;
            }
        } else {
            LiveLog.d(TAG, "live sdk setup");
            int width = LiveBroadcastManager.instance().getmScreenWidth();
            int height = LiveBroadcastManager.instance().getmScreenHeight();
            ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveBroadcastManager.instance().getGameID(), mContext);
            int liveResolution = 0;
            // Landscape (e.g. 1920x1080) passes ModelConfig.getWidth of the configured resolution,
            // then ModelConfig.getHeight of that result. Portrait (e.g. 1080x1920) passes the
            // configured value itself, then its ModelConfig.getWidth.
            if (width > height) {
                liveResolution = ModelConfig.getWidth(modelConfig.liveResolution);
                return LiveBroadcastManager.instance().setup(width, height, liveResolution, ModelConfig.getHeight(liveResolution), true);
            } else {
                liveResolution = modelConfig.liveResolution;
                return LiveBroadcastManager.instance().setup(width, height, liveResolution, ModelConfig.getWidth(liveResolution), true);
            }
        }
        return true;
    }


    /**
     * Always goes to LiveProcessManager, whatever the routing flag.
     */
    public void sendAudioData(ByteBuffer audioBuffer) {
        LiveProcessManager.getInstance().sendAudioData(audioBuffer);
    }


    /**
     * Repeats init with the context and the values stored by the last init, so init must have run
     * at least once.
     */
    public void reInit() {
        LiveLog.d(TAG, "reInit");
        init(mContext, LiveBroadcastManager.instance().getGameID(), LiveBroadcastManager.instance().getWnsID(),
                LiveBroadcastManager.instance().getmScreenWidth(), LiveBroadcastManager.instance().getmScreenHeight(),
                LiveBroadcastManager.instance().liveInfo.getmCaptureType(), LiveBroadcastManager.instance().liveInfo.getmSampleRateInHz()
                , LiveBroadcastManager.instance().getEnvironment(), isSendRequest);
    }

    /**
     * Replays all state into the live process after it binds. When the service is not bound it
     * does nothing at all.
     */
    public void reSetup() {
        LiveLog.d(TAG, "reSetup");
        if (IPCManager.getInstance().isServiceClientBinded()) {
            LiveLog.d(TAG, "reSetup...isServiceClientBinded");
            // The status and error listeners go first, so that the live process reports setup's status.
            setLiveStatusChangedListener();
            setErrorCodeListener();
            setup(AccountManager.getInstance().getUserAccountListener());
            // Privacy mode is replayed only if one was set earlier; initPrivacyMode keeps the
            // local copy read here.
            if (LiveBroadcastManager.instance().getmPrivacyUri() != null) {
                initPrivacyMode(LiveBroadcastManager.instance().getmPrivacyUri().toString(), LiveBroadcastManager.instance().getmPrivacyNotice());
            }
            // The account comes from AccountManager, not from LiveBroadcastManager, so it is
            // whatever AccountManager holds now.
            updateUserAccount(AccountManager.getInstance().getLoginType(), AccountManager.getInstance().getAppId(),
                    AccountManager.getInstance().getOpenId(), AccountManager.getInstance().getAccessToken());
            setCommentReceiveListener();
            setShareListener();
            setWebViewStatusChangedListener();
            setEnvironmentType(LiveSdkManager.environmentType);
            setDanmakuEnabled(LiveBroadcastManager.instance().getDanmakuEnabled());
        }
    }


    /**
     * Always applied locally, even in process mode, so that reSetup can read the URI and notice
     * back and resend them.
     */
    public void initPrivacyMode(String uri, String notice) {
        LiveBroadcastManager.instance().initPrivacyMode(uri, notice);
        if (isSendRequest) {
            LiveProcessManager.getInstance().initPrivacyMode(uri, notice);
        }
    }


    /**
     * The local broadcast manager and the browser are torn down in both modes; process mode also
     * tears down the live process first.
     */
    public void tearDown() {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process tearDown");
            LiveProcessManager.getInstance().tearDown();
        }
        LiveLog.d(TAG, "live sdk tearDown");
        LiveBroadcastManager.instance().tearDown();
        BrowserManager.getInstance().tearDown();
    }


    /**
     * In process mode the forwarded reset's outcome is not awaited, so this always returns true;
     * in-process mode returns the manager's result.
     */
    public boolean reset() {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process reset");
            LiveProcessManager.getInstance().reset();
            return true;
        }
        LiveLog.d(TAG, "live sdk reset");
        return LiveBroadcastManager.instance().reset();
    }

    public boolean startLiveBroadcast(Context mContext, String title, String description) {
        // If process mode lost its binding, the process is set up again first. reSetup replays
        // state only if the service is bound by the time it runs.
        if (isSendRequest && !IPCManager.getInstance().isServiceClientBinded()) {
            reInit();
            reSetup();
        }
        if (isSendRequest) {
            LiveLog.d(TAG, "live process startLiveBroadcast");
            LiveProcessManager.getInstance().startLiveBroadcast(title, description);
        } else {
            LiveLog.d(TAG, "live sdk startLiveBroadcast");
            LiveBroadcastManager.instance().startLiveBroadcast(mContext, title, description, LiveBroadcastManager.instance().getGameID(), 0);
        }
        // Returns true in both modes, whatever the start's outcome.
        return true;
    }

    public boolean stopLiveBroadcast() {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process stopLiveBroadcast");
            LiveProcessManager.getInstance().stopLiveBroadcast();
        } else {
            LiveLog.d(TAG, "live sdk stopLiveBroadcast");
            LiveBroadcastManager.instance().stopLiveBroadcast();
        }
        return true;
    }


    /**
     * From the game, the pause follows the routing flag. From the live side with isPushListen,
     * only pushListener is told and nothing is paused. Without isPushListen, the local manager is
     * paused directly in either mode.
     */
    public void pauseLiveBroadcast(boolean isPushListen, int formType) {
        switch (formType) {
            case PAUSE_TYPE_FROM_GAME:
                if (isSendRequest) {
                    LiveLog.d(TAG, "live process pauseLiveBroadcast");
                    LiveProcessManager.getInstance().pauseLiveBroadcast(isPushListen);
                } else {
                    LiveLog.d(TAG, "live sdk pauseLiveBroadcast");
                    realPauseLiveBroadcast();
                }
                break;
            case PAUSE_TYPE_FROM_LIVE:
                if (isPushListen) {
                    if (pushListener != null) {
                        pushListener.onPushPauseLive();
                    }
                    return;
                }
                realPauseLiveBroadcast();
                break;
            default:
                throw new IllegalArgumentException("pauseLiveBroadcast formType is error!");
        }
    }

    /**
     * A no-op before init, while mLiveBroadcastManager is still null.
     */
    private void realPauseLiveBroadcast() {
        if (mLiveBroadcastManager != null) {
            mLiveBroadcastManager.pauseLiveBroadcast();
        }
    }


    public void resumeLiveBroadcast() {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process resumeLiveBroadcast");
            LiveProcessManager.getInstance().resumeLiveBroadcast();
        } else {
            LiveLog.d(TAG, "live sdk resumeLiveBroadcast");
            if (mLiveBroadcastManager != null) {
                mLiveBroadcastManager.resumeLiveBroadcast();
            }
        }


    }

    public void frameUpdated() {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process frameUpdated");
            LiveProcessManager.getInstance().frameUpdated();
        } else {
            LiveLog.d(TAG, "live sdk frameUpdated");
            if (mLiveBroadcastManager != null) {
                mLiveBroadcastManager.onFrameUpdated();
            }
        }
    }

    /**
     * The local LiveBroadcastManager is updated in both modes; process mode also forwards the
     * account.
     */
    public void updateUserAccount(int loginType, String appId, String openId, String token) {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process updateUserAccount");
            LiveProcessManager.getInstance().updateUserAccount(loginType, appId, openId, token);
        }
        LiveLog.d(TAG, "live sdk updateUserAccount");
        LiveBroadcastManager.instance().updateUserAccount(loginType, appId, openId, token);
    }


    /**
     * Like the other listener setters below, this only acts in process mode; in-process mode it is
     * a no-op.
     */
    public void setLiveStatusChangedListener() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setLiveStatusChangedListener();
        }
    }

    public void setErrorCodeListener() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setErrorCodeListener();
        }
    }

    public void setCommentReceiveListener() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setCommentReceiveListener();
        }
    }

    public void setShareListener() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setShareListener();
        }
    }

    public void shareLiveBroadcast() {
        if (isSendRequest) {
            LiveLog.d(TAG, "live process shareLiveBroadcast");
            LiveProcessManager.getInstance().shareLiveBroadcast();
        } else {
            LiveLog.d(TAG, "live sdk shareLiveBroadcast");
            LiveBroadcastManager.instance().shareLiveBroadcast(null);
        }
    }


    public void setWebViewStatusChangedListener() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setWebViewStatusChangedListener();
        }
    }

    public void showCamera() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().showCamera();
        } else {
            if (mLiveBroadcastManager != null) {
                mLiveBroadcastManager.showCamera();
            }
        }
    }

    /**
     * In-process mode shows and hides danmaku by resuming or pausing the WidgetManager widget.
     */
    public void showDanmaku() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().showDanmaku();
        } else {
            WidgetManager.getInstance().resumeWidget();
        }
    }

    public void hideDanmaku() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().hideDanmaku();
        } else {
            WidgetManager.getInstance().pauseWidget();
        }
    }

    public void hideCamera() {
        if (isSendRequest) {
            LiveProcessManager.getInstance().hideCamera();
        } else {
            if (mLiveBroadcastManager != null) {
                mLiveBroadcastManager.hideCamera();
            }
        }
    }

    public void setDanmakuEnabled(boolean isEnabled) {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setDanmakuEnabled(isEnabled);
        } else {
            if (mLiveBroadcastManager != null) {
                mLiveBroadcastManager.setDanmakuEnabled(isEnabled);
            }
        }
    }

    /**
     * Always local, whatever the routing flag.
     */
    public void createLiveWidget() {
        LiveLog.d(TAG, "createLiveWidget");
        LiveBroadcastManager.instance().createLiveWidget();
    }


    /**
     * In-process mode writes the static LiveSdkManager.environmentType, which reSetup passes back
     * in here.
     */
    public void setEnvironmentType(int environmentType) {
        if (isSendRequest) {
            LiveProcessManager.getInstance().setEnvironmentType(environmentType);
        } else {
            LiveSdkManager.environmentType = environmentType;
        }
    }


    /**
     * The lifecycle forwarding below is chosen by isWebviewProcess, not by the routing flag.
     */
    public void doOnCreate() {
        if (LiveProcessManager.getInstance().isWebviewProcess()) {
            LiveLog.d(TAG, "live process doOnCreate");
            LiveProcessManager.getInstance().doOnCreate();
        } else {
            LiveLog.d(TAG, "live sdk doOnCreate");
            BrowserManager.getInstance().doOnCreate();
        }
    }


    public void doOnResume() {
        if (LiveProcessManager.getInstance().isWebviewProcess()) {
            LiveLog.d(TAG, "live process doOnResume");
            LiveProcessManager.getInstance().doOnResume();
        } else {
            LiveLog.d(TAG, "live sdk doOnResume");
            BrowserManager.getInstance().doOnResume();
        }
    }


    public void doOnPause() {
        if (LiveProcessManager.getInstance().isWebviewProcess()) {
            LiveLog.d(TAG, "live process doOnPause");
            LiveProcessManager.getInstance().doOnPause();
        } else {
            LiveLog.d(TAG, "live sdk doOnPause");
            BrowserManager.getInstance().doOnPause();
        }
    }


    public void doOnDestroy() {
        if (LiveProcessManager.getInstance().isWebviewProcess()) {
            LiveLog.d(TAG, "live process doOnDestroy");
            LiveProcessManager.getInstance().doOnDestroy();
        } else {
            LiveLog.d(TAG, "live sdk doOnDestroy");
            BrowserManager.getInstance().doOnDestroy();
        }
    }


    /**
     * In the webview-process case the event is forwarded and false is always returned. Otherwise
     * BrowserManager decides whether the press was consumed.
     */
    public boolean doOnBackPressed() {
        if (LiveProcessManager.getInstance().isWebviewProcess()) {
            LiveLog.d(TAG, "live process doOnBackPressed");
            LiveProcessManager.getInstance().doOnBackPressed();
            return false;
        } else {
            LiveLog.d(TAG, "live sdk doOnBackPressed");
            return BrowserManager.getInstance().doOnBackPressed();
        }
    }

    public void setShareInfo(ShareContent shareContent) {

        // Only process type 2 forwards the share info; every other type shares through the local
        // broadcast manager.
        switch (LiveProcessManager.getInstance().getProcessType()) {
            case 2: // webview in game, broadcast in live process
                LiveLog.d(TAG, "setShareInfo...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                LiveProcessManager.getInstance().setShareInfo(shareContent);
                break;
            default:
                LiveLog.d(TAG, "setShareInfo...default");
                LiveBroadcastManager.instance().shareLiveBroadcast(shareContent);
                break;
        }

    }


    /**
     * The listener is kept only for process type 2, for later lookup through getStartLiveListener.
     * Other types start locally and never use it.
     */
    public void openLive(String title, String description, ILiveInfo listener) {
        switch (LiveProcessManager.getInstance().getProcessType()) {
            case 2: // webview in game, broadcast in live process
                LiveLog.d(TAG, "openLive...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                startLiveListener = listener;
                LiveProcessManager.getInstance().openLive(title, description);
                break;
            default:
                LiveLog.d(TAG, "openLive...default");
                openLiveFromWebview(title, description);
                break;
        }
    }

    /**
     * A status of 9 makes the manager reset before starting; the start is passed a null context
     * and capture value 0.
     */
    public void openLiveFromWebview(String title, String description) {
        LiveBroadcastManager liveBroadcastManager = LiveBroadcastManager.instance();
        if (liveBroadcastManager.getLiveBroadcastStatus() == 9) {
            LiveLog.d(TAG, "openLive...reset");
            liveBroadcastManager.reset();
        }
        LiveLog.d(TAG, "openLiveFromWebview...");
        liveBroadcastManager.startLiveBroadcast(null, title, description, LiveBroadcastManager.instance().getGameID(), 0);

    }


    /**
     * A null listener is ignored. Process type 2 keeps the listener and answers later, via
     * getLiveStatusListener. Other types answer at once with isLive and the current pid, or ""
     * when there is no current live info.
     */
    public void getLiveStatus(ILiveStatus listener) {
        if (listener == null) {
            LiveLog.d(TAG, "liveStatus is null.");
            return;
        }
        liveStatusListener = listener;
        switch (LiveProcessManager.getInstance().getProcessType()) {
            case 2: // webview in game, broadcast in live process
                LiveProcessManager.getInstance().getLiveStatusFromWebView();
                break;
            default:
                listener.onLiveStatus(LiveBroadcastManager.instance().isLive(),
                        LiveDataManager.getInstance().getCurrentLiveInfo() != null ?
                                LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");
                break;
        }
    }

    public ILiveStatus getLiveStatusListener() {
        return liveStatusListener;
    }

    public ILiveInfo getStartLiveListener() {
        return startLiveListener;
    }

    public ILiveInfo getEndLiveListener() {
        return endLiveListener;
    }

    /**
     * As in openLive, the listener is kept only for process type 2, for getEndLiveListener. Other
     * types stop the local broadcast and ignore it.
     */
    public void stopLive(ILiveInfo listener) {
        switch (LiveProcessManager.getInstance().getProcessType()) {
            case 2: // webview in game, broadcast in live process
                LiveLog.d(TAG, "stopLive...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                endLiveListener = listener;
                LiveProcessManager.getInstance().stopLive();
                break;
            default:
                LiveLog.d(TAG, "stopLive...default");
                LiveBroadcastManager.instance().stopLiveBroadcast();
                break;
        }
    }

    /**
     * With a null activity, the dialog is built on the context from init, which must then be an
     * Activity or the cast throws. shareContent must not be null once a dialog exists.
     */
    public void showSDKShare(Activity activity, ShareContent shareContent) {
        ShareDialog shareDialog = null;
        if (activity != null) {
            shareDialog = ShareDialog.create(activity);
        } else {
            shareDialog = ShareDialog.create((Activity) mContext);
        }

        if (shareDialog != null) {
            shareDialog.show(shareContent.title, shareContent.description, shareContent.targetUrl, shareContent.imageUrl);
        } else {
            LiveLog.d(TAG, "shareDialog is null");
        }
    }


    /**
     * Callback for getLiveStatus: whether a broadcast is live, and its pid.
     */
    public interface ILiveStatus {
        void onLiveStatus(boolean isStart, String pid);
    }

    /**
     * Callback for openLive and stopLive in process type 2, read back through the listener
     * getters.
     */
    public interface ILiveInfo {
        void onLiveInfo(int type, String pid, String url);
    }


}
