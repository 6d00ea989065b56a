/*
 * Drives screen and audio capture into a shared mixer for one live session. setup picks a screen
 * grabber from liveInfo's enable flags and hands proxy grabbers to LiveManager's mediaEvent. init
 * then sizes that grabber, creates the mixer and the audio and raw-video recorders, and registers
 * a frame listener that passes each grabbed frame to the video recorder. startLiveMixer and
 * stopLiveMixer start and stop grabbing and mixing, and clear drops all state so the cycle can
 * start again. setup must run before init, which reads the grabber and liveInfo that setup stores.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.AudioRecorderFactory;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.RawVideoRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class MediaManager extends BaseManager {
    private static final String TAG = "MediaManager";
    private volatile ScreenGrabber mScreenGrabber;//屏幕采集
    private AudioBaseRecorder mAudioRecorder;//音频录制
    private RawVideoRecorder mVideoRecorder;//视频录制
    /**
     * This flag is set from outside through setPermission, and once it is true, checkPermission
     * stops asking the projection grabber.
     */
    private volatile boolean isCheckPermission = false;
    private AudioRecorderFactory audioRecorderFactory;
    private VideoRecorderFactory videoRecorderFactory;
    private MediaProducer.MediaProducerListener mediaProducerListener;
    private MediaProjectionGrabber.OnPermissionResultListener permissionResultListener;
    private LiveInfo liveInfo;

    @Override
    public int setup(Context context) {
        // Result codes: 0 when a new grabber was created, -1 when none could be made or proxy
        // setup failed, and 1 when a grabber already existed and is reused.
        int success = 0;
        if (videoRecorderFactory == null) {
            videoRecorderFactory = new VideoRecorderFactory();
        }
        liveInfo = LiveManager.getInstance().liveInfo;
        // The grabber choice and every size come from liveInfo, so a missing liveInfo throws
        // NullPointerException rather than returning -1.
        if(liveInfo == null){
            throw new NullPointerException("please init LiveInfo");
        }
        LiveLog.d(TAG, "Grabbing solution enable flags=", liveInfo.getEnableFlags(), ", is GLThread=", liveInfo.isInGLThread());
        if (mScreenGrabber == null) {

            mScreenGrabber = videoRecorderFactory.getVideoRecorder(liveInfo.getEnableFlags(),context);
            if (mScreenGrabber == null) {
                success = -1;
            } else {
                // Only proxy grabbers are set up here; every other grabber is set up later in
                // init.
                if (mScreenGrabber instanceof VideoProxyRecorder) {
                    // The proxy grabber is handed to mediaEvent together with the flags, the
                    // context and the GL-thread setting, so a missing mediaEvent throws.
                    if(LiveManager.getInstance().mediaEvent == null){
                        throw new NullPointerException("proxyEvent is null");
                    }
                    LiveManager.getInstance().mediaEvent.setVideoRecorderProxy(liveInfo.getEnableFlags(),context,liveInfo.isInGLThread(),(VideoProxyRecorder) mScreenGrabber);
                    boolean setupSucceed = mScreenGrabber.setup(
                            liveInfo.getScreenWidth(),
                            liveInfo.getScreenHeight(),
                            liveInfo.getCaptureWidth(),
                            liveInfo.getCaptureHeight());
                    if (!setupSucceed) {
                        LiveLog.w(TAG, "FrameBufferGrabber setup failed!");
                        // Clearing the field lets a later setup call try again instead of
                        // returning 1 for a grabber that failed. The error is reported before -1
                        // is returned.
                        mScreenGrabber = null;
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_APP).setErrorCode(ErrorFields.GLES30_GRABBER_ERRORF));
                        return -1;
                    }else {
                        LiveLog.d(TAG, "FrameBufferGrabber setup success");
                    }
                }
            }
        } else {
            success = 1;
        }
        return success;
    }

    @Override
    public void clear() {
        // super.clear clears the mixer first. The grabber is then released and the audio recorder
        // reset before every reference is dropped, so the next session asks for projection
        // permission again.
        super.clear();
        if (mScreenGrabber != null) {
            mScreenGrabber.release();
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.reset();
        }
        isCheckPermission = false;
        liveInfo = null;
        mLiveMediaMixer = null;
        mScreenGrabber = null;
        mAudioRecorder = null;
        mVideoRecorder = null;
        audioRecorderFactory = null;
        videoRecorderFactory = null;
        mediaProducerListener = null;
        permissionResultListener = null;
    }

    public void setMediaProducerListener(MediaProducer.MediaProducerListener mediaProducerListener) {
        this.mediaProducerListener = mediaProducerListener;
    }

    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    @Override
    public void init(Context context) {

        // MediaProjectionGrabber needs the context and the permission listener in addition to the
        // screen and capture sizes.
        if (!(mScreenGrabber instanceof MediaProjectionGrabber)) {
            mScreenGrabber.setup(
                    liveInfo.getScreenWidth(),
                    liveInfo.getScreenHeight(),
                    liveInfo.getCaptureWidth(),
                    liveInfo.getCaptureHeight());
        } else {
            ((MediaProjectionGrabber) mScreenGrabber).setup(
                    context,
                    liveInfo.getScreenWidth(),
                    liveInfo.getScreenHeight(),
                    liveInfo.getCaptureWidth(),
                    liveInfo.getCaptureHeight(),
                    permissionResultListener);
        }

        // An audio recorder kept from an earlier init is set up again before the code decides
        // whether to rebuild it.
        if (mAudioRecorder != null) {
            mAudioRecorder.setup();
        }
        // Everything is rebuilt when any piece is missing, as on the first init or after clear.
        // Otherwise the existing mixer only receives the current capture size.
        if (mLiveMediaMixer == null || mAudioRecorder == null || mVideoRecorder == null || audioRecorderFactory == null) {
            super.init(context);
            // These are created after super.init so the factory and both recorders receive the new
            // mixer instance.
            audioRecorderFactory = new AudioRecorderFactory(mLiveMediaMixer, mediaProducerListener);
            mAudioRecorder = audioRecorderFactory.getAudioRecorder(LiveManager.getInstance().liveInfo.getmCaptureType());
            if(mAudioRecorder instanceof AudioProxyRecorder){
                LiveManager.getInstance().mediaEvent.setAudioRecorderProxy(LiveManager.getInstance().liveInfo.getmCaptureType(),(AudioProxyRecorder) mAudioRecorder,mLiveMediaMixer,mediaProducerListener);
            }
            mAudioRecorder.setup();
            mVideoRecorder = new RawVideoRecorder(mLiveMediaMixer, mediaProducerListener);
            LiveLog.d(TAG, "Create Audio/Video recorder and MediaMixer");
        } else {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).setVideoSize(liveInfo.getCaptureWidth(),liveInfo.getCaptureHeight());
        }
        // The listener is registered last, once mVideoRecorder exists, because that recorder's
        // handler is passed along with it.
        mScreenGrabber.setOnFrameAvailableListener(onFrameAvailableListener,mVideoRecorder.getHandler());
    }

    /**
     * 开播失败时停止混音与推流
     */
    public void startLiveFailed() {
        // Mixing is stopped only if the mixer reports that it started, and then the base class
        // stops the push.
        if (isMediaStarted()) {
            stopLiveMixer();
        }
        super.startLiveFailed();
    }

    @Override
    public void pauseLive() {
        LiveLog.d(TAG, "mVideoRecorder pause");
        if (mVideoRecorder != null) {
            // The privacy bitmap is fetched only when paused mode is not yet initialised and
            // liveInfo is set, so later pauses reuse it.
            if (!mVideoRecorder.isPausedModeInited() && LiveManager.getInstance().liveInfo != null) {
                Bitmap pausedBitmap = LiveManager.getInstance().mediaEvent.getPrivacyBitmap();
                mVideoRecorder.initPausedMode(pausedBitmap);
            }
            mVideoRecorder.pause();
        }
    }

    @Override
    public void resumeLive() {
        LiveLog.d(TAG, "mVideoRecorder resume");
        if (mVideoRecorder != null) {
            mVideoRecorder.resume();
        }
    }

    public boolean startLiveMixer(QCloudLiveMediaMixer.LiveMediaMixingListener liveMediaMixingListener) {
        boolean success = false;
        LiveLog.i(TAG, "startLiveMixer()");
        // The order of the checks matters: grabbing starts before the mixer is checked, and mixing
        // begins only if grabbing started. Any exception from prepare or startMixing makes the
        // method return false.
        if (mScreenGrabber != null && mScreenGrabber.startGrabbing() && mLiveMediaMixer != null) {
            try {
                mLiveMediaMixer.prepare();
                mLiveMediaMixer.setMixingListener(liveMediaMixingListener);
                mLiveMediaMixer.startMixing();
                success = true;
            } catch (Exception e) {
                LiveLog.w(TAG, "LiveBroadcast media mixer start failed!", e);
            }
        }
        return success;
    }

    public void stopLiveMixer() {
        // The mixer is stopped whether or not grabbing stopped.
        if (mScreenGrabber != null && mScreenGrabber.stopGrabbing()) {
            LiveLog.i(TAG, "Screen grabbing stopped");
        } else {
            LiveLog.w(TAG, "Stopped failed cause of mScreenGrabber is null!");
        }
        if (mLiveMediaMixer != null) {
            mLiveMediaMixer.stopMixing();
        }
    }

    /**
     * 一帧数据可用时回调
     */
    public void frameUpdated() {
        if (mScreenGrabber != null) {
            mScreenGrabber.captureFrame();
        }
    }

    private ScreenGrabber.OnFrameAvailableListener onFrameAvailableListener = new ScreenGrabber.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(ByteBuffer buffer, ScreenGrabber.FrameFormat format) {
            if (mVideoRecorder != null) {
                mVideoRecorder.rawDataToProduce(buffer, buffer.limit(), format);
            }
        }
    };

    public boolean isCanReset() {
        // This is true only when the grabber, the mixer and both recorders all exist, which holds
        // after a full init and before clear.
        return (mScreenGrabber != null && mLiveMediaMixer != null && mVideoRecorder != null && mAudioRecorder != null);
    }

    public boolean checkPermission() {
        // Returns true without prompting when permission was already granted, when no grabber
        // exists, or when the grabber is not a MediaProjectionGrabber. Only otherwise does it
        // start the projection permission grant and return that result.
        return (isCheckPermission || mScreenGrabber == null || !(mScreenGrabber instanceof MediaProjectionGrabber)
                || ((MediaProjectionGrabber) mScreenGrabber).startProjectPermissionGrant());
    }

    @Override
    public void setPermission(boolean isGranted) {
        this.isCheckPermission = isGranted;
    }

    public boolean isMediaStarted() {
        return mLiveMediaMixer != null && mLiveMediaMixer.isStarted();
    }


}
