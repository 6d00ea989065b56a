/*
 * Checks BrowserActivity and BrowserManager, the two ways the live hall page is shown, by playing
 * the page's jsbridge calls into Robolectric's web view and reading the JavaScript answers it was
 * asked to load. setUp starts the live SDK on its loopback servers, serves a script page from an
 * HttpServer on a free loopback port, and points LiveSdkConstants.LIVE_HALL_URL there, so every
 * test opens the same hall URL. tearDown stops that server. Because Robolectric's web view fetches
 * nothing, call() hands bridge URLs to the page's WebViewClient and answers() reads the last URL
 * loaded back.
 */
package com.tencent.qgame.livesdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveServerCallsTest;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.R;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live hall's pages, in their own screen and over the game, on a loopback hall page. */
@RunWith(RobolectricTestRunner.class)
public class LiveHallTest {
    private HttpServer server;
    private String hall;

    /** The live SDK as its process starts it, on the loopback servers, and the hall page on a loopback server. */
    @Before
    public void setUp() throws Exception {
        new LiveServerCallsTest().start();
        // The page body holds three location assignments to jsbridge URLs; the first test
        // downloads this body and replays each call in order.
        byte[] html = ("<script>location='jsbridge://ui/setTitleButtons?p=%7B%22title%22%3A%22Hall%22%7D';"
                + "location='jsbridge://ui/setTitleVisible?p=%7B%22visible%22%3Atrue%2C%22callback%22%3A%22shown%22%7D';"
                + "location='jsbridge://data/isSupportShare?p=%7B%22callback%22%3A%22share%22%7D'</script>")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and backlog 0 keeps the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/index", exchange -> {
            // A positive length makes this a fixed-length response, so the length must match the
            // bytes written next.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        server.start();
        // LIVE_HALL_URL is a format string whose %s takes the game id; hall fills it with "1".
        LiveSdkConstants.LIVE_HALL_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/index?egame_id=%s&_pggwv=16";
        hall = String.format(LiveSdkConstants.LIVE_HALL_URL, "1");
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Opens the hall screen as the game's activity starts it, with the game's account. */
    private BrowserActivity open() {
        // A plain Activity plays the game. Robolectric does not launch the activity that start()
        // asks for, so the recorded intent is used to build the BrowserActivity. Its extras supply
        // the account whose openId the first test finds in the cookie.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.start(game, hall, new Intent().putExtra("appId", "app1").putExtra("openId", "open1").putExtra("accessToken", "t1"));
        return Robolectric.buildActivity(BrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static CustomWebView page(BrowserActivity screen) {
        // The page is expected as the first child of the screen's content layout.
        return (CustomWebView) screen.mContentLayout.getChildAt(0);
    }

    /** Robolectric's web view under the page: it fetches and runs nothing, so the test plays it. */
    public static android.webkit.WebView engine(CustomWebView page) {
        // The Android WebView is expected as the first child of CustomWebView; its shadow holds
        // the clients, the download listener and the last loaded URL.
        return (android.webkit.WebView) page.getChildAt(0);
    }

    /** A bridge call from the page, as its web view hands it to the page host. */
    private static void call(CustomWebView page, String bridgeUrl) {
        // A true result means the page host claimed the bridge URL. idle() then runs whatever it
        // posted to the main looper before the test checks the effect.
        assertTrue(shadowOf(engine(page)).getWebViewClient().shouldOverrideUrlLoading(engine(page), bridgeUrl));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void call(CustomWebView page, String biz, String method, String json) throws Exception {
        // Builds the same form as the served page's calls: biz and method as the path, and the
        // JSON URL-encoded in p.
        call(page, "jsbridge://" + biz + "/" + method + "?p=" + URLEncoder.encode(json, "UTF-8"));
    }

    public static String answers(CustomWebView page) {
        // The host answers by loading a URL into the web view, so only the latest answer can be
        // read; each new answer replaces the previous one.
        return shadowOf(engine(page)).getLastLoadedUrl();
    }

    @Test
    public void theHallOpensOnItsPageWhoseCallsSetTheTitleAndAreAnswered() throws Exception {
        BrowserActivity screen = open();
        CustomWebView page = page(screen);
        assertEquals(hall, page.getUrl());
        assertTrue(CookieManager.getInstance().getCookie(hall).contains("pgg_openid=open1"));
        assertEquals(View.GONE, screen.findViewById(R.id.common_title).getVisibility()); // _pggwv=16

        String served;
        try (InputStream in = new URL(hall).openStream()) {
            served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Splitting on location=' leaves the text before the first call at index 0, so elements 1
        // to 3 each start with a bridge URL that ends at the next quote, and substring cuts it
        // there.
        String[] calls = served.split("location='");
        call(page, calls[1].substring(0, calls[1].indexOf('\'')));
        assertEquals("Hall", screen.getTitleText().toString());
        call(page, calls[2].substring(0, calls[2].indexOf('\'')));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_title).getVisibility());
        // The answer names the callback first and the result object second; the message argument
        // shows the loaded URL if the check fails.
        assertTrue(answers(page), answers(page).contains("[\"shown\", {\"result\":true}]"));
        call(page, calls[3].substring(0, calls[3].indexOf('\'')));
        assertTrue(answers(page), answers(page).contains("[\"share\", {\"result\":false}]"));
    }

    @Test
    public void thePageSetsTheTitleBarWhoseRightButtonAnswersIt() throws Exception {
        BrowserActivity screen = open();
        CustomWebView page = page(screen);
        // The button titles come from the JSON; the right button's color string #FF0000 must give
        // Color.RED, and its callback name is used when the button is clicked.
        call(page, "ui", "setTitleButtons", "{\"left\":{\"title\":\"Close\"},\"right\":{\"title\":\"Share\",\"color\":\"#FF0000\",\"callback\":\"onShare\"}}");
        // A numeric color: 65280 is 0x00FF00, and the expected Color.GREEN is 0xFF00FF00, so the
        // number is taken as RGB and made opaque.
        call(page, "ui", "setTitleBgColor", "{\"color\":65280}");
        assertEquals("Close", screen.getLeftBtn().getText().toString());
        assertEquals("Share", screen.getRightBtn().getText().toString());
        assertEquals(Color.RED, screen.getRightBtn().getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.getRightBtn().getVisibility());
        assertEquals(Color.GREEN, ((ColorDrawable) screen.findViewById(R.id.common_title).getBackground()).getColor());
        // The navBgColor string of setWebViewBehavior must replace the numeric color set before.
        call(page, "ui", "setWebViewBehavior", "{\"navBgColor\":\"#ffffff\"}");
        assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.common_title).getBackground()).getColor());
        // performClick returns true only when a click listener is set, and the answer loaded
        // afterwards must name onShare.
        assertTrue(screen.getRightBtn().performClick());
        assertTrue(answers(page), answers(page).contains("onShare"));
    }

