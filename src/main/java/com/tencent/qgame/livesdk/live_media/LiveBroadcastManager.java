/*
 * Acts as a single process-wide entry point that lets a host app configure, run and stop a live
 * broadcast by delegating to the LiveManager state machine and several SDK singletons. A caller
 * stores the context, game id and capture type, then calls init, setup and startLiveBroadcast,
 * which together build a LiveInfo from the per-game model config, choose the media produce type
 * and push config, and start the apply-live use case. As the ILiveSdk and IMediaEvent callback
 * target, it supplies audio and video recorder proxies, pixel format conversion, the privacy
 * image, the game id and a report sink. It also keeps the status, error, comment, share, login and
 * log listeners and rewires them into LiveManager, DanmakuLoader and LiveLog whenever they change;
 * tearDown stops the machine and clears them all.
 */
package com.tencent.qgame.livesdk.live_media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.GetCommonConfig;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.bridge.LogListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.gles.FrameBufferGrabber;
import com.tencent.qgame.livesdk.gles.GLESCaptureHelper;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.IPCShareListener;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.LoginListener;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.WidgetManager;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Only one instance exists, reached through instance(); the constructor is private and builds the
 * LiveInfo that setup later fills and hands to LiveManager.
 */
public class LiveBroadcastManager implements ILiveSdk, IMediaEvent {
    private static final String TAG = "LiveBroadcastManager";
    private Context mContext;
    private static LiveBroadcastManager sInstance;
    private boolean mIsLandscape;

    public static int SAMPLE_RATE_TYPE_44100 = 44100;
    public static int SAMPLE_RATE_TYPE_16000 = 16000;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Wrapper actually registered with LiveManager; it forwards to mLiveStatuslistener, so
     * replacing that field redirects events without re-registering.
     */
    private OnLiveStatusChangedListener mMyLiveStatusListener;
    private OnLiveStatusChangedListener mLiveStatuslistener;
    private ErrorCodeListener errorCodeListener;
    private IDanmakuListener danmakuListener;
    private ShareListener mShareListener;
    private LoginListener mLoginListener;
    private CommentReceiveListener mCommentReceiveListener;
    private IPCShareListener ipcShareListener;
    /**
     * Listener currently registered with DanmakuLoader, kept so it can be removed again before a
     * replacement is added or on teardown.
     */
    private DanmakuLoader.DanmakuLoadListener mDanmakuLoadListener;
    private LiveLog.LiveLogListener mLogListener;

    private LiveManager liveManager;

    public LiveInfo liveInfo;
    private String mGameId;
    private String mWnsId;

    private boolean mIsDanmakuEnabled = false;

    private static final int PRIVATE_MODE_TIMEOUT = 60 * 1000; //private mode time (ms) = 1 minute
    private Uri mPrivacyUri;
    private String mPrivacyNotice;

    private ILiveReport liveReport;

