/*
 * Turns a capture-type bit mask into one of four recorder kinds and builds the matching recorder.
 * getAudioRecorder maps the mask through getAudioRecorderType and stores the kind in the static
 * AUIOD_RECORDER_TYPE. For microphone capture it then creates a RawAudioRecorder bound to the
 * stored mixer and listener, and for the other three kinds it creates an AudioProxyRecorder that
 * has none. A mask with none of the four bits set causes IllegalArgumentException.
 */
package com.tencent.qgame.live.media.audio;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.util.LiveLog;

public class AudioRecorderFactory {
    private static final String TAG = "AudioRecorderFactory";

    public static final int CAPTURE_TYPE_AUDIO = 1; //麦克风的音频
    public static final int CAPTURE_TYPE_AUDIO_APOLLO = 2; //apollo的音频,AudioRecord代理
    public static final int CAPTURE_TYPE_AUDIO_GVOICE = 3; //gcloud语音的音频,AudioRecord代理
    public static final int CAPTURE_TYPE_AUDIO_CUSTOM = 4;

    /**
     * Static and overwritten on every getAudioRecorder call, so it holds the kind from the latest
     * call made through any factory instance.
     */
    public static int AUIOD_RECORDER_TYPE;

    private MediaMixer mixer;
    private MediaProducer.MediaProducerListener listener;

    public AudioRecorderFactory(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        this.mixer = mixer;
        this.listener = listener;
    }


    public AudioBaseRecorder getAudioRecorder(int type) {
        AUIOD_RECORDER_TYPE = getAudioRecorderType(type);
        LiveLog.d(TAG, "audioType=", AUIOD_RECORDER_TYPE);

        AudioBaseRecorder audioRecorder;
        switch (AUIOD_RECORDER_TYPE) {

            case AudioRecorderFactory.CAPTURE_TYPE_AUDIO:
                audioRecorder = new RawAudioRecorder(mixer, listener);
                break;
            case CAPTURE_TYPE_AUDIO_APOLLO:
            case CAPTURE_TYPE_AUDIO_GVOICE:
            case CAPTURE_TYPE_AUDIO_CUSTOM:
                // The proxy is created without this factory's mixer and listener and cannot record
                // until it is given a delegate.
                audioRecorder = new AudioProxyRecorder();
                break;
            default:
                throw new IllegalArgumentException("illegal audioType!");
        }

        return audioRecorder;
    }


    private int getAudioRecorderType(int type) {
        int result = 0;
        // Checks run in a fixed priority order, so a mask with several bits takes the first match:
        // with both the microphone and Apollo bits set, the result is CAPTURE_TYPE_AUDIO.
        if ((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0) {
            //麦克风采集
            result = CAPTURE_TYPE_AUDIO;
        } else if ((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0) {
            //Apollo的采集
            result = CAPTURE_TYPE_AUDIO_APOLLO;
        } else if ((type & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0) {
            //gcloud的采集
            result = CAPTURE_TYPE_AUDIO_GVOICE;
        } else if ((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0) {
            //自定义的采集
            result = CAPTURE_TYPE_AUDIO_CUSTOM;
        } else {
            throw new IllegalArgumentException("type is illegal");
        }
        return result;
    }

}
