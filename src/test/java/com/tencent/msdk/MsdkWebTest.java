/*
 * Drives the SDK's embedded web overlay and its real-name verification flow under Robolectric,
 * with a JDK HttpServer on loopback answering every page and image request. Shadows replace the
 * native entry points, so each call the Java side makes into native code is recorded as a string
 * in calls. The server records every requested path with its query in served. No real web engine
 * runs, so runPage fetches the loaded page itself and hands each prompt() argument to the view's
 * chrome client, draining the main looper after each one. Tests then compare both lists with exact
 * expected sequences.
 */
package com.tencent.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.game.VXDGame.R;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.refactor.MSDKInterfaceNative;
import com.tencent.msdk.emweb.api.EmWebApi;
import com.tencent.msdk.realnameauth.RealNameAuthManager;
import com.tencent.msdk.sdkwrapper.realname.RealNameWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The embedded web overlay and the real-name flow on pages served by a loopback stand-in of the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MsdkWebTest.CoreNative.class, MsdkWebTest.EmWebNative.class, MsdkWebTest.RealNameNative.class })
public class MsdkWebTest {
    /** What reached native code, and the paths with queries that the stand-in server served. */
    static final List<String> calls = new ArrayList<>();
    static final List<String> served = new ArrayList<>();

    // Shadow over the core native interface: each share call is reduced to the few arguments the
    // assertions check, so lens and messageExt show what the bridge passed on from the page.
    @Implements(MSDKInterfaceNative.class)
    public static class CoreNative {
        @Implementation protected static void WGSendToWeixin(String title, String content, String mediaTagName,
                byte[] bmp, int lens, String messageExt, String openId) {
            // Only title, content, byte count and extension are kept; the bitmap bytes, media tag
            // and openId are dropped so the assertions can match plain strings.
            calls.add("WGSendToWeixin " + title + " " + content + " " + lens + " " + messageExt);
        }

        @Implementation protected static void WGSendToWeixinWithUrl(int scene, String title, String desc, String url,
                String mediaTagName, byte[] bmp, int lens, String messageExt, String openId) {
            calls.add("WGSendToWeixinWithUrl " + scene + " " + url + " " + lens);
        }
    }

    // Stands in for the native close callback, so the test can see the overlay's close reach
    // native code.
    @Implements(EmWebApi.class)
    public static class EmWebNative {
        @Implementation protected static void EmWebOnWebClose() { calls.add("EmWebOnWebClose"); }
    }

    // Records each native exit the real-name flow can take: the result notification with its flag
    // and message, the game's own form, and reportData with its number.
    @Implements(RealNameWrapper.class)
    public static class RealNameNative {
        @Implementation protected static void onRealNameAuthNotifyNative(int flag, String msg) {
            calls.add("notify " + flag + " " + msg);
        }
        @Implementation protected static void startRealNameNativeView() { calls.add("nativeView"); }
        @Implementation protected static void reportData(int time) { calls.add("report " + time); }
    }