    private LiveBroadcastManager() {
        liveInfo = new LiveInfo();
        liveManager = LiveManager.getInstance();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Uri getmPrivacyUri() {
        return mPrivacyUri;
    }

    public String getmPrivacyNotice(){
        return mPrivacyNotice;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    private int environment;
    private boolean isGlThread;

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public boolean getIsGlThread() {
        return isGlThread;
    }

    public void setIsGlThread(boolean isGlThread) {
        this.isGlThread = isGlThread;
    }

    /**
     * Lazily creates the singleton; the method is synchronized so concurrent first calls cannot
     * create two instances.
     */
    public synchronized static LiveBroadcastManager instance() {
        if (sInstance == null) {
            sInstance = new LiveBroadcastManager();
        }
        return sInstance;
    }

    /**
     * Decides support from the game's model config. When the config comes from local defaults
     * (isDefaultValue), its fullCompatible flag alone decides; otherwise any device with SDK_INT
     * above 20 qualifies, e.g. API 21 gives true and API 19 gives false. The OpenGL ES version is
     * only logged, not checked.
     */
    public boolean isLiveBroadcastSupported() {
        boolean ret = true;
        LiveLog.d(TAG, "opengl version ", DeviceInfoUtil.getOpenGlEsVersion(mContext), "SDK Version ", android.os.Build.VERSION.SDK_INT);
        ModelConfig config = LiveDataManager.getInstance().getModelConfigInfo(mGameId, mContext);
        LiveLog.d(TAG, "isDefaultValue=", config.isDefaultValue,
                "fullCompatible=", config.fullCompatible);
        //hit local config
        if (config.isDefaultValue) {
            if (config.fullCompatible) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            //SDK 版本需高于 20
            if (android.os.Build.VERSION.SDK_INT > 20) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Stores the context, replacing any value given to setContext, and hands this object to the
     * state machine as its ILiveSdk and IMediaEvent callback.
     */
    public void init(Context context) {
        mContext = context;
        liveManager.initStateMachine(context, this);
        // The status and error listeners set so far go to the new state machine, so that they hear
        // setup's status.
        liveManager.setOnLiveStatusChangedListener(mMyLiveStatusListener);
        liveManager.setErrorCodeListener(errorCodeListener);
    }

    @Override
    public String getGameId() {
        return mGameId;
    }

    @Override
    public ILiveReport getLiveReportListener() {
        // Created lazily on first request and reused afterwards.
        if (liveReport == null) {
            liveReport = new LiveSdkReportUtils();
        }
        return liveReport;
    }

    @Override
    public void setAudioRecorderProxy(int type, AudioProxyRecorder audioProxyRecorder, MediaMixer
            mediaMixer, MediaProducer.MediaProducerListener mediaProducerListener) {
        //注册自定义的音频采集
        if ((MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE & type) != 0 ||
                (MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM & type) != 0
                || (MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE & type) != 0) {
            // Reads the produce type from LiveManager, which setup passes in. Type 1, logged as
            // SDK produce, gives the recorder the mixer and producer listener so audio is fed into
            // them; type 3, logged as mixer produce, uses the no-argument recorder. Any other type
            // only logs, and the proxy keeps whatever recorder it had.
            switch (LiveManager.getInstance().mediaProduceType) {
                case 1:
                    LiveLog.d(TAG, "mediaProduceType is SDK_PRODUCE_TYPE");
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder(mediaMixer, mediaProducerListener));
                    break;
                case 3:
                    LiveLog.d(TAG, "mediaProduceType is MIXER_PRODUCE_TYPE");
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder());
                    break;
                default:
                    LiveLog.d(TAG, "mediaProduceType is error!");
            }
        }
    }

    @Override
    public void setVideoRecorderProxy(int type, Context context, boolean supported, VideoProxyRecorder
            videoProxyRecorder) {
        //注册自定义的屏幕录制接口，录制时的回调参考FrameBufferGrabber类
        if (supported && (type & 2) != 0 &&
                FrameBufferGrabber.isSupported(mContext)) {
            // This assignment is static, so it changes the recorder type for every later user of
            // VideoRecorderFactory in the process.
            VideoRecorderFactory.VIDEO_RECORDER_TYPE = 2;
            videoProxyRecorder.setScreenGrabber(new FrameBufferGrabber());
        }
    }

    @Override
    public Bitmap getPrivacyBitmap() {
        // Orientation is taken from LiveManager's capture size, not from this object's liveInfo;
        // equal width and height count as landscape, e.g. 720x720 gives isPortrait false.
        boolean isPortrait = LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo.getCaptureHeight();
        return PrivacyModelHelper.getPrivacyBitmap(mContext, mPrivacyUri, mPrivacyNotice, isPortrait);
    }

    @Override
    public boolean RGB2YUV420P(ByteBuffer yuvBuffer, ByteBuffer argbBuffer, int width, int height, int bgColor) {
        // always return false
        return false;
    }

    @Override
    public boolean RGB2YUV420SP(ByteBuffer yuvBuffer, ByteBuffer argbBuffer, int width, int height, int bgColor) {
        // always return false
        return false;
    }

    @Override
    public boolean RGB565ToI420(Object inData, Object outData, int width, int height, int bgColor, boolean upsideDown) {
        // Both conversions go straight to native code in GLESCaptureHelper and return its success
        // flag.
        return GLESCaptureHelper.nativeRGB565ToI420(inData, outData, width, height, bgColor, upsideDown);
    }

    @Override
    public boolean ARGBToI420(Object inData, Object outData, int width, int height, int stride) {
        return GLESCaptureHelper.nativeARGBToI420(inData, outData, width, height, stride);
    }

    /**
     * 初始化隐私模式
     *
     * @param fsPath  图片路径
     * @param notice  隐私模式提示语。
     */
    public void initPrivacyMode(String fsPath, String notice) {
        // The path and notice are kept only once a context exists, so init or setContext must run
        // first; otherwise nothing is stored and getPrivacyBitmap gets a null Uri.
        if (mContext != null) {
            mPrivacyUri = Uri.parse(fsPath);
            mPrivacyNotice = notice;
        }else{
            LiveLog.d(TAG, "context is null, please call init");
        }
    }

    /**
     * 初始化，屏幕尺寸取自当前Activity
     */
    public boolean setup(int captureWidth, int captureHeight) {
        // Takes the screen size from the window's default display, so mContext must be an Activity
        // or the cast throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        return setup(screenWidth, screenHeight, captureWidth, captureHeight);

    }

    /**
     * 初始化配置直播参数
     */
    public boolean setup(int screenWidth, int screenHeight, int captureWidth, int captureHeight) {
        // Capture off the GL thread by default.
        return setup(screenWidth, screenHeight, captureWidth, captureHeight, false);
    }

    public boolean setup(int screenWidth, int screenHeight, int captureWidth, int captureHeight, boolean
            inGLThread) {
        int cmd;
        //根据游戏ID获取机型配置
        ModelConfig config = LiveDataManager.getInstance().getModelConfigInfo(mGameId, mContext);
        if (config == null) {
            return false;
        }
        //screenWidth为屏幕的宽度,screenHeight为屏幕的高度
        mIsLandscape = screenWidth > screenHeight ? true : false;
        liveInfo.setScreenWidth(screenWidth);
        liveInfo.setScreenHeight(screenHeight);
        //采集到的图像宽度
        liveInfo.setCaptureWidth(captureWidth);
        //采集到的图像高度
        liveInfo.setCaptureHeight(captureHeight);
        //是否在GL线程中截屏
        liveInfo.setInGLThread(inGLThread);
        //control the tool of proxy capture
        liveInfo.setEnableFlags(config.captureMode);
        //默认为1分钟
        liveInfo.setPrivacyTime(PRIVATE_MODE_TIMEOUT);
        liveInfo.setVersion("1.2.0");
        liveInfo.setVersionCode(1);
        liveInfo.setSdkInfo(true);
        int mediaProduceType = config.mediaProduceType;
        LiveLog.d(TAG, "mediaProduceType=", mediaProduceType, "txCloudAdjustStrategy=", config.txCloudAdjustStrategy);
        // For config types 2 and 3 the capture type set earlier through setCaptureType refines the
        // choice: the plain audio-capture bit wins and gives 2, else any of the custom, Apollo
        // voice or GCloud voice bits gives 3, else the config value stays. For example, config
        // type 3 with only the audio-capture bit set becomes 2 and uses the config's sample rate;
        // with only the custom bit it stays 3 and the push config is built at 16000 Hz.
        if (mediaProduceType == 2 ||
                mediaProduceType == 3) {
            if ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0) {
                mediaProduceType = 2;
            } else if ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0 ||
                    (liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0 ||
                    (liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0) {
                mediaProduceType = 3;
            }
            // Only types 2 and 3 get a push config; for other types liveInfo keeps whatever push
            // config it already had.
            QCloudPushConfig qCloudPushConfig = new QCloudPushConfig(config.hardwareAcceleration,
                    config.liveGOP, config.liveResolution, config.soundChannelCount,
                    mediaProduceType == 3 ?
                            SAMPLE_RATE_TYPE_16000 :
                            config.soundSampleRate,
                    config.liveAutoVideoRate, config.liveAutoVideoRateMax,
                    config.liveAutoVideoRateMin,
                    LiveUtils.getTxCloudAdjustStrategy(config.txCloudAdjustStrategy),
                    3, mediaProduceType,
                    config.liveFrameRate, config.screenCaptureAutoRotate);
            liveInfo.setqCloudPushConfig(qCloudPushConfig);
        }
        // Monitoring thresholds are updated only when a user config exists for the game; otherwise
        // LiveMonitor keeps its current thresholds.
        UserConfig userConfig = LiveDataManager.getInstance().getUserConfigInfo(mGameId);
        if (userConfig != null) {
            LiveMonitor.getInstance().setThresholdConfig(new LiveMonitor.ThresholdConfig(userConfig.cpuThreshold, userConfig.fpsThreshold, userConfig
                    .cacheThreshold, userConfig.signalWarnCacheSize, userConfig
                    .signalRedCacheSize, userConfig.signalWarnSpeed, userConfig.signalRedSpeed));
        }
        // The possibly adjusted produce type is what LiveManager receives, and any negative result
        // is reported as failure.
        cmd = LiveManager.getInstance().setup(mediaProduceType, liveInfo, mGameId, this);
        return (cmd < 0 ? false : true);
    }

    public void tearDown() {
        // The state machine is torn down before the listeners are cleared, so callbacks fired
        // while stopping can still reach them.
        tearDown(false);
        //remove listeners
        removeUserAccountListener();
        removeLogListener();
        removeCommentReceiveListener();
        setLiveStatusChangedListener(null);
        setShareListener(null);
        setErrorCodeListener(null);
        // Despite the name, this clears danmakuListener (the IDanmakuListener); the DanmakuLoader
        // registration is removed by removeCommentReceiveListener above.
        setmDanmakuLoadListener(null);
        setIpcShareListener(null);
        hideCamera();
    }

    public void tearDown(boolean inGlThread) {
        LiveManager.getInstance().tearDown();
    }

    public void startLiveBroadcast(Context context, String title, String category, String gameName, int status) {

        LiveLog.i(TAG, "Native startLiveBroadcast");
        // The config request and the ApplyLive use case both use the stored mContext and the
        // current account's open id; the context argument is not read.
        LiveDataManager.getInstance().dealConfigRequest(gameName, AccountManager.getInstance().getOpenId());
        ApplyLive applyLiveUseCase = new ApplyLive(mContext, title, category, gameName, status);
        liveManager.start(applyLiveUseCase);
        if(mIsDanmakuEnabled){
            Context applicationContext = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            // Per-package preferences file; the cached version defaults to 0 when none is stored.
            final SharedPreferences config = applicationContext.getSharedPreferences("danmaku_config"
                    + applicationContext.getPackageName(), Context
                    .MODE_PRIVATE);
            int ver = config.getInt("danmaku_config_version", 0);
            GetCommonConfig commonConfig = new GetCommonConfig("sdk_danmaku_config", ver);
            // The fetched config's LiveTips array is saved as a JSON string under live_tips; empty
            // data is ignored, and a parse failure or missing key is caught and printed, so the
            // fetch never fails the start.
            commonConfig.execute().subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    LiveLog.d(TAG, "get common config completed");
                }

                @Override
                public void onError(Throwable e) {
                    if(e!=null){
                        LiveLog.d(TAG, "get common config error=", e.getMessage());
                    }
                }

                @Override
                public void onNext(String data) {
                    LiveLog.d(TAG, "get common config " + data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject root = new JSONObject(data);
                            JSONArray tips = root.getJSONArray("LiveTips");

                            SharedPreferences.Editor editor = config.edit();
                            editor.putString("live_tips", tips.toString());
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Installing a placeholder listener when none is set also registers the forwarding wrapper
        // with LiveManager, so status changes are routed even if the app never set a listener.
        if(mLiveStatuslistener == null){
            mLiveStatuslistener = new OnLiveStatusChangedListener() {
                @Override
                public void onLiveStatusChanged(int liveState) {
                }
            };
            setLiveStatusChangedListener(mLiveStatuslistener);
        }
    }

    public final void stopLiveBroadcast() {
        LiveLog.i(TAG, "Native stopLiveBroadcast");
        liveManager.stop();
    }

    /**
     * The state machine is paused first, then the camera preview and widgets; resumeLiveBroadcast
     * follows the same order.
     */
    public void pauseLiveBroadcast() {
        liveManager.pause();
        CameraPreviewWidget.pauseCameraView();
        WidgetManager.getInstance().pauseWidget();
    }

    public void resumeLiveBroadcast() {
        liveManager.resume();
        CameraPreviewWidget.resumeCameraView();
        WidgetManager.getInstance().resumeWidget();
    }

    public void onFrameUpdated() {
        liveManager.frameUpdated();
    }

    /**
     * Resets using LiveManager's current capture size and returns false, without calling reset, if
     * LiveManager has no liveInfo.
     */
    public boolean reset() {
        boolean ret = false;
        if (LiveManager.getInstance().liveInfo != null) {
            ret = reset(LiveManager.getInstance().liveInfo.getCaptureWidth(), LiveManager
                    .getInstance().liveInfo.getCaptureHeight());
        }
        return ret;
    }

    public boolean reset(int width, int height) {
        return liveManager.reset(width, height);
    }

    public void updateUserAccount(int type, String appId, String openId, String accessToken) {
        // The account is stored before the login listener fires, so the listener already sees it;
        // the data manager is then told the new open id.
        Account account = new Account(type, appId, openId, accessToken);
        AccountManager.getInstance().setAccount(account);
        if (mLoginListener != null) {
            mLoginListener.onLoginFinished();
        }
        LiveDataManager.getInstance().updateAccount(openId);
    }

    public void updateUserAccount() {
        // Refreshes from AccountManager's own source, then passes on whatever open id it now
        // holds.
        AccountManager.getInstance().updateAccount();
        if (mLoginListener != null) {
            mLoginListener.onLoginFinished();
        }
        LiveDataManager.getInstance().updateAccount(AccountManager.getInstance().getOpenId());
    }

    public int getLiveBroadcastStatus() {
        return liveManager.getLiveState();
    }

    public int getErrorCode() {
        return liveManager.getErrorCode();
    }

    public OnLiveStatusChangedListener getLiveStateChangedListener() {
        return mLiveStatuslistener;
    }

    public OnLiveStatusChangedListener getMyLiveStatusChangedListener() {
        return mMyLiveStatusListener;
    }

    /**
     * A new wrapper is built on each call; it reads mLiveStatuslistener when an event arrives, so
     * passing null turns events into no-ops without removing the wrapper from LiveManager.
     */
    public void setLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        mLiveStatuslistener = listener;
        mMyLiveStatusListener = new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int liveState) {
                if (mLiveStatuslistener != null) {
                    mLiveStatuslistener.onLiveStatusChanged(liveState);
                }
            }
        };
        liveManager.setOnLiveStatusChangedListener(mMyLiveStatusListener);
    }

    public void setErrorCodeListener(ErrorCodeListener errorCodelistener) {
        this.errorCodeListener = errorCodelistener;
        // Passed through at once; null also clears it in LiveManager.
        liveManager.setErrorCodeListener(errorCodeListener);
    }

    public ErrorCodeListener getErrorCodeListener() {
        return errorCodeListener;
    }

    public void setUserAccountListener(UserAccountListener listener) {
        AccountManager.getInstance().setUserAccountListener(listener);
    }

    public void removeUserAccountListener() {
        AccountManager.getInstance().removeUserAccountListener();
    }

    public void setmDanmakuLoadListener(IDanmakuListener l) {
        danmakuListener = l;
    }

    public IDanmakuListener getDanmakuLoadListener() {
        return danmakuListener;
    }

    public void setCommentReceiveListener(CommentReceiveListener commentReceiveListener) {
        mCommentReceiveListener = commentReceiveListener;
        // Each call replaces the loader listener of the call before, so comments arrive once.
        DanmakuLoader.getInstance(mContext).removeDanmakuLoadListener(mDanmakuLoadListener);
        mDanmakuLoadListener = new DanmakuLoader.DanmakuLoadListener() {
            @Override
            public void onDanmakuLoaded(String nextUrl, long sequence, VideoLatestDanmakus videoLatestDanmakus) {
                if (mCommentReceiveListener != null) {
                    mCommentReceiveListener.onCommentReceive(videoLatestDanmakus.videoDanmakus);
                }
                if (danmakuListener != null) {
                    danmakuListener.onDanmakuLoaded(nextUrl, sequence, videoLatestDanmakus);
                }
            }
        };
        DanmakuLoader.getInstance(mContext).addDanmakuLoadListener(mDanmakuLoadListener);
    }

    public CommentReceiveListener getmCommentReceiveListener() {
        return mCommentReceiveListener;
    }

    public void removeCommentReceiveListener() {
        // Unregisters before dropping the reference, since once it is nulled the loader listener
        // could no longer be removed.
        DanmakuLoader.getInstance(mContext).removeDanmakuLoadListener(mDanmakuLoadListener);
        mDanmakuLoadListener = null;
        mCommentReceiveListener = null;
    }

    public void setIpcShareListener(IPCShareListener listener) {
        ipcShareListener = listener;
    }

    /**
     * 分享直播
     *
     * @param shareContent 分享内容
     */
    public void shareLiveBroadcast(ShareContent shareContent) {
        // The content is chosen in this order: the argument, then a copy of the server's share
        // content, then a default built from string resources with the anchor's uid in the target
        // url. With none of these and no user profile, a toast is shown and nothing is shared.
        if (shareContent == null) {
            if (LiveDataManager.getInstance().shareContent != null) {
                LiveLog.d(TAG, "get shareContent from server");
                shareContent = new ShareContent(LiveDataManager.getInstance().shareContent);
            } else {
                if (LiveDataManager.getInstance().mUserProfile == null) {
                    LiveLog.d(TAG, "get shareContent fail, so return");
                    Toast.makeText(mContext.getApplicationContext(), R.string.share_tips, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    LiveLog.d(TAG, "get shareContent from default");
                    shareContent = new ShareContent();
                    shareContent.title = mContext.getString(R.string.share_title);
                    shareContent.description = mContext.getString(R.string.share_description);
                    // The public and test builds use different url hosts for the default target.
                    if (LiveSdkManager.IS_PUBLIC_VERSION) {
                        shareContent.targetUrl = String.format("http://live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager.getInstance().mUserProfile.uid, "YOUR_APP_ID");
                    } else {
                        shareContent.targetUrl = String.format("http://test.live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager.getInstance().mUserProfile.uid, "YOUR_APP_ID");
                    }
                    shareContent.imageUrl = "http://img.example/image/logo180.jpg";
                }
            }
        } else {
            LiveLog.d(TAG, "get shareContent from web");
        }

        // The IPC listener takes precedence over the game's share listener, and the SDK's own
        // share UI is used only when neither is set; any exception from them is logged and
        // swallowed.
        try {
            if (ipcShareListener != null) {
                LiveLog.d(TAG, "ipcShareListener from game");
                ipcShareListener.share(shareContent);
            } else {
                if (mShareListener != null) {
                    LiveLog.d(TAG, "shareLiveBroadcast from game");
                    mShareListener.share(shareContent);
                } else {
                    LiveLog.d(TAG, "shareLiveBroadcast from sdk");
                    BridgeManager.getInstance().showSDKShare(null, shareContent);
                }
            }
        } catch (Exception e) {
            if(e!=null){
                LiveLog.d(TAG, "share exception=" + e.getMessage());
            }
        }
    }


    public void setLogListener(final LogListener logListener) {
        // Wraps the bridge listener for LiveLog; logListener must not be null, or the first log
        // call throws NullPointerException.
        mLogListener = new LiveLog.LiveLogListener() {
            public void log(String msg) {
                logListener.log(msg);
            }
        };
        // A static field, so only one log sink exists per process and each call replaces the
        // previous one.
        LiveLog.sLiveLogListener = mLogListener;
    }

    public void removeLogListener() {
        LiveLog.sLiveLogListener = null;
        mLogListener = null;
    }

    /**
     * 获取分享监听
     */
    public ShareListener getShareListener() {
        return mShareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public LoginListener getLoginListener() {
        return mLoginListener;
    }

    public void setGameID(String gameId) {
        mGameId = gameId;
    }

    public String getGameID() {
        return mGameId;
    }

    public void setWnsID(String wnsId) {
        mWnsId = wnsId;
    }

    public String getWnsID() {
        return mWnsId;
    }

    /**
     * Must be called before setup, which reads the capture type to pick the produce type.
     */
    public void setCaptureType(int captureType) {
        if (liveInfo != null) {
            liveInfo.setmCaptureType(captureType);
        }
    }

    public void setSampleRateInHz(int sampleRateInHz) {
        if (liveInfo != null) {
            liveInfo.setmSampleRateInHz(sampleRateInHz);
        }
    }

    public boolean isLive() {
        // 4: 正在直播
        return liveManager.getLiveState() == 4 ? true : false;
    }

    /**
     * 获取显示模式是否是横向布局
     */
    public boolean isLandscape() {
        return mIsLandscape;
    }

    /**
     * 设置显示模式是否是横向布局
     *
     * @param isLandscape
     */
    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    /**
     * 显示摄像头
     */
    public void showCamera() {
        // The preview is shown only while live; its display size is set from the real screen size
        // only when the context is an Activity.
        if (liveManager.getLiveState() == 4) {
            CameraPreviewWidget.showWidget();
            if (mContext instanceof Activity) {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                CameraPreviewWidget.setDisplaySize(point.x, point.y);
            }
        }
    }

    /**
     * 隐藏摄像头
     */
    public void hideCamera() {
        CameraPreviewWidget.hideWidget();
    }

    public void setDanmakuEnabled(boolean danmakuEnabled) {
        mIsDanmakuEnabled = danmakuEnabled;
    }

    public void createLiveWidget() {
        // The live widget is created only when danmaku is enabled.
        if (mIsDanmakuEnabled) {
            WidgetManager.getInstance().createWidget();
        }
    }

    public boolean getDanmakuEnabled() {
        return mIsDanmakuEnabled;
    }
}
