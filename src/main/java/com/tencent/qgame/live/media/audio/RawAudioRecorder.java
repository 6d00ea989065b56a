/*
 * Microphone recorder that fills AudioBaseRecorder's doAudioRecord hook, which runs on the
 * recording thread. It gets an AudioRecord from getAudioRecord and reads PCM into a direct buffer
 * until capturing ends or a stop is requested. Each chunk goes to rawDataToProduce with its
 * timestamp.
 */
package com.tencent.qgame.live.media.audio;

import android.media.AudioRecord;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RawAudioRecorder extends AudioBaseRecorder {
    private static final String TAG = "RawAudioRecorder";

    public RawAudioRecorder(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        super(mixer, listener);
    }


    @Override
    public void doAudioRecord() {
        LiveLog.d(TAG, "doAudioRecord");
        final AudioRecord audioRecord = getAudioRecord();
        if (audioRecord != null) {
            try {
                // AudioThread sets this just before calling; if release has already cleared it,
                // nothing is read and the AudioRecord is only released.
                if (mIsCapturing) {
                    LiveLog.d(TAG, "AudioThread:start audio recording");
                    final ByteBuffer buf = ByteBuffer.allocateDirect(AUDIO_BUFFER_SIZE);
                    int readBytes;
                    audioRecord.startRecording();
                    try {
                        for (; mIsCapturing && !mRequestStop; ) {
                            // read audio data from AudioRecord to encoder
                            ((Buffer) buf).clear();
                            readBytes = audioRecord.read(buf, AUDIO_BUFFER_SIZE);
                            // Zero or negative results are skipped and the loop keeps polling.
                            if (readBytes > 0) {
                                ((Buffer) buf).position(readBytes);
                                ((Buffer) buf).flip();
                                rawDataToProduce(buf, readBytes, getPTSUs());
                            } else {
                                LiveLog.v(TAG, "No data");
                            }
                        }
                        frameAvailableSoon();
                    } finally {
                        // In the finally block, even when the loop throws, capture ends and the
                        // mixer is stopped if this thread started it, before the AudioRecord
                        // stops.
                        mRequestStop = true;
                        this.release();
                        audioRecord.stop();
                    }
                }
            } finally {
                // The outer finally frees the AudioRecord even if startRecording throws.
                audioRecord.release();
            }
        } else {
            LiveLog.e(TAG, "failed to initialize AudioRecord");
        }
    }
}
