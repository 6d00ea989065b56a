/*
 * Streams live audio and video to Tencent Cloud through a TXLivePusher, which either receives
 * frames the app produces (produce type 1) or captures the screen or camera itself (types 2 and
 * 3). prepare and addTrack register up to two tracks, startQCloudPush configures and starts the
 * pusher, and writeSampleData then routes each sample by track type; samples arriving before that
 * are dropped. onPushEvent retries one -1307 failure and otherwise stops and reports. Net status
 * bundles go to a background thread that detects the first successful push, runs an optional speed
 * test deciding when to signal room creation, and saves the server IP.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.util.FpsMonitor;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 封装的混流类，这里封装腾讯云QCloud直播推流
 */
public class QCloudLiveMediaMixer extends MediaMixer implements ITXLivePushListener {
    private static final String TAG = "QCloudLiveMediaMixer";

    /**
     * One audio and one video track; addTrack refuses any third track, and writeSampleData rejects
     * indices outside 0..1.
     */
    private static final int MAX_TRACKS = 2;

    private int mTrackCount = 0;
    /**
     * Maps a track index returned by addTrack to its type; allocated by prepare, so addTrack and
     * writeSampleData need prepare to have run first.
     */
    private TrackType[] mTracks;
    /**
     * Set by startQCloudPush and cleared by stopQCloudPush or clear; while null, writeSampleData
     * returns at once and the pause, resume and mute calls do nothing.
     */
    private TXLivePusher mTXLivePusher;

    private Context mContext;
    /**
     * Reusable copy targets for frames that cannot be handed to the pusher directly; each is
     * reallocated only when the incoming frame size differs from its length.
     */
    private byte[] mVideoFrameBuffer;
    private byte[] mAudioFrameBuffer;

    private int mWidth;
    private int mHeight;
    private int mSampleRateInHz;
    /**
     * Set by push event 1002 and cleared on a push error or at start; dealNetStatus treats a push
     * as successful only while this is true.
     */
    private volatile boolean mIsQCloudPushBegin;
    /**
     * Becomes true once, on the first net status with positive speed after the push began;
     * onPushEvent passes fatal 0 instead of 1 once this is set.
     */
    private volatile boolean mQCloudPushSuccessNotified;

    /**
     * Bitrate chosen for produce type 1; the network speed test compares against the live bitrate
     * from the status bundle instead.
     */
    private int mVideoRate;

    private LiveMediaMixingListener mHookListener;
    private ILiveReport liveReport;

    private FpsMonitor mFpsMonitor;

    private BufferedOutputStream mDumpStream;
    private boolean mFlvDumpEnabled;

    private static final int NET_STATUS_MESSAGE = 0x01;
    private HandlerThread handlerThread;
    private volatile Handler netStatusHandler;
    /**
     * Guards initHandler and destroyHandler so that repeated starts share one thread and a stop
     * without a start does nothing.
     */
    private volatile boolean isInitHandler = false;
    /**
     * Marks that the single -1307 retry has been used; reset by startQCloudPush and clear, so each
     * push session gets one retry.
     */
    private boolean isFirstFail = false;

    public static final int STARTING_STATE_PUSH_ERROR = 0x01; // 推流失败
    public static final int STARTING_NO_PUSH_URL_ERROR = -1000;// 没有推流地址
    public static final int STARTING_TXLIVE_PUSHER_ERROR = -1001;// 推流对象出现异常
    public static final int STARTING_MEDIA_PRODUCE_TYPE_ERROR = -1002;// 视频推流模式异常
    public static final int STARTING_START_LIVE_MIXER_ERROR = -1003; // 开始直播推流异常
    public static final int STARTING_TITLE_EMPTY_ERROR = -1004;  // 直播标题为空
    public static final int STARTING_REQUEST_PUSHURL_ERROR = -1005;  // 申请推流信息失败

    /**
     * Width and height are the frame size passed with every custom video frame and used for the
     * type 1 resolution; types 2 and 3 overwrite them in startQCloudPush. The report object is
     * fetched once here and kept until clear.
     */
    public QCloudLiveMediaMixer(Context context, int width, int height, int sampleRateInHz) {
        mWidth = width;
        mHeight = height;
        mFpsMonitor = new FpsMonitor(new FpsMonitor.FpsListener() {
            @Override
            public void onFpsUpdated(int fps) {
                LiveLog.i(TAG, "FPS=", fps);
            }
        });
        mContext = context;
        mSampleRateInHz = sampleRateInHz;
        liveReport = LiveManager.getInstance().getLiveReport();
    }

