package com.tencent.qgame.livesdk;

import static com.tencent.qgame.livesdk.LiveSampleStartTest.errors;
import static com.tencent.qgame.livesdk.LiveSampleStartTest.live;
import static com.tencent.qgame.livesdk.LiveSampleStartTest.process;
import static com.tencent.qgame.livesdk.LiveSampleStartTest.states;
import static com.tencent.qgame.livesdk.LiveSampleStartTest.wns;
import static com.tencent.qgame.livesdk.ipc.LiveProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.os.Process;
import android.view.Display;

import QMF_PROTOCAL.QmfDownstream;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.livesdk.bridge.ListenerHelper;
import com.tencent.qgame.livesdk.bridge.QGameJniBridge;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.ipc.IPCManager;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.wns.loopback.LoopbackLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The bridge's jobs as the sample's game calls them, on the ":live" process and the loopback servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LiveApplication.class, shadows = {LiveSampleStartTest.RuntimeChecker.class, LiveBridgeTest.QGameKit.class})
public class LiveBridgeTest {

    /** The native game's library (libqgamekit) behind ListenerHelper: the account that it gives and the calls that reach it. */
    @Implements(ListenerHelper.class)
    public static class QGameKit {
        /**
         * Calls come from the bridge's threads while the test polls them. The list is never
         * cleared in the shown code, so checks use contains and the last entry.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static Account nativeGetUserAccount() {
            // notifyUserAccountUpdate reads this account, so the open id "native-anchor" is what
            // the native test expects.
            return new Account(2, "wx-app", "native-anchor", "native-token");
        }

        @Implementation
        protected static void nativeOnLiveStatusChanged(int liveStatus) {
            calls.add("status " + liveStatus);
        }

        @Implementation
        protected static void nativeTearDown() {
            calls.add("tearDown");
        }
    }

    private static Unity3D sample() throws Exception {
        LiveSampleStartTest.startServers();
        return LiveSampleStartTest.createBridge(LiveSampleStartTest.showSample());
    }

    // The Unity bridge's display is found by its name "Unity3D": present after setup and gone
    // after tearDown.
    private static boolean hasUnityDisplay() {
        DisplayManager displays = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        return Arrays.stream(displays.getDisplays()).map(Display::getName).anyMatch("Unity3D"::equals);
    }

    /**
     * Set up, the status listener hears 2 first and the status is 2 until the start; live (status 4)
     * with the game's privacy picture as the pusher's pause image; a comment reaches the game once,
     * though its comment listener went to the live process twice (at the bind and when the game set
     * it); stopped (8), the room ends; tearDown ends the live process and the Unity bridge's display.
     */
    @Test
    public void setupThenStartGoesLiveStopEndsTheRoomAndTearDownEndsTheProcess() throws Exception {
        Unity3D bridge = sample();
        // states is cleared in startServers, so its first entry is the first status this bridge
        // reported.
        waitFor(() -> !states.isEmpty());
        assertEquals(2, (int) states.get(0));
        assertEquals(2, bridge.getLiveBroadcastStatus());
        assertTrue(hasUnityDisplay());
        List<String> comments = new CopyOnWriteArrayList<>();
        bridge.setCommentReceiveListener(list -> list.forEach(d -> comments.add(d.nick + ": " + d.msgContent)));
        LiveSampleStartTest.goLive(bridge, "My game live", "Come and watch");
        assertTrue(states.contains(4));
        LoopbackLiveServer.Room room = LiveSampleStartTest.room();
        assertTrue(room.started);
        assertEquals("My game live", room.title);
        Bitmap paused = process.pusher().config.mPauseImg;
        // The 64×36 picture comes back 1280 wide, so it is scaled for the pusher; (640, 300) is a
        // point inside it that must still be red.
        assertEquals(1280, paused.getWidth());
        assertEquals(Color.RED, paused.getPixel(640, 300));

        live.postComment(room.pid, 7, "ann", "hello");
        waitFor(() -> !comments.isEmpty());
        // The sleep and the idle give a second delivery time to arrive, since the listener was
        // registered twice; the list must still hold exactly one comment.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ann: hello"), comments);

        bridge.stopLiveBroadcast();
        waitFor(() -> bridge.getLiveBroadcastStatus() == 8);
        assertTrue(states.contains(8));
        assertTrue(room.ended);

        bridge.tearDown();
        // The live process runs in this JVM under the same pid, so its kill shows as a kill of
        // Process.myPid().
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(hasUnityDisplay());
    }

    /** A room that the server refuses reaches the game's error listener; the error's report, refused over WNS too, goes to the report server. */
    @Test
    public void serverErrorReachesTheErrorListenerAndTheReportServer() throws Exception {
        Unity3D bridge = sample();
        // Each WNS request's business buffer is read as a packet. Only live_apply and report are
        // refused; every other call still reaches the live server, so login and setup keep
        // working.
        wns.handler = (cmd, busiBuff) -> {
            UniPacket request = new UniPacket();
            request.setEncodeName("utf-8");
            request.decode(busiBuff);
            if (!request.getFuncName().equals("live_apply") && !request.getFuncName().equals("report")) {
                return live.answer(cmd, busiBuff);
            }
            QmfDownstream refused = new QmfDownstream();
            // The refusal carries only a result code and description, with no response data.
            refused.BusiBuff = new TafUniPacket() {
                {
                    setEncodeName("utf-8");
                    resultCode = 1201;
                    resultDesc = "no more rooms";
                }
            }.encode();
            return refused;
        };
        // wns is static and shared by every test in the sandbox, so the finally block puts the
        // live server back as the handler even when an assertion fails.
        try {
            bridge.startLiveBroadcast("My game live", "Come and watch");
            waitFor(() -> !errors.isEmpty());
            assertEquals("1201 no more rooms", errors.get(0));
            assertEquals(1201, bridge.getErrorCode());
            waitFor(() -> !LiveSampleStartTest.cgiReports.isEmpty());
            // The report itself is the failure message, so a mismatch shows what was sent.
            assertTrue(LiveSampleStartTest.cgiReports.get(0), LiveSampleStartTest.cgiReports.get(0).contains("1201"));
        } finally {
            wns.handler = live;
        }
    }

    /** A native game makes the bridge through QGameJniBridge: its account comes from the library, and the status and tearDown reach it. */
    @Test
    public void aNativeGameHearsTheBridgeThroughItsLibrary() throws Exception {
        LiveSampleStartTest.startServers();
        QGameJniBridge bridge = new QGameJniBridge(LiveSampleStartTest.showSample(), LiveSampleStartTest.GAME_ID, LiveSampleStartTest.WNS_ID, 1280, 720, 0);
        bridge.setLiveStatusChangedListener();
        bridge.setup();
        // The account update is sent only after the bind to the live process has finished.
        waitFor(() -> IPCManager.getInstance().isServiceClientBinded());
        bridge.notifyUserAccountUpdate();
        assertEquals("native-anchor", AccountManager.getInstance().getOpenId());
        bridge.startLiveBroadcast("Native live", "");
        waitFor(() -> QGameKit.calls.contains("status 4"));
        assertEquals("Native live", LiveSampleStartTest.room().title);
        bridge.stopLiveBroadcast();
        waitFor(() -> QGameKit.calls.contains("status 8"));
        bridge.tearDown();
        // tearDown must reach the library after every status call, so it is the last entry.
        assertEquals("tearDown", QGameKit.calls.get(QGameKit.calls.size() - 1));
    }
}
