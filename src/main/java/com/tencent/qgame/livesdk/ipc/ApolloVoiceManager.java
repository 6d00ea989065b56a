/*
 * Wraps one lazily created AudioProxyRecorder that feeds from an ApolloAudioRecorder. setup must
 * run first: until then the proxy is null and startRecord, stopRecord and clear only log.
 */
package com.tencent.qgame.livesdk.ipc;

import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.ApolloAudioRecorder;

public class ApolloVoiceManager {
    private static final String TAG = ApolloVoiceManager.class.getSimpleName();
    private AudioProxyRecorder audioProxyRecorder;


    public void setup() {
        if (audioProxyRecorder == null) {
            audioProxyRecorder = new AudioProxyRecorder();
            audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder());
        }
        if (audioProxyRecorder != null) {
            LiveLog.d(TAG, "setup");
            audioProxyRecorder.setup();
        }
    }

    public void startRecord() {
        LiveLog.d(TAG, "startRecord");
        if (audioProxyRecorder != null) {
            audioProxyRecorder.start();
        }
    }

    public void stopRecord() {
        LiveLog.d(TAG, "stopRecord");
        // The stop is forwarded only while the wrapped recorder reports mIsCapturing, so a
        // stopRecord before startRecord, or a second one in a row, does nothing.
        if (audioProxyRecorder != null && audioProxyRecorder.getAudioRecorder() != null && audioProxyRecorder.getAudioRecorder().mIsCapturing) {
            audioProxyRecorder.stop();
        }
    }

    public void clear() {
        LiveLog.d(TAG, "clear");
        if (audioProxyRecorder != null) {
            audioProxyRecorder.reset();
        }
    }


}