    @Test
    public void closeWebViewsClosesThePagesThatItNames() throws Exception {
        // With two hall screens open, closeWebViews with exclude true must finish the first screen
        // but not the one that sent the call.
        BrowserActivity first = open();
        BrowserActivity second = open();
        call(page(second), "ui", "closeWebViews", "{\"exclude\":true}");
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void aPageOpensTheFileChooser() {
        BrowserActivity screen = open();
        // createIntent returns this intent, so the test can check that the screen started exactly
        // this intent for a result. onShowFileChooser must return true, meaning the chooser was
        // taken over.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        assertTrue(shadowOf(engine(page(screen))).getWebChromeClient().onShowFileChooser(engine(page(screen)), uris -> { },
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return pick; }
                }));
        assertEquals(pick, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aDownloadThatNoAppOpensLeavesThePageOpen() {
        BrowserActivity screen = open();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, as
        // with this apk download, and the screen must stay open anyway.
        shadowOf(screen.getApplication()).checkActivities(true);
        // Arguments are the URL, empty user agent and content disposition, the apk MIME type and a
        // length of 1.
        shadowOf(engine(page(screen))).getDownloadListener().onDownloadStart("http://127.0.0.1/game.apk", "", "", "application/vnd.android.package-archive", 1);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theInGameHallGoesSmallAndFullAndBackToTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        BrowserManager overlay = BrowserManager.getInstance();
        overlay.setWebViewStatusListener(states::add);
        overlay.start(game, hall);
        shadowOf(Looper.getMainLooper()).idle();
        // BrowserManager adds the hall over the game's content view, so the hall is its last child
        // and the page is the hall's first child.
        ViewGroup content = game.findViewById(android.R.id.content);
        View hallView = content.getChildAt(content.getChildCount() - 1);
        CustomWebView page = (CustomWebView) ((ViewGroup) hallView).getChildAt(0);
        assertEquals(hall, page.getUrl());

        call(page, "ui", "showSmallWindow", "{\"callback\":\"cb\"}");
        // Two seconds of looper time let the scaling finish: the small window has scale 0.4, and
        // full screen brings it back to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0.4f, hallView.getScaleX(), 0.001f);
        assertTrue(answers(page), answers(page).contains("UIShowSmallScreenEvent"));
        call(page, "ui", "showFullScreen", "{\"callback\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, hallView.getScaleX(), 0.001f);
        assertTrue(answers(page), answers(page).contains("UIShowFullScreenEvent"));
        // Back is handled while the hall is open, and the hall view must then be detached from the
        // game's content.
        assertTrue(overlay.doOnBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(hallView.getParent());

        overlay.start(game, hall); // opened again: the game hears each change once
        shadowOf(Looper.getMainLooper()).idle();
        page = (CustomWebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // Back pressed while in the small window closes the hall. The expected list shows the
        // second opening adding only open, small and closed, with no repeats from the first
        // opening's listener.
        call(page, "ui", "showSmallWindow", "{\"callback\":\"cb\"}");
        assertTrue(overlay.doOnBackPressed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(BrowserManager.WEBVIEW_OPEN, BrowserManager.WEBVIEW_SMALL_WINDOW,
                BrowserManager.WEBVIEW_FULL_SCREEN, BrowserManager.WEBVIEW_CLOSED, BrowserManager.WEBVIEW_OPEN,
                BrowserManager.WEBVIEW_SMALL_WINDOW, BrowserManager.WEBVIEW_CLOSED), states);

        overlay.start(game, hall); // closed while small, and the game screen made anew: it opens again each time
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrowserManager.WEBVIEW_OPEN, (int) states.get(states.size() - 1));
        // After doOnDestroy, starting on a new game Activity must place a page with the hall URL
        // in that activity's content.
        overlay.doOnDestroy();
        Activity newGame = Robolectric.buildActivity(Activity.class).setup().get();
        overlay.start(newGame, hall);
        shadowOf(Looper.getMainLooper()).idle();
        content = newGame.findViewById(android.R.id.content);
        page = (CustomWebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(hall, page.getUrl());
    }
}
