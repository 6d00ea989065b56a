/*
 * Manages audio for a live stream whose sound comes either from a microphone recorder or from an
 * external voice event source. It also forwards pause, resume and raw PCM data to the mixer when
 * that mixer is a QCloudLiveMediaMixer. init builds the recorder through AudioRecorderFactory from
 * LiveManager's capture type, then sets up the IPCApolloEvent taken from LiveManager. startRecord,
 * stopRecord, startLiveFailed and clear drive that event object. clear drops the recorder and
 * factory, so the next init builds new ones.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.AudioRecorderFactory;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class MixerProduceManager extends BaseManager {
    private final static String TAG = MixerProduceManager.class.getSimpleName();
    private AudioBaseRecorder mAudioRecorder;
    private AudioRecorderFactory audioRecorderFactory;
    private IPCApolloEvent apolloEvent;

    @Override
    public int setup(Context mContext) {
        return 0;
    }

    @Override
    public void init(Context mContext) {
        // Repeated init calls reuse the existing recorder, and super.init is skipped too; only
        // after clear nulls both fields does a fresh factory and recorder get built.
        if (mAudioRecorder == null || audioRecorderFactory == null) {
            super.init(mContext);
            audioRecorderFactory = new AudioRecorderFactory(mLiveMediaMixer, null);
            // getAudioRecorder throws IllegalArgumentException when the capture type has none of
            // the audio bits it checks, so init fails for such a type.
            mAudioRecorder = audioRecorderFactory.getAudioRecorder(LiveManager.getInstance().liveInfo.getmCaptureType());
            // A proxy recorder throws NullPointerException on its forwarded calls until it has a
            // delegate, so it is handed to mediaEvent together with the capture type and mixer.
            if (mAudioRecorder instanceof AudioProxyRecorder) {
                //创建代理 AudioRecord
                LiveManager.getInstance().mediaEvent.setAudioRecorderProxy(LiveManager.getInstance().liveInfo.getmCaptureType(), (AudioProxyRecorder) mAudioRecorder, mLiveMediaMixer, null);
            }
        }

        // This sits outside the guard, so every init picks up LiveManager's current event object
        // even when the recorder was kept.
        apolloEvent = LiveManager.getInstance().getApolloEvent();
        if (null != apolloEvent) {
            apolloEvent.setup();
        }
    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    public void startRecord() {
        LiveLog.d(TAG, "startRecord");
        if (null != apolloEvent) {
            apolloEvent.start();
        }
    }

    public void stopRecord() {
        LiveLog.d(TAG, "stopRecord");
        if (null != apolloEvent) {
            apolloEvent.stop();
        }

    }

    /**
     * @param byteBuf 推流数据
     */
    public void sendAudioData(ByteBuffer byteBuf) {
        // instanceof is false for null, so only a QCloudLiveMediaMixer receives the buffer; with
        // any other mixer the data is dropped.
        if (mLiveMediaMixer != null && mLiveMediaMixer instanceof QCloudLiveMediaMixer) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).sendAudioData(byteBuf);
        }
    }

    @Override
    public void startLiveFailed() {
        LiveLog.d(TAG, "startLiveFailed");
        if (null != apolloEvent) {
            apolloEvent.stop();
        }
        super.startLiveFailed();
    }

    @Override
    public void pauseLive() {
        LiveLog.d(TAG, "mVideoRecorder pause");
        // Pausing needs both the local recorder and the cloud push halted; either may be absent
        // and is then skipped.
        if (mAudioRecorder != null) {
            mAudioRecorder.pause();
        }
        if (mLiveMediaMixer != null && mLiveMediaMixer instanceof QCloudLiveMediaMixer) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).pauseQCloudPush();
        }
    }

    @Override
    public void resumeLive() {
        LiveLog.d(TAG, "mVideoRecorder resume");
        if (mAudioRecorder != null) {
            mAudioRecorder.resume();
        }
        if (mLiveMediaMixer != null && mLiveMediaMixer instanceof QCloudLiveMediaMixer) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).resumeQCloudPush();
        }
    }

    @Override
    public boolean isCanReset() {
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        if (null != apolloEvent) {
            apolloEvent.reset();
        }
        // Nulling both fields lets the next init pass its guard and build a new recorder.
        mAudioRecorder = null;
        audioRecorderFactory = null;
    }

}
