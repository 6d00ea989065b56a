/*
 * Checks that voice captured in the game process is relayed unchanged to the pusher in the live
 * process. A loopback WNS server with a loopback live server backs the LiveProcess, the shadowed
 * microphone yields only bytes of 5, and the bridge asks for video capture plus the voice capture
 * type. Once at least 4096 bytes of PCM have reached the pusher, every byte must still be 5.
 */
package com.tencent.qgame.livesdk.ipc;

import static com.tencent.qgame.livesdk.ipc.LiveProcess.waitFor;
import static org.junit.Assert.assertArrayEquals;

import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.livesdk.LiveApplication;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.wns.loopback.LoopbackLiveServer;
import com.tencent.wns.loopback.LoopbackWnsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

/** The voice capture types: the game process records the voice and relays its PCM to the live process's pusher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveApplication.class)
public class LiveVoiceRelayTest {
    @Test
    public void voicePcmOfTheGameProcessReachesThePusher() throws Exception {
        LoopbackWnsServer wns = new LoopbackWnsServer();
        wns.handler = new LoopbackLiveServer();
        LiveProcess process = new LiveProcess(RuntimeEnvironment.getApplication(), wns);
        // the microphone gives bytes of 5, at about the rate of a real one
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Parking 20 ms per read paces the capture thread so it does not spin, and each
                // read fills exactly the asked range and returns its full size.
                LockSupport.parkNanos(20_000_000);
                Arrays.fill(data, offset, offset + size, (byte) 5);
                return size;
            }
        });
        // The capture types are bit flags, so OR-ing them asks for both video and voice capture at
        // once.
        QGameBridge bridge = LiveProcessServiceTest.bridge(MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE);
        LiveProcessServiceTest.setup(bridge);
        bridge.startLiveBroadcast("voice", "cover");
        // The pusher stays null until the live process has started one, so the null check must
        // come before reading its buffer.
        waitFor(() -> process.pusher() != null && process.pusher().pcm.size() >= 4096);
        byte[] pcm = process.pusher().pcm.toByteArray();
        // The expected array takes the length that actually arrived, which may exceed 4096, so any
        // byte that is not 5 fails the assertion.
        byte[] expected = new byte[pcm.length];
        Arrays.fill(expected, (byte) 5);
        assertArrayEquals(expected, pcm);
    }
}