    /**
     * 腾讯云推流SDK的事件回调。
     * -1301 ~ -1309 为推流错误，-1307 时首次会尝试用当前推流地址重新推流，其他情况停止推流并通知错误。
     *
     * @param event
     * @param bundle
     */
    @Override
    public void onPushEvent(int event, Bundle bundle) {
        // The event description is logged and, on errors, also passed to the listener as the
        // message.
        String msg = bundle.getString("EVT_DESCRIPTION");
        LiveLog.i(TAG, "onPushEvent, event=", event, ", msg=", msg);

        LiveMonitor.getInstance().statTxCloudPushEvent(event, bundle);

        switch (event) {
            case -1309:
            case -1308:
            case -1307:
            case -1306:
            case -1305:
            case -1304:
            case -1303:
            case -1302:
            case -1301:

                LiveLog.i(TAG, "onPushEvent error, error event=", event, ", msg=", msg);

                // The retry needs a push URL in the current live info and a pusher; it restarts
                // with that same URL, and screen capture is restarted because the capture is tied
                // to the pusher session. A second -1307 falls through to the stop path.
                if (event == -1307
                        && LiveDataManager.getInstance().getCurrentLiveInfo() != null
                        && !Checker.isEmpty(LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl)
                        && mTXLivePusher != null
                        && !isFirstFail) {

                    LiveLog.i(TAG, "start push with new push url:" + LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl);
                    isFirstFail = true;
                    if (mTXLivePusher != null) {
                        mTXLivePusher.stopPusher();
                        mTXLivePusher.startPusher(LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl);

                        if ((LiveManager.getInstance().mediaProduceType == 2 ||
                                LiveManager.getInstance().mediaProduceType == 3)
                                && !LiveManager.getInstance().isCameraLive()) {
                            LiveLog.i(TAG, "start mTXLivePusher.startScreenCapture\uff0cgameid:" + LiveManager.getInstance().getGameId());
                            mTXLivePusher.startScreenCapture();
                        }
                    }
                    // Leaving here skips the stop path, so the listener is not told about the
                    // first -1307.
                    break;
                }

                // Stop path: screen capture is stopped before the pusher, and the listener is
                // detached first so the stop produces no further events on this object.
                LiveLog.e(TAG, "onPushEvent failed, stop live broadcast!");
                if (mTXLivePusher != null) {
                    if ((LiveManager.getInstance().mediaProduceType == 2 ||
                            LiveManager.getInstance().mediaProduceType == 3)
                            && !LiveManager.getInstance().isCameraLive()) {
                        LiveLog.i(TAG, "stop live broadcast\uff0cgameid:" + LiveManager.getInstance().getGameId());
                        mTXLivePusher.stopScreenCapture();
                    }

                    mTXLivePusher.setPushListener(null);
                    mTXLivePusher.stopPusher();// 停止QCloud推流
                    // For -1308, a positive EVT_PARAM1 replaces the event code, so both the
                    // monitor and the listener receive that code instead of -1308.
                    if (event == -1308) {
                        if (bundle.getInt("EVT_PARAM1") > 0) {
                            event = bundle.getInt("EVT_PARAM1");
                            LiveLog.d(TAG, "Screen Capture start failed, event=" + event);
                        }
                    }
                    LiveMonitor.getInstance().setTxCloudErrorCode(event);
                    LiveMonitor.getInstance().setStopReason(3);
                }
                if (mHookListener != null) {
                    // fatal is 1 when the failure came before the first successful net status and
                    // 0 after; for example, an error during connection gives 1, and an error after
                    // streaming was confirmed gives 0.
                    mHookListener.onMixingPushError(event, msg, mQCloudPushSuccessNotified ? 0 : 1);
                }
                mIsQCloudPushBegin = false;
                break;
            // Marks the push as started, which dealNetStatus requires before it counts speed
            // samples or reports success.
            case 1002:
                mIsQCloudPushBegin = true;
                break;
            // Resolution and bitrate adjustments chosen by the SDK are only logged; the pusher
            // configuration is left as it is.
            case 1005:
                int resolution = bundle.getInt("EVT_PARAM2");
                int bitrate = bundle.getInt("EVT_PARAM1");
                LiveLog.i(TAG, "onPushEvent, adjust resolution=", resolution, ", bitrate=", bitrate);
                break;
            case 1006:
                int adjustedBitrate = bundle.getInt("EVT_PARAM1");
                LiveLog.i(TAG, "onPushEvent, adjust bitrate=", adjustedBitrate);
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // The SDK callback only queues the bundle, so the report, SharedPreferences commit and
        // listener calls in dealNetStatus run on the background thread. Bundles arriving when no
        // handler exists are dropped.
        sendNetStatusMessage(bundle);
    }

    /**
     * 停止腾讯云云播放
     */
    public void stopQCloudPush() {
        // Screen capture (types 2 and 3 without camera) and camera preview are stopped before the
        // pusher, mirroring how startQCloudPush started them. Nulling the field makes
        // writeSampleData drop later samples.
        if (mTXLivePusher != null) {
            if ((LiveManager.getInstance().mediaProduceType == 2 ||
                    LiveManager.getInstance().mediaProduceType == 3)
                    && !LiveManager.getInstance().isCameraLive()) {
                LiveLog.i(TAG, "stopQCloudPush\uff0cgameid:" + LiveManager.getInstance().getGameId());
                mTXLivePusher.stopScreenCapture();
            }
            if (LiveManager.getInstance().isCameraLive()) {
                mTXLivePusher.stopCameraPreview(false);
            }
            mTXLivePusher.stopPusher();// 停止QCloud推流
            mTXLivePusher.setPushListener(null);
            mTXLivePusher = null; // 清空MXLivePusher对象
            LiveManager.getInstance().destroyTXLivePusher();
        }
        // Runs even with no pusher, so the net status thread is stopped on every stop call.
        destroyHandler();
    }

    /**
     * 恢复推流状态
     */
    public void resumeQCloudPush() {
        if (mTXLivePusher != null) {
            mTXLivePusher.resumePusher();
        }
    }

    public void pauseQCloudPush() {
        if (mTXLivePusher != null) {
            LiveLog.i(TAG, "pauseQCloudPush()");
            mTXLivePusher.pausePusher();// 暂停QCloud推流
        }
    }

    /**
     * 根据入参，设置静音状态
     *
     * @param mute true：静音，false：非静音
     */
    public void setMute(boolean mute) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setMute(mute);
        }
    }

    /**
     * Only affects frames sent after this call; it does not reconfigure a running pusher.
     */
    public void setVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Drops all references without stopping the pusher or the net status thread; stopQCloudPush is
     * what stops them.
     */
    public void clear() {
        mHookListener = null;
        liveReport = null;
        mTXLivePusher = null;
        mContext = null;
        isFirstFail = false;
    }

    @Override
    public void prepare() throws Exception {
        // Resetting the count lets prepare be called again and reassign indices starting at 0.
        mTrackCount = 0;
        mTracks = new TrackType[MAX_TRACKS];
        super.prepare();
    }

    @Override
    public int addTrack(MediaFormat format) {
        if (format != null) {
            String type = format.getString("mime");
            if (!Checker.isEmpty(type) && mTrackCount < MAX_TRACKS) {
                int trackIndex = mTrackCount;
                mTracks[trackIndex] = type.startsWith("audio") ? TrackType.AUDIO : TrackType.VIDEO;
                mTrackCount++;
                return trackIndex;
            }
        }
        return -1;
    }

    @Override
    public synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, Object bi) {
        // 推流对象未创建时直接返回
        if (mTXLivePusher == null) {
            return;
        }

        do {
            if (!(trackIndex >= 0 && trackIndex < MAX_TRACKS) || byteBuf == null || mTracks[trackIndex] == null) {
                break;
            }

            int offset = byteBuf.hasArray() ? byteBuf.arrayOffset() : 0;
            // The frame length is taken from limit, which assumes the frame starts at the buffer's
            // beginning; position is not used.
            int size = byteBuf.limit();
            byte[] data = byteBuf.hasArray() ? byteBuf.array() : null;

            switch (mTracks[trackIndex]) {
                case VIDEO:
                    long start = SystemClock.uptimeMillis();
                    // sendCustomVideoData takes a whole array, so data starting past index 0, or
                    // in a direct buffer, is copied to the front of a reusable buffer. The buffer
                    // is reallocated only when the frame size changes. With offset 0 the backing
                    // array is passed directly.
                    if (offset > 0 || data == null) {
                        if (mVideoFrameBuffer == null || mVideoFrameBuffer.length != size) {
                            mVideoFrameBuffer = new byte[size];
                            LiveLog.d(TAG, "writeSampleData, create video buffer, duration=",
                                    (SystemClock.uptimeMillis() - start));
                        }

                        copyFrame(byteBuf, mVideoFrameBuffer);
                        data = mVideoFrameBuffer;
                    }
                    mTXLivePusher.sendCustomVideoData(data, 3, mWidth, mHeight);
                    if (mFpsMonitor != null) {
                        mFpsMonitor.frameUpdated();
                    }
                    break;
                case AUDIO:
                    // Audio always goes through a copy, since sendCustomPCMData receives only an
                    // array with no length.
                    sendAudioData(byteBuf);
                    break;
                default:
                    break;
            }
        } while (false);
    }

    /**
     * Copies limit bytes into the reusable audio buffer and sends it; for example, a steady
     * 4096-byte limit allocates once and reuses the array for every later frame. Without a pusher
     * the copy still happens but nothing is sent.
     */
    public void sendAudioData(ByteBuffer byteBuf) { // 发送音频数据
        if (byteBuf != null) {
            long start = SystemClock.uptimeMillis();
            int size = byteBuf.limit();
            if (mAudioFrameBuffer == null || mAudioFrameBuffer.length != size) {
                mAudioFrameBuffer = new byte[size];
                LiveLog.d(TAG, "writeSampleData, create audio buffer, duration=",
                        (SystemClock.uptimeMillis() - start));
            }

            copyFrame(byteBuf, mAudioFrameBuffer);
            if (mTXLivePusher != null) {
                mTXLivePusher.sendCustomPCMData(mAudioFrameBuffer);
            }
        }
    }

    /**
     * Copies the buffer's first dst.length bytes; a direct buffer, which has no array(), through
     * a duplicate, so that its position stays.
     */
    private static void copyFrame(ByteBuffer byteBuf, byte[] dst) {
        if (byteBuf.hasArray()) {
            System.arraycopy(byteBuf.array(), byteBuf.arrayOffset(), dst, 0, dst.length);
        } else {
            ByteBuffer copy = byteBuf.duplicate();
            copy.rewind();
            copy.get(dst);
        }
    }

    @Override
    protected void onStopped() {
        LiveLog.d(TAG, "onStopped");
    }

    @Override
    protected void onStarted() {
        LiveLog.d(TAG, "onStarted");
        if (mHookListener != null) {
            mHookListener.onQCloudPushBegin();
        }
    }

    /**
     * Must be called after the produce type and live info are set on LiveManager; it starts the
     * net status thread first so that status callbacks from the new pusher have a handler. It
     * fails early through onQCloudPushError when the current live info has no push URL, before the
     * state flags and listener are replaced.
     */
    public void startQCloudPush(LiveMediaMixingListener liveMediaMixingListener) {
        initHandler();

        LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        if (liveInfo == null || Checker.isEmpty(liveInfo.pushUrl)) {
            // 通知App回调启动失败
            LiveLog.w(TAG, "QCloudPushState, no pushUrl, start live failed!!!");
            if (mHookListener != null) {
                mHookListener.onQCloudPushError(STARTING_NO_PUSH_URL_ERROR, "no pushUrl", 1);
            }
            return;
        }

        mIsQCloudPushBegin = false;
        mQCloudPushSuccessNotified = false;
        isFirstFail = false;
        mHookListener = liveMediaMixingListener;
        LiveLog.i(TAG, "QCloudPushState, startPusher pushUrl=", liveInfo.pushUrl);
        TXLivePushConfig livePushConfig = new TXLivePushConfig();

        // 判断推流模式是否正常
        switch (LiveManager.getInstance().mediaProduceType) {
            case 1:
                LiveLog.i(TAG, "media produce by sdk");
                // Type 1: the app supplies frames through writeSampleData, so the SDK's own
                // capture is replaced by custom mode 3 and the resolution comes from the frame
                // size.
                mTXLivePusher = LiveManager.getInstance().createTXLivePusher(mContext);
                ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId(), mContext);
                livePushConfig.setCustomModeType(3);
                livePushConfig.setVideoResolution(getResolutionBySize(mWidth, mHeight));
                livePushConfig.setAudioSampleRate(mSampleRateInHz);
                livePushConfig.setAudioChannels(modelConfig.soundChannelCount); // 1:单声道, 2:双声道
                livePushConfig.setHardwareAcceleration(true);
                livePushConfig.setVideoFPS(modelConfig.liveFrameRate);
                // Bitrate has three cases: dynamic bpp off gives automatic adjustment within the
                // configured min and max; dynamic bpp on with liveVideoRate above 0 gives that
                // fixed rate; otherwise a default rate derived from liveResolution is used.
                if (!modelConfig.liveDynamicBpp) { // 未开启动态bpp时，开启码率自动调整
                    LiveLog.i(TAG, "onStarted, setAutoAdjustBitrate true");
                    livePushConfig.setAutoAdjustBitrate(true);
                    livePushConfig.setMaxVideoBitrate(modelConfig.liveAutoVideoRateMax);
                    livePushConfig.setMinVideoBitrate(modelConfig.liveAutoVideoRateMin);
                    livePushConfig.setVideoBitrate(modelConfig.liveAutoVideoRate);
                    mVideoRate = modelConfig.liveAutoVideoRate;
                }
                // 判断是否主动指定了码率
                else if (modelConfig.liveVideoRate > 0) {
                    LiveLog.i(TAG, "onStarted, setVideoBitrate:" + modelConfig.liveVideoRate);
                    livePushConfig.setAutoAdjustBitrate(false);
                    livePushConfig.setVideoBitrate(modelConfig.liveVideoRate);
                    mVideoRate = modelConfig.liveVideoRate;
                }
                // 码率为0，则使用默认码率
                else {
                    LiveLog.i(TAG, "onStarted, set default VideoBitrate");
                    livePushConfig.setAutoAdjustBitrate(false);
                    mVideoRate = ModelConfig.getVideoRate(modelConfig.liveResolution);
                    livePushConfig.setVideoBitrate(mVideoRate);
                }

                // 支持视频硬编码GOP参数设定
                if (modelConfig.liveGOP > 0) {
                    livePushConfig.setVideoEncodeGop(modelConfig.liveGOP);
                }

                break;
            case 2:
            case 3:
                LiveLog.i(TAG, "media produce by qcloud");
                // 判断是否设置推流参数
                if (LiveManager.getInstance().liveInfo == null || LiveManager.getInstance().liveInfo.getqCloudPushConfig() == null) {
                    // Types 2 and 3 depend on the push config from live info, so a missing config
                    // aborts the start with an exception instead of an error callback.
                    throw new NullPointerException("please set clound push config!!!");
                }
                // Portrait when the capture width is less than its height, for example 720x1280; a
                // square capture counts as landscape. The frame size is then derived from the
                // configured resolution and this orientation.
                boolean isProtrait = LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo.getCaptureHeight() ? true : false;
                QCloudPushConfig QCloudPushConfig = LiveManager.getInstance().liveInfo.getqCloudPushConfig();
                mWidth = LiveUtils.getVideoWidth(QCloudPushConfig.liveResolution, isProtrait);
                mHeight = LiveUtils.getVideoHeight(QCloudPushConfig.liveResolution, isProtrait);
                // 统一初始化腾讯云推流配置
                livePushConfig.setHardwareAcceleration(QCloudPushConfig.hardwareAcceleration);
                livePushConfig.setVideoFPS(QCloudPushConfig.mInitLiveFrameRate);
                // Non-positive sample rate or channel count in the config fall back to 44100 Hz
                // and one channel.
                livePushConfig.setAudioSampleRate(QCloudPushConfig.soundSampleRate > 0 ? QCloudPushConfig.soundSampleRate : 44100); // 默认 44100
                livePushConfig.setAudioChannels(QCloudPushConfig.soundChannelCount > 0 ? QCloudPushConfig.soundChannelCount : 1); // 1:单声道, 2:双声道
                livePushConfig.enableScreenCaptureAutoRotate(QCloudPushConfig.screenCaptureAutoRotate);
                // Type 3 sets custom mode 1 on top of the type 2 settings.
                if (LiveManager.getInstance().mediaProduceType == 3) { //外层接入屏幕录制
                    livePushConfig.setCustomModeType(1);
                }
                livePushConfig.setPauseImg((LiveManager.getInstance().mediaEvent.getPrivacyBitmap())); //暂停推流时上推该image

                if (QCloudPushConfig.liveGOP > 0) {
                    livePushConfig.setVideoEncodeGop(QCloudPushConfig.liveGOP);
                }

                // 设置摄像头直播的配置
                if (LiveManager.getInstance().isCameraLive()) { // 如果当前为摄像头直播
                    // 判断是否配置了码率动态调整
                    if (-1 == QCloudPushConfig.adjustStrategyCamera) {
                        livePushConfig.setAutoAdjustBitrate(false);
                    } else {
                        livePushConfig.setAutoAdjustBitrate(true);
                        livePushConfig.setMaxVideoBitrate(QCloudPushConfig.maxLiveVideoRate);
                        livePushConfig.setMinVideoBitrate(QCloudPushConfig.minLiveVideoRate);
                        livePushConfig.setAutoAdjustStrategy(QCloudPushConfig.adjustStrategyCamera);
                    }
                    livePushConfig.setVideoBitrate(QCloudPushConfig.liveVideoRate);
                    livePushConfig.setVideoResolution(LiveUtils.getQCloudCameraVideoResolution(QCloudPushConfig.liveResolution));
                    livePushConfig.setHomeOrientation(isProtrait ? 1 : 0);
                    livePushConfig.setBeautyFilter(4, 4);
                    // Camera live reuses the pusher LiveManager already holds instead of creating
                    // one, so a missing pusher is reported as a start error.
                    mTXLivePusher = LiveManager.getInstance().getTXLivePusher();
                    if (mTXLivePusher == null) {
                        LiveLog.e(TAG, "QCloudCameraPushState, StartLive failed\uff0cnull == mTXLivePusher");
                        if (mHookListener != null) {
                            mHookListener.onQCloudPushError(STARTING_TXLIVE_PUSHER_ERROR, "null == mTXLivePusher", 1);
                        }
                        return;
                    }
                }
                // 设置屏幕录制直播配置
                else {
                    if (-1 == QCloudPushConfig.adjustStrategy) {
                        livePushConfig.setAutoAdjustBitrate(false);
                    } else {
                        livePushConfig.setAutoAdjustBitrate(true);
                        livePushConfig.setMaxVideoBitrate(QCloudPushConfig.maxLiveVideoRate);
                        livePushConfig.setMinVideoBitrate(QCloudPushConfig.minLiveVideoRate);
                        livePushConfig.setAutoAdjustStrategy(QCloudPushConfig.adjustStrategy);
                    }
                    livePushConfig.setVideoBitrate(QCloudPushConfig.liveVideoRate);
                    livePushConfig.setVideoResolution(LiveUtils.getQCloudVideoResolution(QCloudPushConfig.liveResolution, isProtrait));
                    // Screen capture live always gets a freshly created pusher.
                    mTXLivePusher = LiveManager.getInstance().createTXLivePusher(mContext);
                }

                if (!LiveSdkManager.IS_PUBLIC_VERSION) {
                    TXLiveBase.getInstance().setLogLevel(4); // 单独开启腾讯内部SDK日志打印功能
                }

                break;
            default:
                LiveLog.w(TAG, "mediaProduceType is error!!!");
                if (mHookListener != null) {
                    mHookListener.onQCloudPushError(STARTING_MEDIA_PRODUCE_TYPE_ERROR, "mediaProduceType is error", 1);
                }
                // No pusher was made for this type.
                return;
        }

        // The config must be applied and the listener attached before startPusher, or the first
        // events and settings would be missed.
        mTXLivePusher.setConfig(livePushConfig); // 设置配置信息
        // 添加监听器
        mTXLivePusher.setPushListener(this);
        mTXLivePusher.startPusher(liveInfo.pushUrl);

        // Screen capture starts only after the pusher has started, and only for types 2 and 3
        // without camera; the same condition guards stopScreenCapture elsewhere.
        if ((LiveManager.getInstance().mediaProduceType == 2 ||
                LiveManager.getInstance().mediaProduceType == 3)
                && !LiveManager.getInstance().isCameraLive()) {
            LiveLog.i(TAG, "start mTXLivePusher.startScreenCapture\uff0cgameid:" + LiveManager.getInstance().getGameId());
            mTXLivePusher.startScreenCapture();
        }

        LiveLog.w(TAG, "startPusher end");
    }

    @Override
    public void setMixingListener(LiveMediaMixingListener liveMediaMixingListener) {
        this.mHookListener = liveMediaMixingListener;
    }

    private void openDumpFile() {
        // Writes raw frames to output.yuv in external storage; a failure to open leaves
        // mDumpStream null, so dumpBufferToFile then writes nothing.
        File pushFile = new File(Environment.getExternalStorageDirectory(), "output.yuv");
        try {
            mDumpStream = new BufferedOutputStream(new FileOutputStream(pushFile));
            LiveLog.i(TAG, "Open dump file...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void closeDumpFile() {
        if (mDumpStream != null) {
            try {
                mDumpStream.close();
                LiveLog.i(TAG, "Close dump file...");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs an array-backed buffer, since it writes array() from arrayOffset for limit bytes; each
     * write is flushed, and any IO error closes the stream.
     */
    private void dumpBufferToFile(ByteBuffer byteBuf) {
        if (byteBuf != null && mDumpStream != null) {
            try {
                mDumpStream.write(byteBuf.array(), byteBuf.arrayOffset(), byteBuf.limit());
                mDumpStream.flush();
            } catch (IOException e) {
                LiveLog.w(TAG, e.toString());
                closeDumpFile();
            }
        }
    }

    /**
     * 根据MediaProjection返回来的width,height获取Video分辨率
     *
     * @param w
     * @param h
     * @return
     */
    public static int getResolutionBySize(int w, int h) {
        int videoQuality = -1;
        boolean landscape = false;
        if (w > h)
            landscape = true;

        final int resolution = Math.min(w, h);
        switch (resolution) {
            case 360: {
                // 360P
                videoQuality = landscape ? 3 : 0;
                break;
            }
            case 540: {
                // 540P
                videoQuality = landscape ? 4 : 1;
                break;
            }
            case 720: {
                // 720P
                videoQuality = landscape ? 5 : 2;
                break;
            }
            default: {
                // 其他
            }
        }
        return videoQuality;
    }

    private void initHandler() {
        if (false == isInitHandler) {
            isInitHandler = true;
            // One thread carries all net status work, so bundles are handled in arrival order and
            // the counters in dealNetStatus are only touched from it.
            handlerThread = new HandlerThread("NetStatusHandler", 5);
            handlerThread.start();
            netStatusHandler = new NetStatusHandler(handlerThread.getLooper());
        }
    }

    private void destroyHandler() {
        if (isInitHandler) {
            isInitHandler = false;
            if (netStatusHandler != null) {
                // Quitting the looper drops messages still queued and ends the thread; nulling the
                // handler makes sendNetStatusMessage drop later bundles.
                netStatusHandler.getLooper().quit();
                netStatusHandler = null;
            }
            if (handlerThread != null) {
                handlerThread = null;
            }
        }
    }

    private void sendNetStatusMessage(Bundle data) {
        if (data != null && netStatusHandler != null) {
            // The bundle travels in msg.obj, which NetStatusHandler checks before calling
            // dealNetStatus.
            Message msg = netStatusHandler.obtainMessage(NET_STATUS_MESSAGE);
            msg.obj = data;
            netStatusHandler.sendMessage(msg);
        }
    }

    /**
     * 处理网络监测数据
     * AUDIO_BITRATE       Integer      音频码率
     * VIDEO_BITRATE       Integer      视频码率
     * VIDEO_WIDTH         Integer      视频大小，宽度
     * VIDEO_HEIGHT        Integer      视频大小，高度
     * SERVER_IP           String       连接的服务器IP
     * NET_SPEED           Integer      网络发送速度
     *
     * @param bundle
     */
    private void dealNetStatus(Bundle bundle) {
        // Runs on the net status thread. A network error is reported on every status callback
        // while the device has no network and a report object exists.
        if (null != liveReport && !NetworkUtils.isNetworkAvailable(mContext)) {
            // 上报网络错误
            liveReport.reportEvent(new ReportFields("14010206"));
        }

        int speed = bundle.getInt("NET_SPEED");
        int videoRate = bundle.getInt("VIDEO_BITRATE");
        int audioRate = bundle.getInt("AUDIO_BITRATE");

        LiveLog.d("speed", speed);
        LiveLog.d("queuesize", bundle.getInt("CACHE_SIZE"));
        LiveLog.d("real bitrate", videoRate + audioRate);
        LiveLog.d("resolution", bundle.getInt("VIDEO_WIDTH"), "*", bundle.getInt("VIDEO_HEIGHT"));

        // Success is detected once: the first sample with positive speed after push event 1002.
        // Room creation is signalled here only when no speed test is configured, and the live
        // bitrate at that moment becomes the initial video rate.
        if (speed > 0 && mIsQCloudPushBegin && !mQCloudPushSuccessNotified) {
            LiveLog.i(TAG, "onNetStatus, qcloud push success, notify, videoRate=", videoRate, ", speed=", speed);
            if (null != mHookListener && LiveManager.getInstance().mNetSpeedTestCnt == 0) { // 没有设置网络测速
                mHookListener.onCreateRoomBegin(true);
            }
            LiveLog.d("set bitrate", videoRate);
            if (LiveManager.getInstance().liveInfo != null
                    && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate = videoRate;
            }
            mQCloudPushSuccessNotified = true;
        } else {
            LiveLog.i(TAG, "onNetStatus, videoRate=", videoRate, ", speed=", speed);
        }

        // 启动网练测速
        if (LiveManager.getInstance().mNetSpeedTestCnt > 0) {
            // 网络测速设置
            int testCnt = LiveManager.getInstance().mNetSpeedTestCnt;
            // 如果未创建直播间，并且当前网速大于0，则开始累计网络状况
            if (false == mHasCreateRoom && speed > 0 && mIsQCloudPushBegin && mNetStatusCnt <= (testCnt - 1)) {
                mNetStatusCnt++;
                LiveLog.i(TAG, "nettest mNetStatusCnt=", mNetStatusCnt);
                // 如果是第一次测试，需先将统计查网络繁忙次数清空
                if (1 == mNetStatusCnt) {
                    // The busy counter is shared through LiveManager, so it is cleared at the
                    // first sample of each test instead of at start.
                    LiveManager.getInstance().mNetBusyCnt = 0;
                }

                if (speed < (videoRate + audioRate)) {
                    LiveManager.getInstance().mNetBusyCnt++;
                    // 网络繁忙时提前创建直播间
                    if (null != mHookListener) {
                        // The room flag is set only when a listener exists to be told, so without
                        // a listener the test keeps counting.
                        mHasCreateRoom = true;
                        mHookListener.onCreateRoomBegin(true);
                    }
                }
            }

            // 如果当前已测试次数与测速网络设置次数一致,则设置创建直播间
            if (testCnt == mNetStatusCnt && !mHasCreateRoom && null != mHookListener) {
                mHasCreateRoom = true;
                mHookListener.onCreateRoomBegin(true);
            }
        }

        String ip = bundle.getString("SERVER_IP");
        if (!Checker.isEmpty(ip)) {
            // 更新，为空，直接赋值，并更新sp
            if (Checker.isEmpty(mRTMPServerIP)) {
                mRTMPServerIP = ip;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME_NET_DIAGNOSE, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_RTMP_SERVER_IP, mRTMPServerIP);
                editor.commit();
            } else if (!mRTMPServerIP.equals(ip)) { // 如果不相等，则更新为最新的ip并保存到sp
                mRTMPServerIP = ip;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME_NET_DIAGNOSE, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_RTMP_SERVER_IP, mRTMPServerIP);
                editor.commit();
            }
        }

        // Status bundles reach LiveMonitor only while it is monitoring, whereas push events are
        // passed to it unconditionally.
        if (LiveMonitor.getInstance().isMonitoring()) {
            LiveMonitor.getInstance().statTxCloudNetStatus(bundle);
        }
    }

    public interface LiveMediaMixingListener {

        /**
         * Runtime push failure from onPushEvent; fatal is 1 if the push never reached confirmed
         * success and 0 after.
         */
        void onMixingPushError(int error, String msg, int fatal);

        /**
         * 腾讯云推流开始回调
         */
        void onQCloudPushBegin();

        /**
         * 腾讯云推流错误
         *
         * @param error
         * @param msg
         * @param fatal
         */
        void onQCloudPushError(int error, String msg, int fatal);

        /**
         * 开始创建直播间,可以通知主播调用创建直播间接口
         */
        void onCreateRoomBegin(boolean isFirst);
    }

    /**
     * Runs on the net status thread's looper and passes only Bundle payloads of NET_STATUS_MESSAGE
     * to dealNetStatus.
     */
    private class NetStatusHandler extends Handler {

        public NetStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_STATUS_MESSAGE:
                    if (null != msg.obj && msg.obj instanceof Bundle) {
                        dealNetStatus((Bundle) msg.obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Track kinds recorded by addTrack and used by writeSampleData to choose the video or audio
     * send path.
     */
    enum TrackType {
        AUDIO, VIDEO
    }

    ;

    /**
     * Key and preference file name under which dealNetStatus saves the last seen RTMP server IP.
     */
    public static final String KEY_RTMP_SERVER_IP = "rtmp_server_ip";
    public static final String SP_NAME_NET_DIAGNOSE = "sp_name_net_diagnose";
    /**
     * Counts positive-speed samples during the speed test and stops counting once it reaches
     * mNetSpeedTestCnt or a room is created; neither it nor mHasCreateRoom is changed by
     * startQCloudPush.
     */
    public int mNetStatusCnt = 0;  // 每收到一次网络状况信息，计数一次，达到指定次数停止测速
    public boolean mHasCreateRoom = false;  // 是否已创建直播间
    /**
     * In-memory copy of the saved IP, compared with each status bundle to decide whether to write
     * again.
     */
    public String mRTMPServerIP;  //记录推流的RTMP IP
}
