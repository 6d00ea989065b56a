package com.tencent.qgame.livesdk.live_media;

import android.media.AudioRecord;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.ipc.BridgeManager;

import java.nio.ByteBuffer;

/**
 * The recorder behind the audio proxy for the voice capture types (Apollo voice, GCloud voice,
 * custom). It reads 16-bit PCM from the microphone of the process it runs in, where the game's
 * voice engine runs too, and hands each chunk on: made with a mixer (produce type 1), to the mixer;
 * made without one (produce type 3: ApolloVoiceManager in the game's process, driven by the live
 * process's push_apollo* pushes), to the live process through BridgeManager.sendAudioData, whose
 * pusher takes it as custom PCM.
 */
public class ApolloAudioRecorder extends AudioBaseRecorder {
    private static final String TAG = "ApolloAudioRecorder";

    private final boolean mToMixer;

    public ApolloAudioRecorder() {
        super();
        // No mixer, so every chunk goes to the live process instead.
        mToMixer = false;
    }

    public ApolloAudioRecorder(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        super(mixer, listener);
        mToMixer = true;
    }

    /**
     * Runs on the recorder's thread until stop() or release().
     */
    @Override
    public void doAudioRecord() {
        AudioRecord audioRecord = getAudioRecord();
        if (audioRecord == null) {
            LiveLog.e(TAG, "failed to initialize AudioRecord");
            return;
        }
        // A heap buffer: sendAudioData copies from its array, and the push SDK takes at most
        // TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT bytes at a time.
        ByteBuffer buf = ByteBuffer.allocate(TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT);
        try {
            audioRecord.startRecording();
            // Either flag ends the loop after the current read returns.
            while (mIsCapturing && !mRequestStop) {
                // Reads straight into the buffer's backing array. A negative count is an
                // AudioRecord error code and 0 is no data; both are skipped and the loop goes on.
                int readBytes = audioRecord.read(buf.array(), 0, TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT);
                if (readBytes > 0) {
                    // clear sets the position to 0 and the limit to capacity, and the new limit
                    // then marks just the bytes read on this pass.
                    buf.clear();
                    buf.limit(readBytes);
                    // The same buffer is refilled on the next pass.
                    rawDataToProduce(buf, readBytes, getPTSUs());
                }
            }
            audioRecord.stop();
        } finally {
            // Runs even when a read throws, so the microphone is always stopped and freed.
            mRequestStop = true;
            release();
            audioRecord.release();
        }
    }

    @Override
    protected void doProduce(ByteBuffer buffer, int length, Object info) {
        if (mToMixer) {
            super.doProduce(buffer, length, info);
        } else {
            // No length is passed, so the buffer's limit must mark the audio data.
            BridgeManager.getInstance().sendAudioData(buffer);
        }
    }
}