    private HttpServer server;
    private String base;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Both lists are static and shared by every test, so they must be emptied before each run.
        calls.clear();
        served.clear();
        // Each script calls prompt() with a one-line JSON message; runPage's regex only matches
        // arguments without single quotes, so these bodies keep the JSON quotes as escaped double
        // quotes.
        byte[] share = ("<script>prompt('{\"MsdkMethod\":\"WGSendToWeixin\",\"title\":\"t\",\"desc\":\"d\","
                + "\"imgData\":\"data:image/png;base64,AAEC\",\"messageExt\":\"e\"}');"
                + "prompt('{\"MsdkMethod\":\"WGSendToWeiXinWithUrl\",\"scene\":1,\"url\":\"http://game.test/a\","
                + "\"imgData\":\"AAECAw==\"}');prompt('{\"MsdkMethod\":\"CloseWebview\"}')</script>")
                .getBytes(StandardCharsets.UTF_8);
        byte[] auth = ("<script>prompt('{\"MsdkMethod\":\"OnWebRealNameAuthNotify\",\"ParamKey\":{\"flag\":0,"
                + "\"desc\":\"ok\"}}');prompt('{\"MsdkMethod\":\"CloseWebview\"}')</script>")
                .getBytes(StandardCharsets.UTF_8);
        // The real drawable is served for any .png path, so the image download in the real-name
        // flow gets real PNG data; the relative path resolves against the working directory, which
        // must be the module root.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/msdk_realname_highrisk.png"));
        // Port 0 asks the system for a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            served.add(exchange.getRequestURI().toString());
            // Routing is by path suffix only: .png gets the image, share.html the share script,
            // and every other path gets the auth script. For example, /auth.html?algorithm=v2&...
            // has path /auth.html, so it is logged with its query but answered with auth.
            byte[] body = path.endsWith(".png") ? image : path.endsWith("share.html") ? share : auth;
            // A fixed-length response: the second argument is the exact body size, so the whole
            // body must be written before close.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.qqAppId = "1101";
        // Binds the SDK to this test's activity; tearDown's onDestory undoes it, so each test
        // starts from a fresh binding.
        WGPlatform.Initialized(game, info);
    }

    @After
    public void tearDown() {
        WGPlatform.onDestory(game);
        server.stop(0);
    }

    private static void idle() {
        // Robolectric's paused main looper does not run posted tasks by itself; idle runs
        // everything that is due, so UI work posted by the SDK is visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the web engine on the served page: its prompt() messages go to the view's chrome client. */
    private static void runPage(WebView view) throws Exception {
        String html;
        // Fetches the page over HTTP from the URL the view reports, so the server logs this fetch
        // in served.
        try (InputStream in = new URL(view.getUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches prompt('...') with no single quote inside; group 1 is the message passed to the
        // prompt, with an empty default value.
        Matcher prompt = Pattern.compile("prompt\\('([^']*)'\\)").matcher(html);
        while (prompt.find()) {
            // Messages go through the view's real chrome client in page order; the JsPromptResult
            // gets a no-op callback because the test ignores the reply.
            shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), prompt.group(1), "",
                    new JsPromptResult(r -> { }));
            // Draining after every message makes work posted by one message, such as closing the
            // view, happen before the next.
            idle();
        }
    }

    /** The system web view inside the H5 dialog's engine view (under its title bar). */
    private static WebView webViewOf(Dialog dialog) {
        // Layout walk: the content frame's first child is the dialog's root, whose second child is
        // the engine view, and that view's first child is the WebView. Any change in the dialog's
        // child order breaks these casts.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) ((ViewGroup) box.getChildAt(1)).getChildAt(0);
    }

    private static String extInfo(int type, String frame) {
        // type is written as a JSON string, not a number. The image URL swaps auth.html for i.png
        // in the frame URL, so base/auth.html gives base/i.png, which the server answers with the
        // drawable.
        String prajna = "{\"type\":\"" + type + "\",\"image_vertical_url\":\"" + frame.replace("auth.html", "i.png")
                + "\",\"image_vertical_md5\":\"k1\",\"webview_frame\":{\"url\":\"" + frame + "\"}}";
        // prajnaExt holds the inner object as a quoted JSON string, so the config nests serialized
        // JSON inside JSON.
        return "{\"serial_number\":\"sn7\",\"prajnaExt\":" + org.json.JSONObject.quote(prajna) + "}";
    }

    @Test
    public void theOverlayOpensOnAServedPageSharesThroughWGPlatformPicksAFileAndCloses() throws Exception {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The count is taken before opening, so the overlay is found at index before, and its
        // removal on close is checked against the same count.
        int before = content.getChildCount();
        EmWebApi.getInstance().openWeb(base + "/share.html");
        idle();
        assertEquals(before + 1, content.getChildCount());
        ViewGroup overlay = (ViewGroup) content.getChildAt(before);
        // The overlay's first child is a container whose first child is the WebView.
        WebView view = (WebView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
        assertEquals(base + "/share.html", shadowOf(view).getLastLoadedUrl());

        // The page's file input: the chooser's answer comes back through the game's onActivityResult.
        Uri[][] picked = new Uri[1][];
        // Only the callback is used, so params is null; the stored callback gets its Uris later,
        // when the result comes back.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The result goes through WGPlatform.onActivityResult, as a game forwards it; the page's
        // callback is expected to receive the intent's data Uri.
        WGPlatform.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Uri.parse("content://f/1"), picked[0][0]);

        runPage(view);
        // The expected order follows the page's prompt order. The lengths 3 and 4 are the byte
        // counts the test expects from the two imgData forms, one with a data: prefix and one
        // bare; scene 1 comes from the message.
        assertEquals(List.of("WGSendToWeixin t d 3 e", "WGSendToWeixinWithUrl 1 http://game.test/a 4",
                "EmWebOnWebClose"), calls);
        // CloseWebview must remove the overlay from the content frame, leaving the starting child
        // count.
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void eachRealNameTypeRunsItsPathAndAnswersNativeCode() throws Exception {
        // Type 1: the image, fetched from the server, is pressed; the H5 page then reports success and closes.
        RealNameWrapper.StartRealNameAuth(2, "o1", "tok", "nick", extInfo(1, base + "/auth.html"));
        Dialog image = null;
        for (int i = 0; i < 500 && (image == null || !image.isShowing()); i++) {
            Thread.sleep(10);
            idle();
            image = ShadowDialog.getLatestDialog();
        }
        ViewGroup decor = (ViewGroup) image.getWindow().getDecorView();
        // The last child of the image dialog's decor view is taken as the clickable image;
        // pressing it opens the H5 dialog.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        idle();
        WebView page = webViewOf(ShadowDialog.getLatestDialog());
        runPage(page);
        // served[0] is the image request and served[1] is runPage's fetch of the URL the view
        // loaded. That URL is the frame URL with query parameters that begin with algorithm=v2,
        // include the openid and end with the serial number from extInfo.
        assertEquals("/i.png", served.get(0));
        assertTrue(served.get(1), served.get(1).startsWith("/auth.html?algorithm=v2")
                && served.get(1).contains("&openid=o1&") && served.get(1).endsWith("&serial_number=sn7"));
        // report 5 comes first, then the notify built from the page's OnWebRealNameAuthNotify
        // message, with its flag 0 and desc ok passed through.
        assertEquals(List.of("report 5", "notify 0 ok"), calls);

        // Type 2: the H5 page straight away; the user closes it with the title bar's default button.
        calls.clear();
        RealNameWrapper.StartRealNameAuth(2, "o1", "tok", "nick", extInfo(2, base + "/auth.html"));
        idle();
        Dialog h5 = ShadowDialog.getLatestDialog();
        // rightBtn is the title bar's button; clicking it dismisses the H5 dialog.
        h5.findViewById(R.id.rightBtn).performClick();
        idle();
        assertFalse(h5.isShowing());
        // A close by the user adds report 8 after report 5 and notifies with FLAG_CLOSE_BY_USER
        // and a fixed cancel message.
        assertEquals(List.of("report 5", "report 8", "notify " + RealNameAuthManager.FLAG_CLOSE_BY_USER
                + " real name auth user cancel"), calls);

        // Type 3: the game's own native form.
        calls.clear();
        RealNameWrapper.StartRealNameAuth(2, "o1", "tok", "nick", extInfo(3, base + "/auth.html"));
        idle();
        // Type 3 only starts the native view: no report and no notify.
        assertEquals(List.of("nativeView"), calls);

        // A config with no type lets the player go on.
        calls.clear();
        // prajnaExt is an empty object, so there is no type; the expected result is flag 0 with an
        // empty message and no report, hence the trailing space below.
        RealNameWrapper.StartRealNameAuth(2, "o1", "tok", "nick", "{\"serial_number\":\"sn8\",\"prajnaExt\":\"{}\"}");
        idle();
        assertEquals(List.of("notify 0 "), calls);
    }
}
