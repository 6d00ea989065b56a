/*
 * Runs the game-side QGameBridge against a LiveProcess in the same test JVM and checks Messenger
 * IPC in both directions, as well as binding and the foreground service. LiveProcess sends its
 * commands through a LoopbackWnsServer to a LoopbackLiveServer. bridge() and setup() build and
 * bind the bridge as the game does, and setup waits until IPCManager reports the service client
 * bound, so later commands have a receiver. Answers arrive on other threads, so listeners write
 * into CopyOnWriteArrayList and each check uses waitFor before asserting.
 */
package com.tencent.qgame.livesdk.ipc;

import static com.tencent.qgame.livesdk.ipc.LiveProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.livesdk.LiveApplication;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.wns.loopback.LoopbackLiveServer;
import com.tencent.wns.loopback.LoopbackWnsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game process (the test) and the live SDK's ":live" process (LiveProcess) over Messenger IPC,
 * with the live commands answered by the loopback live server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveApplication.class)
public class LiveProcessServiceTest {
    /** The game's bridge as the game makes it; it binds the live process. */
    static QGameBridge bridge(int captureType) {
        // captureType is the only argument the tests vary; the first test passes video and audio
        // capture OR-ed together.
        return new QGameBridge(RuntimeEnvironment.getApplication(), "game1", "1000", 1280, 720, captureType, 16000, 0);
    }

    /** Sets the bridge up with an account; once bound, the game process hands the live process these and the listeners set before. */
    static void setup(QGameBridge bridge) throws InterruptedException {
        bridge.setup(() -> new Account(1, "app", "anchor", "token"));
        bridge.updateUserAccount(1, "app", "anchor", "token");
        waitFor(() -> IPCManager.getInstance().isServiceClientBinded());
    }

    @Test
    public void commandsReachTheLiveProcessAndItsPushesTheGame() throws Exception {
        LoopbackWnsServer wns = new LoopbackWnsServer();
        LoopbackLiveServer live = new LoopbackLiveServer();
        wns.handler = live;
        // The WNS server's handler is the live server, so the live process's commands are answered
        // by `live`, and the test can inspect its rooms.
        LiveProcess process = new LiveProcess(RuntimeEnvironment.getApplication(), wns);
        List<Integer> states = new CopyOnWriteArrayList<>();
        List<String> comments = new CopyOnWriteArrayList<>();
        List<Integer> errors = new CopyOnWriteArrayList<>();
        QGameBridge bridge = bridge(MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE);
        bridge.setLiveStatusChangedListener(states::add);
        bridge.setErrorCodeListener((code, msg) -> errors.add(code));
        bridge.setCommentReceiveListener(list -> list.forEach(d -> comments.add(d.nick + ": " + d.msgContent)));
        setup(bridge);
        bridge.startLiveBroadcast("my live", "cover");
        // Waits until status 4 reaches the listener before reading the room the live server holds;
        // the test expects exactly one room and takes its id as the first key.
        waitFor(() -> states.contains(4));
        String pid = live.rooms.keySet().iterator().next();
        assertEquals("my live", live.rooms.get(pid).title);

        // comments cross in a Parcel
        live.postComment(pid, 7, "ann", "hello");
        waitFor(() -> comments.size() == 1);
        assertEquals(List.of("ann: hello"), comments);

        // a command that the live process answers
        List<String> answers = new CopyOnWriteArrayList<>();
        // Asked through BridgeManager rather than the bridge; the answer joins the live flag and
        // the room id with a space, so it must read "true " plus the id found above.
        BridgeManager.getInstance().getLiveStatus((isLive, p) -> answers.add(isLive + " " + p));
        waitFor(() -> answers.size() == 1);
        assertEquals("true " + pid, answers.get(0));

        // A push failure raised inside the live process must reach the game both as status 9 and
        // through the error listener, and the bridge's own getters must agree with both.
        process.pusher().fail(-1301, 0);
        waitFor(() -> states.contains(9) && !errors.isEmpty());
        assertEquals(List.of(-1301), errors);
        assertEquals(-1301, bridge.getErrorCode());
        assertEquals(9, bridge.getLiveBroadcastStatus());

        // tearDown ends the live process (Robolectric only records the kill)
        bridge.tearDown();
        // ShadowProcess only records the kill of this process's pid, so waitFor polls that record.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anUnbindBeforeTheBindCompletesReleasesTheConnection() {
        // unBindService first drops any binding left by an earlier test. Then binding and
        // unbinding at once must leave no ServiceConnection registered with the application.
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's binding goes first
        IPCManager.getInstance().unBindService(app);
        IPCManager.getInstance().bindService(app);
        IPCManager.getInstance().unBindService(app);
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void theServiceStartsInTheForegroundWithAChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes flags 0 and start id 1. The service must call startForeground
        // with a notification whose channel exists in NotificationManager and which carries a
        // small icon.
        LiveProcessService service = Robolectric.buildService(LiveProcessService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertNotNull(notification.getSmallIcon());
    }
}
