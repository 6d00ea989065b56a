/*
 * Drives the in-game browser under Robolectric. WGOpenUrl is routed through a replaced native core
 * into the view manager, which starts WebViewActivity, and a loopback HTTP server supplies pages
 * whose titles the tests read back. Robolectric's web view loads nothing, so show plays the
 * engine: it fetches the page, records the title for the Engine shadow's getTitle, and fires the
 * client callbacks in start, title, finish order. Messages the views send to native code collect
 * in sent, which setUp clears along with the view manager singleton.
 */
package com.tencent.msdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.game.VXDGame.AppStartTest;
import com.tencent.game.VXDGame.VXDGame;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.refactor.MSDKInterfaceNative;
import com.tencent.msdk.framework.msdkview.ViewManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WebViewActivityTest.Native.class, WebViewActivityTest.Views.class, WebViewActivityTest.Engine.class })
public class WebViewActivityTest {
    /** What the views sent to the native core. */
    static final List<String> sent = new ArrayList<>();

    /** The native core opens the browser for WGOpenUrl through the view manager. */
    @Implements(MSDKInterfaceNative.class)
    public static class Native {
        /**
         * Wraps the URL, with both share icons enabled, in a view_name_webview start message. Its
         * view_event_info value is a JSON string inside the outer JSON.
         */
        @Implementation protected static void WGOpenUrl(String url, String urlArithVersion) throws Exception {
            JSONObject info = new JSONObject().put("open_url", url)
                    .put("show_qq_share_icon", true).put("show_wx_share_icon", true);
            ViewManager.getInstance().recvMessage(new JSONObject().put("view_name", "view_name_webview")
                    .put("view_method_name", "method_start_view").put("view_event_info", info.toString()).toString());
        }
    }

    @Implements(ViewManager.class)
    public static class Views {
        /**
         * Captures every message a view sends, in order, and tests search them for
         * method_send_event.
         */
        @Implementation protected void sendToNative(String message) { sent.add(message); }
    }

    /** Robolectric's web view has no engine: the title is the one the served page holds. */
    @Implements(android.webkit.WebView.class)
    public static class Engine extends ShadowWebView {
        /**
         * Keyed by the exact URL string, so getTitle returns null for any URL that show has not
         * fetched.
         */
        static final Map<String, String> titles = new HashMap<>();
        @Implementation @Override protected String getTitle() { return titles.get(getUrl()); }
    }

    private HttpServer server;
    private VXDGame game;

