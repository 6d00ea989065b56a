/*
 * Drives whole broadcasts through LiveManager: init, setup for a produce type, start, pause,
 * resume and stop. Each step is awaited through the live state the manager reports, and the
 * pusher's fields and the loopback live server's rooms and reports are checked along the way.
 * start reuses LiveServerCallsTest's start, then registers listeners that collect state changes,
 * error codes and performance reports into the lists the tests assert on. start, setup and goLive
 * must run in that order, because they wait for states 1, 2 and 4 in turn. The failure cases are a
 * push error retried once, a push that never sends, and a stop issued while the broadcast is still
 * starting.
 */
package com.tencent.qgame.live;

import static com.tencent.qgame.live.LiveServerCallsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.wns.loopback.LoopbackLiveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Going live through LiveManager and its state machine, on the push SDK stand-in and the loopback live server. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {
    private Application app;
    private LoopbackLiveServer server;
    private final LiveManager live = LiveManager.getInstance();
    /**
     * Filled by the manager's listeners and read by waitFor polls and assertions. Copy-on-write
     * lists let those reads run while entries are being appended.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final List<PerformanceFields> performance = new CopyOnWriteArrayList<>();

    /** Starts WNS against the loopback servers and the live core, as the live SDK's bridge does before a broadcast. */
    @Before
    public void start() throws Exception {
        // The live server that this start leaves in LiveServerCallsTest.live is the one whose
        // rooms and reports these tests read.
        new LiveServerCallsTest().start();
        server = LiveServerCallsTest.live;
        app = RuntimeEnvironment.getApplication();
        live.initStateMachine(app, new ILiveSdk() {
            public String getGameId() { return "game"; }
            public ILiveReport getLiveReportListener() { return new ILiveReport() {
                public void cgiReport(ArrayList<String> reportList) { }
                public void reportEvent(ReportFields reportFields) { }
                public void reportErrorMessage(ErrorFields errorFields) { }
                public void reportPerformanceMessage(PerformanceFields performanceFields) { performance.add(performanceFields); }
            }; }
        });
        // Listeners are set only after state 1, so the recorded states begin with setup's 2.
        waitFor(() -> live.getLiveState() == 1);
        live.setOnLiveStatusChangedListener(states::add);
        live.setErrorCodeListener((code, msg) -> errors.add(code));
    }

    /** Sets up for a produce type with the cloud push settings that the app derives from the model config. */
    private void setup(int produceType, int captureType, int videoRate) throws Exception {
        LiveInfo info = new LiveInfo();
        info.setCaptureWidth(1280);
        info.setCaptureHeight(720);
        info.setmCaptureType(captureType);
        info.setVersion("1.2.0");
        // The video rate becomes the pusher's bitrate, 1500 where a test passes it. With 0 the
        // push shows no send speed.
        info.setqCloudPushConfig(new QCloudPushConfig(true, 0, 720, 1, 44100, videoRate, 1800, 700, 1, 3, produceType, 20, true));
        Bitmap pauseImage = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Answers IMediaEvent through a dynamic proxy: getPrivacyBitmap gets the 4×4 pause image,
        // methods returning boolean get false, and every other method gets null.
        IMediaEvent media = (IMediaEvent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IMediaEvent.class},
                (proxy, method, args) -> method.getName().equals("getPrivacyBitmap") ? pauseImage : method.getReturnType() == boolean.class ? false : null);
        // 0 means the settings were accepted. The move to state 2 is awaited rather than read at
        // once.
        assertEquals(0, live.setup(produceType, info, "game", media));
        waitFor(() -> live.getLiveState() == 2);
    }

    /** Starts a broadcast (a room for the given seconds) and waits for the pusher; the net status that it sends two seconds on lets the room be created. */
    private TXLivePusher goLive(int seconds) throws Exception {
        live.start(new ApplyLive(app, "my live", "about", "game", seconds));
        waitFor(() -> live.getTXLivePusher() != null && live.getTXLivePusher().pushing);
        TXLivePusher pusher = live.getTXLivePusher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> live.getLiveState() == 4);
        return pusher;
    }

    private LoopbackLiveServer.Room room() {
        // Looked up by the pid of the live that the data manager currently holds, so this only
        // works once a room has been applied for.
        return server.rooms.get(LiveDataManager.getInstance().getCurrentLiveInfo().pid);
    }

    @Test
    public void broadcastGoesLivePausesResumesAndEndsTheRoom() throws Exception {
        // Android gives battery temperature in tenths of a degree, so 365 is 36.5. The flow report
        // carries 36 and the live summary "36.5".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 365));
        server.flowReportGap = 2;
        LiveDataManager.getInstance().dealConfigRequest("game", "anchor");
        setup(2, 0x11, 1500);
        TXLivePusher pusher = goLive(0);
        LoopbackLiveServer.Room room = room();
        assertEquals(room.pushUrl, pusher.pushUrl);
        assertTrue(room.started);
        assertTrue(pusher.screenCapture);
        assertEquals(1500, pusher.config.mVideoBitrate);
        // setup gives 2, start passes through 3 three times, and the live room gives 4.
        assertEquals(List.of(2, 3, 3, 3, 4), states);
        assertTrue(LiveMonitor.getInstance().getLastLiveCheckInfo(app).contains(room.pid));
        // the monitor's flow report, with the push stats and the battery temperature, reaches the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reports are matched by this room's pid, so reports for any other room on the server are
        // ignored.
        waitFor(() -> server.flowReports.stream().anyMatch(item -> room.pid.equals(item.pid)));
        SPushFlowReportItem report = server.flowReports.stream().filter(item -> room.pid.equals(item.pid)).findFirst().get();
        // The speed is the 1500 bitrate from setup, and the temperature is the battery's 365 in
        // whole degrees.
        assertEquals(1500, report.speed);
        assertEquals(36, report.temperature);

        // pause moves to 5 and pauses the pusher; resume passes through 6 back to 4. Together they
        // add 5, 6, 4 to the states.
        live.pause();
        waitFor(() -> live.getLiveState() == 5);
        assertTrue(pusher.paused);
        live.resume();
        waitFor(() -> live.getLiveState() == 4);
        assertFalse(pusher.paused);

        // stop passes through 7 to 8. It ends the room, stops the push and clears the monitor's
        // saved check info.
        live.stop();
        waitFor(() -> live.getLiveState() == 8);
        assertTrue(room.ended);
        assertFalse(pusher.pushing);
        assertNull(LiveMonitor.getInstance().getLastLiveCheckInfo(app));
        // the monitor's summary of the live: the send speed and the battery temperature
        assertEquals("1500", performance.get(0).maxSpeed);
        assertEquals("36.5", performance.get(0).startTemperature);
        assertEquals(List.of(2, 3, 3, 3, 4, 5, 6, 4, 7, 8), states);
    }

    @Test
    public void gamePcmReachesThePusherAndTheRoomIsRenewedBeforeItExpires() throws Exception {
        setup(3, 0x18, 1500);
        // A room of 10 seconds, so the renew has to come before the clock moves past its expiry.
        TXLivePusher pusher = goLive(10);
        LiveApplyRspInfo info = LiveDataManager.getInstance().getCurrentLiveInfo();
        // the game's PCM, in a direct buffer as it comes from native code
        ByteBuffer pcm = ByteBuffer.allocateDirect(4).put(new byte[] {1, 2, 3, 4});
        live.sendAudioData(pcm);
        // All four bytes reach the pusher, even though put left the buffer's position at its end.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, pusher.pcm.toByteArray());

        long expiry = info.expireTime;
        // Moving the main looper's clock on by nine seconds lets the renew fall due. The waitFor
        // then sees the renewed expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        waitFor(() -> info.expireTime > expiry);
        assertTrue(server.calls.contains("pggsdk_release.bin pgg_qcloud_live_on_off_svr.live_renew"));
        // The renewed expiry equals the room's expireTs on the server.
        assertEquals(room().expireTs, info.expireTime);
        live.stop();
        waitFor(() -> live.getLiveState() == 8);
    }

    @Test
    public void pushFailureIsRetriedOnceThenEndsInTheErrorStateWithItsCode() throws Exception {
        setup(2, 0x11, 1500);
        TXLivePusher pusher = goLive(0);
        // The first failure is retried: after idling, the pusher is pushing and the state is still
        // 4.
        pusher.fail(-1307, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pusher.pushing);
        assertEquals(4, live.getLiveState());

        // A second failure with the same code ends the broadcast: state 9, push stopped, room
        // ended, and the code passed once to the error listener.
        pusher.fail(-1307, 0);
        waitFor(() -> !errors.isEmpty());
        assertEquals(9, live.getLiveState());
        assertFalse(pusher.pushing);
        assertTrue(room().ended);
        assertEquals(List.of(-1307), errors);
        assertEquals(-1307, live.getErrorCode());
    }

    @Test
    public void pushThatNeverSendsEndsInTheErrorStateAfterFortySeconds() throws Exception {
        // Video rate 0, so the pusher never reports a send speed.
        setup(2, 0x11, 0);
        live.start(new ApplyLive(app, "my live", "about", "game", 0));
        waitFor(() -> live.getTXLivePusher() != null && live.getTXLivePusher().pushing);
        // the clock runs on with no send speed until the push start times out
        waitFor(() -> {
            // Each poll moves the clock on by ten seconds, so the forty-second start timeout is
            // reached after a few polls and reports error 32.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return !errors.isEmpty();
        });
        assertEquals(9, live.getLiveState());
        assertEquals(List.of(32), errors);
    }

    @Test
    public void stopWhileStartingEndsTheRoomOnceItIsLive() throws Exception {
        setup(2, 0x11, 1500);
        live.start(new ApplyLive(app, "my live", "about", "game", 0));
        // stop comes right after start, before the pusher exists. The broadcast still runs on
        // until it is live, and the room is then ended.
        live.stop();
        waitFor(() -> live.getTXLivePusher() != null && live.getTXLivePusher().pushing);
        // The two-second idle sends the net status that lets the room be created, so there is a
        // room for the pending stop to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> live.getLiveState() == 8);
        assertTrue(room().ended);
    }
}
