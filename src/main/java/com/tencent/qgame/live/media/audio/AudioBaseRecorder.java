/*
 * Base audio producer that runs capture on its own background thread and stamps each chunk with
 * milliseconds since the first stamp. The constructors load sample rate and channel settings for
 * the current game from ModelConfig. start spawns AudioThread, which may start the mixer and then
 * calls doAudioRecord, a hook that subclasses fill with the read loop. stop only raises
 * mRequestStop, which that loop polls. getAudioRecord finds a working AudioRecord by trying sample
 * rates against sources, and the volatile flags carry state between the recording thread and
 * callers.
 */
package com.tencent.qgame.live.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class AudioBaseRecorder extends MediaProducer {
    private static final String TAG = "AudioBaseRecorder";
    /**
     * AudioThread sets this true before recording and release sets it false; volatile so the read
     * loop on AudioThread sees writes from other threads.
     */
    public volatile boolean mIsCapturing;
    public volatile boolean mRequestStop;
    /**
     * Set only when AudioThread started the mixer, so release stops the mixer only in that case.
     */
    private boolean mMixerStarted;

    // AUDIO Encode config

    private static final int AUDIO_SOURCES[] = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION};
    /**
     * Both the byte count requested per read and the buffer size given to each AudioRecord.
     */
    public static final int AUDIO_BUFFER_SIZE = 2048;

    private int mSampleRate = 44100;  // 44.1[KHz] is only setting guaranteed to be available on all devices.
    private int mChannelMask = AudioFormat.CHANNEL_IN_MONO;
    private int mSamplesPerFrame = 1024;
    private int mFramesPerBuffer = 25;

    /**
     * Tried in this order by getAudioRecord, highest rate first.
     */
    private int[] audioRate = {44100, 22050, 16000, 11025, 8000};

    /**
     * TX_CLOUD Live Streaming
     */
    public static final int TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT = 2048;

    private AudioThread mAudioThread = null;
    private Long mStartTime;
    private Long mPrevPTS;

    private String mGameId;

    public AudioBaseRecorder() {
        mGameId = LiveManager.getInstance().getGameId();
        setRecordConfig();
    }

    public AudioBaseRecorder(final MediaMixer mixer, final MediaProducerListener listener) {
        super(mixer, listener);
        mGameId = LiveManager.getInstance().getGameId();
        setRecordConfig();
    }

    /**
     * 读取录音配置
     */
    private final void setRecordConfig() {
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId,
                LiveSdkManager.getInstance().getApplication().getApplicationContext());

        if (modelConfig != null) {
            // A config value of 0 or less keeps the default shown above.
            if (modelConfig.soundSampleRate > 0) mSampleRate = modelConfig.soundSampleRate;
            if (modelConfig.soundChannelMask > 0) mChannelMask = modelConfig.soundChannelMask;
            if (modelConfig.soundSamplesPerFrame > 0) mSamplesPerFrame = modelConfig.soundSamplesPerFrame;
            if (modelConfig.soundFramesPerBuffer > 0) mFramesPerBuffer = modelConfig.soundFramesPerBuffer;
        }
    }

    @Override
    public boolean prepare() throws Exception {
        LiveLog.d(TAG, "prepare:");
        final MediaFormat format = new MediaFormat();
        // prepare needs a model config for this game; unlike setRecordConfig, it does not check
        // for null.
        format.setString(MediaFormat.KEY_MIME, LiveDataManager.getInstance().getModelConfigInfo(mGameId,
                LiveSdkManager.getInstance().getApplication().getApplicationContext()).liveAudioMimeType);
        addTrackToMixer(format);
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Clearing the start time makes the next getPTSUs call open a new time base at 0.
        mStartTime = null;
        // A second start while a thread exists spawns no new one; release clears the field so a
        // later start can.
        if (mAudioThread == null) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
            LiveLog.d(TAG, "Audio recording thread start...");
        }
    }

    @Override
    public void stop() {
        super.stop();
        LiveLog.d(TAG, "Audio recording stop...");
        // Only the flag is set here; the read loop on AudioThread checks it and exits.
        mRequestStop = true;
    }

    @Override
    public void release() {
        // Cleared so that a start after release creates a new thread.
        mAudioThread = null;
        super.release();
        mIsCapturing = false;
        if (mMixerStarted)
            stopMediaMixer();
    }

    @Override
    protected void signalEndOfInputStream() {
        // do nothing
    }

    @Override
    protected long getPTSUs() {
        // Values are uptimeMillis differences in milliseconds. Example: the first call returns 0;
        // a call 40 ms later returns 40; if the clock then still reads 40, the call returns 41, so
        // results always rise strictly.
        long result = 0L;
        if (mStartTime == null) {
            //录制开始时间
            mStartTime = SystemClock.uptimeMillis();
            mPrevPTS = 0L;
        } else {
            //距离录制开始时间的间隔
            result = SystemClock.uptimeMillis() - mStartTime;
            if (result <= mPrevPTS) {
                LiveLog.w(TAG, String.format("Audio PTS %d not increment, fix it to %d", result, mPrevPTS + 1));
                result = mPrevPTS + 1;
            }
            mPrevPTS = result;
        }
        return result;
    }

    @Override
    protected void doProduce(ByteBuffer buffer, int length, Object info) {
        writeProducedDataToMixer(buffer, info);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public MediaProducerType getType() {
        return MediaProducerType.AUDIO_PRODUCER;
    }

    /**
     * override this method in subclass
     */
    public void doAudioRecord() {

    }

    /**
     * setup in proxy audio recorder
     */
    public void setup() {

    }

    /**
     * reset in proxy audio recorder
     */
    public void reset() {

    }

    private class AudioThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mIsCapturing = true;
            mRequestStop = false;
            // Only with mediaProduceType 1 does this thread start the mixer; otherwise
            // mMixerStarted stays false and release leaves the mixer alone.
            if (LiveManager.getInstance().mediaProduceType == 1) {
                try {
                    startMediaMixer();
                    mMixerStarted = true;
                } catch (InterruptedException e) {
                    // If starting is interrupted, mMixerStarted stays false and recording still
                    // goes ahead.
                    LiveLog.e(TAG, e.getMessage(), e);
                }
            }

            try {
                doAudioRecord();
            } catch (Exception e) {
                // Any exception from the subclass loop is logged and ends the thread without
                // rethrowing.
                LiveLog.e(TAG, "AudioThread#run", e);
            }
            LiveLog.d(TAG, "AudioThread:finished");
        }
    }

    public AudioRecord getAudioRecord() {
        AudioRecord mAudioRecord = null;
        // Rates form the outer loop, so every source is tried at 44100 before any lower rate: if
        // MIC fails at 44100 but DEFAULT works, DEFAULT at 44100 wins over MIC at 22050.
        for (int i = 0, len = audioRate.length; i < len; i++) {
            for (final int source : AUDIO_SOURCES) {
                try {
                    // The channel mask comes from mChannelMask, so its default fallback is used
                    // when the model config gives none.
                    mAudioRecord = new AudioRecord(source, audioRate[i],
                            mChannelMask,
                            AudioFormat.ENCODING_PCM_16BIT, AUDIO_BUFFER_SIZE);
                    // An instance that did not initialize is released at once; if no pair of rate
                    // and source works, the method returns null.
                    if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                } catch (final Exception e) {
                    mAudioRecord = null;
                }
                if (mAudioRecord != null) {
                    LiveLog.d(TAG, "find rate=", audioRate[i]);
                    break;
                }
            }
            if (mAudioRecord != null)
                break;
        }
        return mAudioRecord;
    }
}
