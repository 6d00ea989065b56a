package com.tencent.qgame.livesdk;

import static com.tencent.qgame.livesdk.ipc.LiveProcess.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.tencent.game.TestDevice;
import com.tencent.game.VXDGame.AppStartTest;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.livesdk.activity.LoginUnityPlayerActivity;
import com.tencent.qgame.livesdk.activity.MainActivity;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.ipc.LiveProcess;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.wns.loopback.LoopbackLiveServer;
import com.tencent.wns.loopback.LoopbackWnsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live SDK's sample program as Android runs it, with LiveApplication as its application (as the
 * sample's own manifest names it), against the loopback WNS server with the live server stand-in
 * (reached through the WNS client's debug address), a stand-in for the report server and the native
 * runtime checker as a phone answers it (RuntimeChecker): the sample's
 * screens, MainActivity (voice and live hall choice) and the Unity player LoginUnityPlayerActivity that
 * its Start opens, then the part of the Unity game that runs in that player: it creates the bridge and
 * calls it. It prints each screen and what each call gives.
 * Run: mvn -B -q test -Dtest=LiveSampleStartTest
 * Other tests and runs build on its steps (startServers, showSample, createBridge, goLive).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LiveApplication.class, qualifiers = "w800dp-h480dp-land-mdpi", shadows = LiveSampleStartTest.RuntimeChecker.class)
public class LiveSampleStartTest {
    public static final String GAME_ID = "1104466820";
    public static final String WNS_ID = "1000";
    public static LoopbackWnsServer wns;
    public static LoopbackLiveServer live;
    /** The live SDK's ":live" process. */
    public static LiveProcess process;
    /**
     * The socket is bound once per sandbox, along with the WNS server, and the accept thread keeps
     * serving it.
     */
    private static ServerSocket reports;
    /** What the report server stand-in received: each request's path and query. */
    public static final List<String> cgiReports = new CopyOnWriteArrayList<>();
    /** What the game's listeners heard. */
    public static final List<Integer> states = new CopyOnWriteArrayList<>();
    public static final List<String> errors = new CopyOnWriteArrayList<>();

    @Test
    public void start() throws Exception {
        startServers();
        LoginUnityPlayerActivity player = showSample();
        System.out.println("The game in the Unity player (voice type " + player.voiceType + ", live hall type " + player.liveHallType + "):");
        Unity3D bridge = createBridge(player);
        System.out.println("  getVersionName: " + bridge.getVersionName());
        System.out.println("  isLiveBroadcastSupported: " + bridge.isLiveBroadcastSupported());
        System.out.println("  isSupportLiveHall: " + bridge.isSupportLiveHall());
        System.out.println("  isSupportCamera: " + bridge.isSupportCamera());
        System.out.println("  getLiveFrameRate: " + bridge.getLiveFrameRate());
        goLive(bridge, "My game live", "Come and watch");
        LoopbackLiveServer.Room room = room();
        System.out.println("  startLiveBroadcast: status " + bridge.getLiveBroadcastStatus() + ", room " + room.pid + " \"" + room.title
                + "\" pushed to " + room.pushUrl);
        bridge.stopLiveBroadcast();
        waitFor(() -> bridge.getLiveBroadcastStatus() == 8);
        System.out.println("  stopLiveBroadcast: status " + bridge.getLiveBroadcastStatus() + ", room ended: " + room.ended);
        System.out.println("  getErrorCode: " + bridge.getErrorCode());
        System.out.println("  the status listener heard " + states + ", the error listener " + errors);
        bridge.tearDown();
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        System.out.println("  tearDown: the live process ends");
        assertTrue(room.ended);
    }

    /**
     * The native runtime checker (libruntime_checker) as a phone answers it: the free pthread keys
     * that the live hall's web view needs.
     */
    @Implements(RuntimeHelper.class)
    public static class RuntimeChecker {
        @Implementation
        protected static int nativeAvailablePThreadKeyCount() {
            return 128;
        }
    }

    /**
     * The servers of the run, once in Robolectric's sandbox, whose WNS session keeps the first server
     * that it reaches (the RuntimeChecker shadow gives these tests a sandbox of their own):
     * the loopback WNS server with the live server stand-in as its handler, and a report server
     * stand-in that keeps the requests it is sent; then the ":live" process as Android starts it for
     * the game's bind (LiveProcess: its LiveApplication starts the live SDK and WNS there, WNS pointed
     * at the loopback server through the client's debug address, then its LiveProcessService), with
     * the report server's address (LiveSdkReportUtils, a setting of that process) on the stand-in.
     */
    public static void startServers() throws Exception {
        TestDevice.setUp();
        // Only the listener lists are reset for each test; cgiReports keeps what earlier tests in
        // the sandbox sent.
        states.clear();
        errors.clear();
        // The servers are made only once because the WNS session keeps the first server it
        // reaches. The live process below is new on every call.
        if (wns == null) {
            wns = new LoopbackWnsServer();
            live = new LoopbackLiveServer();
            wns.handler = live;
            // Port 0 takes a free port; 50 is the accept backlog; only the loopback address is
            // bound.
            reports = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread reportServer = new Thread(LiveSampleStartTest::serveReports, "report server");
            // As a daemon, the endless accept loop does not keep the JVM alive after the tests.
            reportServer.setDaemon(true);
            reportServer.start();
        }
        process = new LiveProcess(RuntimeEnvironment.getApplication(), wns);
        // The class is loaded through the live process's class loader, so the fields set below are
        // that process's copies, not this test's class.
        Class<?> reportUtils = process.get("com.tencent.qgame.live.LiveSdkManager").getClass().getClassLoader()
                .loadClass(LiveSdkReportUtils.class.getName());
        // Both settings point at the report server, whichever of them the process reads. The URL
        // ends in "?" so that the report's query follows it.
        for (String setting : new String[] {"REPORT_URL", "TEST_REPORT_URL"}) {
            ReflectionHelpers.setStaticField(reportUtils, setting, "http://127.0.0.1:" + reports.getLocalPort() + "/cgi-bin/pgg_kit_async_fcgi?");
        }
    }

