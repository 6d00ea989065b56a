/*
 * Captures the screen and the microphone inside the live core under Robolectric, with two shadows
 * added for the projection APIs. start registers a consent screen for the capture intent, feeds
 * the microphone a fixed sample and initialises the live state machine. setup then selects a
 * grabber through the enable flags, live.start opens the consent screen where one is needed, and
 * answerConsent replies to it as the user would. The media callbacks fill each I420 frame with
 * I420_MARK and the microphone fills PCM with MIC_SAMPLE, so assertFramesAndPcm can tell that both
 * reached the pusher unchanged. Three paths are covered: projection after granted consent, refused
 * consent, and a grabber supplied through the video proxy that needs no consent.
 */
package com.tencent.qgame.live;

import static com.tencent.qgame.live.LiveServerCallsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.ProjectionPermissionGrantActivity;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Produce type 1: the live core asks the user's consent, grabs the screen and the microphone itself and hands I420
 * frames and PCM to the pusher. Native graphics give the ImageReader's images their planes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LiveCaptureTest.ProjectionManagerShadow.class, LiveCaptureTest.ProjectionShadow.class})
public class LiveCaptureTest {
    /** The system's projection service, which Robolectric lacks: the consent screen's OK with its data gives a projection. */
    @Implements(MediaProjectionManager.class)
    public static class ProjectionManagerShadow {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            // Only RESULT_OK with non-null data gives a projection. That is why answerConsent
            // passes an empty Intent when granting and null when refusing.
            return resultCode == Activity.RESULT_OK && resultData != null ? Shadow.newInstanceOf(MediaProjection.class) : null;
        }
    }

    /** A projection mirrors the screen into a virtual display on the given surface; the test draws that screen. */
    @Implements(MediaProjection.class)
    public static class ProjectionShadow {
        /**
         * Set by the capture side's createVirtualDisplay and read by the test thread to draw onto
         * the mirrored surface; volatile so that read sees the latest display.
         */
        static volatile VirtualDisplay display;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                                      VirtualDisplay.Callback callback, Handler handler) {
            // Delegates to DisplayManager, whose argument order differs: the surface comes before
            // the flags there.
            display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                    .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
            return display;
        }

        @Implementation
        protected void stop() {
        }
    }

    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;
    // Marker bytes for data that came from the conversion callback and from the microphone,
    // checked byte by byte in assertFramesAndPcm.
    private static final byte I420_MARK = 0x55;
    private static final byte MIC_SAMPLE = 7;
    private Application app;
    private final LiveManager live = LiveManager.getInstance();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final List<ErrorFields> errorReports = new CopyOnWriteArrayList<>();
    // Strides passed to ARGBToI420, recorded so the projection test can wait for the first frame
    // and check its stride.
    private final List<Integer> strides = new CopyOnWriteArrayList<>();
    // Assigned only by the proxy test, before setup. In the other tests it stays null, and null is
    // what setVideoRecorderProxy hands on.
    private ScreenGrabber gameGrabber;

    /** The live SDK's side: its own grabber for the proxy, and the I420 conversion, which here marks the frame it fills. */
    private final IMediaEvent media = new IMediaEvent() {
        public void setVideoRecorderProxy(int flags, Context context, boolean inGlThread, VideoProxyRecorder recorder) {
            // Reads gameGrabber when the proxy is set up, not when media is built, so a test can
            // assign it first.
            recorder.setScreenGrabber(gameGrabber);
        }

        public void setAudioRecorderProxy(int type, AudioProxyRecorder recorder, MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        }

        public Bitmap getPrivacyBitmap() {
            return null;
        }

        public boolean ARGBToI420(Object src, Object dst, int width, int height, int stride) {
            strides.add(stride);
            // Records the stride and passes it on; the RGB565 path does the marking.
            return RGB565ToI420(src, dst, width, height, stride, true);
        }

        public boolean RGB565ToI420(Object src, Object dst, int width, int height, int stride, boolean isLive) {
            ByteBuffer i420 = (ByteBuffer) dst;
            // Absolute puts fill the whole capacity without moving the buffer's position, so every
            // byte of the frame the pusher gets is I420_MARK.
            for (int i = 0; i < i420.capacity(); i++) {
                i420.put(i, I420_MARK);
            }
            return true;
        }

        public boolean RGB2YUV420SP(ByteBuffer rgb, ByteBuffer yuv, int width, int height, int stride) {
            return false;
        }

        public boolean RGB2YUV420P(ByteBuffer rgb, ByteBuffer yuv, int width, int height, int stride) {
            return false;
        }
    };

    /** The system's consent screen answers the capture intent; the microphone gives 2048 bytes every 10 ms. */
    @Before
    public void start() throws Exception {
        new LiveServerCallsTest().start();
        app = RuntimeEnvironment.getApplication();
        // Gives the package manager an activity for the capture intent, here the system UI
        // package.
        ResolveInfo consentScreen = new ResolveInfo();
        consentScreen.activityInfo = new ActivityInfo();
        consentScreen.activityInfo.packageName = "com.android.systemui";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), consentScreen);
        // Each read waits 10 ms, fills the requested size with MIC_SAMPLE and reports all of it
        // read. An interrupt during the wait returns 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    buffer.put(i, MIC_SAMPLE);
                }
                return size;
            }
        });
        live.initStateMachine(app, new ILiveSdk() {
            public String getGameId() { return "game"; }
            public ILiveReport getLiveReportListener() { return new ILiveReport() {
                public void cgiReport(ArrayList<String> reportList) { }
                public void reportEvent(ReportFields reportFields) { }
                public void reportErrorMessage(ErrorFields errorFields) { errorReports.add(errorFields); }
                public void reportPerformanceMessage(PerformanceFields performanceFields) { }
            }; }
        });
        // Listeners are set after state 1, so the recorded states start with setup's 2.
        waitFor(() -> live.getLiveState() == 1);
        live.setOnLiveStatusChangedListener(states::add);
        live.setErrorCodeListener((code, msg) -> errors.add(code));
    }

    private void setup(int enableFlags) throws Exception {
        LiveInfo info = new LiveInfo();
        info.setScreenWidth(1280);
        info.setScreenHeight(720);
        info.setCaptureWidth(WIDTH);
        info.setCaptureHeight(HEIGHT);
        info.setEnableFlags(enableFlags);
        // Produce type 1. The capture size, 640×360, is what the frame size and stride are checked
        // against.
        assertEquals(0, live.setup(1, info, "game", media));
        waitFor(() -> live.getLiveState() == 2);
    }

    /** Answers the consent screen that start opened, as the user would, and lets it close. */
    private void answerConsent(int resultCode) {
        // live.start has launched ProjectionPermissionGrantActivity. Resolving it requires the
        // manifest to declare it.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectionPermissionGrantActivity.class.getName(), grant.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(grant, 0));
        ActivityController<ProjectionPermissionGrantActivity> screen = Robolectric.buildActivity(ProjectionPermissionGrantActivity.class, grant).setup();
        // The grant activity starts the capture intent for a result. receiveResult delivers the
        // answer to that request back to it.
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(capture, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
        // Whatever the answer, the grant activity finishes itself after handling it.
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    /** Waits for the pusher; the net status that it sends two seconds on lets the room be created. */
    private TXLivePusher awaitLive() throws Exception {
        waitFor(() -> live.getTXLivePusher() != null && live.getTXLivePusher().pushing);
        TXLivePusher pusher = live.getTXLivePusher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> live.getLiveState() == 4);
        return pusher;
    }

    /** Frames of w·h·1.5 bytes, as the conversion filled them, and the microphone's PCM reach the pusher. */
    private void assertFramesAndPcm(TXLivePusher pusher) throws Exception {
        // Waits for both a video frame and some PCM; the checks below read the last frame pushed.
        waitFor(() -> pusher.videoFrames > 0 && pusher.pcm.size() > 0);
        byte[] frame = pusher.lastVideoFrame;
        // 640·360·3/2 = 345600 bytes, the I420 size for the capture size.
        assertEquals(WIDTH * HEIGHT * 3 / 2, frame.length);
        assertEquals(3, pusher.lastVideoFormat);
        assertEquals(WIDTH, pusher.lastVideoWidth);
        assertEquals(HEIGHT, pusher.lastVideoHeight);
        for (byte b : frame) {
            assertEquals(I420_MARK, b);
        }
        for (byte b : pusher.pcm.toByteArray()) {
            assertEquals(MIC_SAMPLE, b);
        }
        // Stops the broadcast and waits for state 8, so this must be the last step of a test.
        live.stop();
        waitFor(() -> live.getLiveState() == 8);
    }

    @Test
    public void grantedConsentCapturesTheScreenAndTheMicrophoneForThePusher() throws Exception {
        setup(VideoRecorderFactory.ENABLE_MEDIA_PROJECTION_GRABBING);
        live.start(new ApplyLive(app, "my live", "about", "game", 0));
        answerConsent(Activity.RESULT_OK);
        TXLivePusher pusher = awaitLive();
        // With projection the start passes through state 3 four times before the room is live at
        // 4.
        assertEquals(List.of(2, 3, 3, 3, 3, 4), states);
        assertEquals(3, pusher.config.mCustomModeType);
        // the screen shows a frame, which the virtual display mirrors into the grabber's ImageReader
        Surface screen = ProjectionShadow.display.getSurface();
        // Locking and posting the canvas once produces one frame, which arrives at ARGBToI420 off
        // the test thread; hence the wait on strides.
        screen.unlockCanvasAndPost(screen.lockCanvas(null));
        waitFor(() -> !strides.isEmpty());
        // The first stride equals the capture width, 640.
        assertEquals(WIDTH, (int) strides.get(0));
        assertFramesAndPcm(pusher);
    }

    @Test
    public void refusedConsentEndsInThePermissionErrorWithoutGoingLive() throws Exception {
        setup(VideoRecorderFactory.ENABLE_MEDIA_PROJECTION_GRABBING);
        live.start(new ApplyLive(app, "my live", "about", "game", 0));
        answerConsent(Activity.RESULT_CANCELED);
        // Refusal gives error -100 to the listener and the manager, and an error report of the
        // cancel type.
        assertEquals(List.of(-100), errors);
        assertEquals(-100, live.getErrorCode());
        assertEquals(ErrorFields.ERROR_TYPE_CANCEL, errorReports.get(0).errorType);
        // Even after idling, the state listener has seen nothing after setup's 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), states);
    }

    @Test
    public void gameGrabberBehindTheProxyNeedsNoConsentAndFeedsTheFrameTickToThePusher() throws Exception {
        gameGrabber = new ScreenGrabber() {
            private volatile boolean grabbing;

            public boolean startGrabbing() {
                return grabbing = true;
            }

            public boolean stopGrabbing() {
                grabbing = false;
                return true;
            }

            public void release() {
            }

            /** Reads the game's frame buffer as RGB565 and hands it on. */
            public void captureFrame() {
                if (grabbing) {
                    // The stride equals the grab width. The buffer holds w·h·2 bytes, two per
                    // pixel as RGB565 takes.
                    FrameFormat format = new FrameFormat(mGrabWidth, mGrabHeight, mGrabWidth, 4);
                    // The frame is handed to the listener on the grabber's handler, not on the
                    // thread that called captureFrame.
                    mHandler.post(() -> mListener.onFrameAvailable(ByteBuffer.allocateDirect(mGrabWidth * mGrabHeight * 2), format));
                }
            }
        };
        setup(VideoRecorderFactory.ENABLE_GLES30_GRABBING);
        live.start(new ApplyLive(app, "my live", "about", "game", 0));
        TXLivePusher pusher = awaitLive();
        // No consent activity was started, since this grabber needs no projection.
        assertNull(shadowOf(app).getNextStartedActivity());
        // One frame tick from the game is enough for a frame to reach the pusher.
        live.frameUpdated();
        assertFramesAndPcm(pusher);
    }
}