    @Before
    public void setUp() throws Exception {
        sent.clear();
        // the singleton gets its shadow when it is made: make it under this test's shadows
        ViewManager.instance = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each title is Page plus the request path, so /a gives Page /a and every title shows
            // which URL was served.
            byte[] page = ("<html><title>Page " + exchange.getRequestURI().getPath() + "</title></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        game = AppStartTest.game();
    }

    @After
    public void tearDown() {
        WGPlatform.onDestory(game);
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** The activity started last. */
    private static Intent lastStarted() {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // start and must be made once per started activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private WebViewActivity open(String url) {
        WGPlatform.WGOpenUrl(url);
        Intent intent = lastStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the toolbar and web view exist before the tests
        // click them.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static android.webkit.WebView engine(WebViewActivity browser) {
        // The engine web view is the first child of the activity's mWebView container.
        return (android.webkit.WebView) browser.mWebView.getChildAt(0);
    }

    /** Plays the engine: fetches the page and reports its start, title and end. */
    private static void show(WebViewActivity browser, String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The regex keeps only the text between the title tags, and (?s) lets .* cross line
        // breaks.
        Engine.titles.put(url, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        android.webkit.WebView view = engine(browser);
        ShadowWebView web = shadowOf(view);
        // The history entry gives back and forward something to walk. onPageFinished comes last
        // because the title checks run after it.
        web.pushEntryToHistory(url);
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebChromeClient().onReceivedTitle(view, Engine.titles.get(url));
        web.getWebViewClient().onPageFinished(view, url);
    }

    private static String title(WebViewActivity browser) {
        return ((TextView) browser.findViewById(WebViewResID.webTitle)).getText().toString();
    }

    private static int shown(WebViewActivity browser, int id) {
        return browser.findViewById(id).getVisibility();
    }

    @Test
    public void wgOpenUrlOpensTheServedPageWithItsTitleAndBackAndForwardWalkTheHistory() throws Exception {
        WebViewActivity browser = open(url("/a"));
        assertEquals(url("/a"), shadowOf(engine(browser)).getLastLoadedUrl());
        show(browser, url("/a"));
        assertEquals("Page /a", title(browser));
        // On the first page there is no history, so the greyed-out back button is shown.
        assertEquals(View.VISIBLE, shown(browser, WebViewResID.backUnclickable));

        browser.mWebView.loadUrl(url("/b"));
        show(browser, url("/b"));
        assertEquals("Page /b", title(browser));
        browser.findViewById(WebViewResID.back).performClick();
        // The test fires onPageFinished for /a itself, and the title then comes from getTitle
        // through the Engine shadow.
        shadowOf(engine(browser)).getWebViewClient().onPageFinished(engine(browser), url("/a"));
        assertEquals("Page /a", title(browser));
        assertEquals(View.VISIBLE, shown(browser, WebViewResID.forward));
        browser.findViewById(WebViewResID.forward).performClick();
        assertEquals(url("/b"), browser.mWebView.getUrl());

        // A second WGOpenUrl while the browser is open loads its page there.
        WGPlatform.WGOpenUrl(url("/c"));
        // The second start intent is delivered as a new intent to the open activity.
        browser.onNewIntent(lastStarted());
        assertEquals(url("/c"), shadowOf(engine(browser)).getLastLoadedUrl());
    }

    @Test
    public void theShareSheetBuildsTheShareRequest() throws Exception {
        WebViewActivity browser = open(url("/a"));
        show(browser, url("/a"));
        browser.findViewById(WebViewResID.more).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(WebViewResID.dlg_gridview);
        // The share sheet is a grid of maps, and the loop clicks the item whose itemId is
        // shareToQQ, wherever it sits.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("shareToQQ".equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("itemId"))) {
                grid.performItemClick(null, i, i);
            }
        }
        // The click starts JumpShareActivity with a JSON IPC message carrying the page's title,
        // its URL and scene 2.
        JSONObject share = new JSONObject(lastStarted().getStringExtra(JumpShareActivity.VIEW_IPC_MESSAGE));
        assertEquals("button_send_to_qq", share.getString("req_type"));
        assertEquals("Page /a", share.getString("webview_title"));
        assertEquals(url("/a"), share.getString("webview_target_url"));
        assertEquals(2, share.getInt("webview_scene"));
    }

    @Test
    public void aJsBridgeCallReachesNativeCodeAndNativeAnswersThePage() throws Exception {
        WebViewActivity browser = open(url("/a"));
        show(browser, url("/a"));
        android.webkit.WebView view = engine(browser);
        String call = "{\"MsdkMethod\":\"WGSendMessageToNative\",\"MsgData\":\"hello\"}";
        // A JS prompt whose message is MsdkMethod JSON is the bridge call, and the prompt result's
        // handler does nothing.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, url("/a"), call, "", new android.webkit.JsPromptResult(r -> { }));
        // Only messages sent after this point count: building JumpShareActivity from the started
        // intent is what forwards the call to native code.
        sent.clear();
        Robolectric.buildActivity(JumpShareActivity.class, lastStarted()).setup();
        assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.contains("method_send_event") && m.contains("hello")));

        // A send_to_web_js event from native code arrives as another intent. onNewIntent turns it
        // into a javascript: URL that calls msdkNativeCallback with the params.
        ViewManager.getInstance().recvMessage("{\"view_name\":\"view_name_webview\",\"view_method_name\":"
                + "\"method_send_event\",\"view_event_info\":\"{\\\"req_type\\\":\\\"send_to_web_js\\\",\\\"js_params\\\":\\\"hi\\\"}\"}");
        browser.onNewIntent(lastStarted());
        assertEquals("javascript:msdkNativeCallback('hi')", shadowOf(view).getLastLoadedUrl());

        // The page leaves full screen again.
        browser.setFullScreen(true);
        browser.setFullScreen(false);
        // Leaving full screen must clear FLAG_FULLSCREEN and show the toolbar again.
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, shown(browser, WebViewResID.toolbar));

        // The older bridge sends the same one message.
        JsBridge.Init(browser.mWebView, browser);
        // JsBridge needs Init with the web view and the activity before parseMessage. It then
        // sends the same MsgData through a JumpShareActivity start.
        JsBridge.parseMessage(call);
        assertEquals("hello", new JSONObject(lastStarted().getStringExtra(JumpShareActivity.VIEW_IPC_MESSAGE)).getString("MsgData"));
    }

    @Test
    public void anEmptyUrlIsNotLoaded() {
        WebViewActivity browser = open("");
        // With an empty URL the activity still opens, but nothing is loaded, so the last loaded
        // URL stays null.
        assertNull(shadowOf(engine(browser)).getLastLoadedUrl());
    }
}