    /** The report server stand-in: keeps each request's target (its address, query as sent) and answers 200. */
    private static void serveReports() {
        while (true) {
            try (Socket client = reports.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // The request line is "METHOD target VERSION", so part 1 is the path with its
                // query.
                String target = in.readLine().split(" ")[1];
                int length = 0;
                // Headers run until the blank line. If the connection closes first, readLine gives
                // null, and the exception is caught below, dropping that request.
                for (String header = in.readLine(); !header.isEmpty(); header = in.readLine()) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        // 15 is the length of "content-length:", leaving only the number.
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                // skip counts characters after UTF-8 decoding, which equals the byte length only
                // while the body is single-byte text.
                in.skip(length);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                // The target is recorded only after the reply is written, so a waiting test sees
                // it after the sender's request is answered.
                cgiReports.add(target);
            } catch (Exception e) {
                // the next request
            }
        }
    }

    /**
     * The sample's screens: MainActivity, where the user picks the microphone and the live hall in its
     * own process and presses Start, then the Unity player that Start opens. Prints each screen.
     */
    public static LoginUnityPlayerActivity showSample() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Activity main = AppStartTest.launch(new Intent(app, MainActivity.class)).get();
        AppStartTest.show("MainActivity", main);
        // The microphone and process choices must come before Start, because the player that Start
        // opens carries them (voiceType, liveHallType).
        for (int button : new int[] {R.id.microphone_button, R.id.process_button, R.id.start_button}) {
            System.out.println("The user presses " + ((android.widget.Button) main.findViewById(button)).getText());
            main.findViewById(button).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("Starts " + next.getComponent().getClassName());
        LoginUnityPlayerActivity player = (LoginUnityPlayerActivity) AppStartTest.launch(next).get();
        AppStartTest.show("LoginUnityPlayerActivity", player);
        return player;
    }

    /**
     * The game's start of the kit in the Unity player, as a Unity game does: the bridge for its screen,
     * capturing video and the sound that the sample's voice choice names, its status and error
     * listeners, setup with the player's account, that account's update, and privacy mode with the
     * game's picture (a red one, written to the app's files) and notice.
     */
    public static Unity3D createBridge(LoginUnityPlayerActivity player) throws Exception {
        // The capture type ORs video capture with the voice flag chosen on the sample's screen.
        Unity3D bridge = new Unity3D(player, GAME_ID, WNS_ID, 1280, 720, MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | player.voiceType, 0);
        bridge.setLiveStatusChangedListener(states::add);
        bridge.setErrorCodeListener((code, desc) -> errors.add(code + " " + desc));
        // The account provider given to setup and the account passed to updateUserAccount are the
        // same, so both paths agree.
        System.out.println("  setup: " + bridge.setup(() -> new Account(1, "appid", "anchor", "token")));
        bridge.updateUserAccount(1, "appid", "anchor", "token");
        bridge.notifyUserAccountUpdate();
        System.out.println("  updateUserAccount, notifyUserAccountUpdate");
        File picture = new File(player.getFilesDir(), "privacy.png");
        // This is a 64×36 solid red bitmap. PNG is lossless, so the quality of 100 changes nothing
        // and every pixel stays Color.RED.
        Bitmap red = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge.initPrivacyMode(Uri.fromFile(picture).toString(), "The anchor is away");
        System.out.println("  initPrivacyMode: " + picture.getName());
        // The main looper runs the work that setup and the other calls posted, so callers get a
        // bridge whose setup has been handled.
        idle();
        return bridge;
    }

    /** Starts the broadcast and waits until it is live: the push SDK stand-in's net status, two seconds on, lets the room open. */
    public static void goLive(QGameBridge bridge, String title, String description) throws Exception {
        bridge.startLiveBroadcast(title, description);
        waitFor(() -> bridge.getLiveBroadcastStatus() == 4);
    }

    /** The room that the live server gave last. */
    public static LoopbackLiveServer.Room room() {
        // The first three characters of each pid are dropped and the rest is compared as an int,
        // so a pid ending in 10 ranks above one ending in 9, where a string compare would not.
        // get() throws when no room exists yet.
        return live.rooms.values().stream().max(Comparator.comparingInt(room -> Integer.parseInt(room.pid.substring(3)))).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
