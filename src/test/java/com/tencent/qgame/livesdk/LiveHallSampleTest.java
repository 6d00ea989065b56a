package com.tencent.qgame.livesdk;

import static com.tencent.qgame.livesdk.ipc.LiveProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.activity.LoginUnityPlayerActivity;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.LiveHallTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The game in the sample's Unity player opens the live hall through the bridge, in its own screen and over the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveApplication.class, qualifiers = "w800dp-h480dp-land-mdpi", shadows = LiveSampleStartTest.RuntimeChecker.class)
public class LiveHallSampleTest {
    private HttpServer server;

    /** The hall page on a loopback server. */
    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port on the loopback address only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/index", exchange -> {
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // LIVE_HALL_URL is a static setting. Its %s takes the game id, as the expected URL in the
        // test is formatted.
        LiveSdkConstants.LIVE_HALL_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/index?egame_id=%s&_pggwv=16";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void bothHallFormsOpenFromTheBridge() throws Exception {
        // This is formatted after setUp has replaced the URL, so it carries this run's port.
        String hall = String.format(LiveSdkConstants.LIVE_HALL_URL, LiveSampleStartTest.GAME_ID);
        LiveSampleStartTest.startServers();
        LoginUnityPlayerActivity player = LiveSampleStartTest.showSample();
        Unity3D bridge = LiveSampleStartTest.createBridge(player);

        bridge.enterLiveHall(player);
        Intent screen = shadowOf(player).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(hall, screen.getStringExtra("url"));

        bridge.enterLiveHallInGame(player);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = player.findViewById(android.R.id.content);
        // The in-game hall is added as the last child of the content view, over the game.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(hall, ((CustomWebView) overlay.getChildAt(0)).getUrl());
        // Back is consumed while the in-game hall is showing; it closes that hall before tearDown.
        assertTrue(BrowserManager.getInstance().doOnBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        bridge.tearDown();
    }

    /** The hall screen, opened in ":live", leaves the in-game hall's live and its end answered. */
    @Test
    @SuppressWarnings("unchecked")
    public void theInGameHallIsAnsweredAfterTheHallScreen() throws Exception {
        LiveSampleStartTest.startServers();
        LoginUnityPlayerActivity player = LiveSampleStartTest.showSample();
        Unity3D bridge = LiveSampleStartTest.createBridge(player);

        // ":live" has handled the game's setup, as before a user's tap
        waitFor(() -> (int) ReflectionHelpers.callInstanceMethod(LiveSampleStartTest.process.get(LiveManager.class.getName()), "getLiveState") == 2);
        bridge.enterLiveHall(player);
        // BrowserActivity is loaded through the ":live" process's class loader, so the hall screen
        // runs with that process's classes and state.
        ClassLoader live = LiveSampleStartTest.process.get(LiveProcessManager.class.getName()).getClass().getClassLoader();
        // The screen is built from the intent the bridge sent, as Android would start it.
        Robolectric.buildActivity((Class<Activity>) live.loadClass(BrowserActivity.class.getName()), shadowOf(player).getNextStartedActivity()).setup();

        bridge.enterLiveHallInGame(player);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = player.findViewById(android.R.id.content);
        CustomWebView page = (CustomWebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // This calls the page's "ui" bridge method; "opened" is the callback name that answers()
        // later lists once the call is answered.
        LiveHallTest.call(page, "ui", "openLive", "{\"title\":\"Hall live\",\"callback\":\"opened\"}");
        waitFor(() -> LiveHallTest.answers(page).contains("opened"));
        assertEquals("Hall live", LiveSampleStartTest.room().title);
        LiveHallTest.call(page, "ui", "stopLive", "{\"callback\":\"stopped\"}");
        waitFor(() -> LiveHallTest.answers(page).contains("stopped"));
        assertTrue(LiveSampleStartTest.room().ended);
        bridge.tearDown();
    }
}
