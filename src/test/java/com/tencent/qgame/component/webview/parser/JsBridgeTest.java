package com.tencent.qgame.component.webview.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.cookie.WebCookie;
import com.tencent.qgame.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** A page in an activity of its own, with the default plugins, that has loaded the URL. */
    private static CustomWebView page(String url) {
        CustomWebView page = newPage();
        // The factory supplies the common plugins. The cookie test passes null here instead and
        // still expects the login cookies to be set.
        page.setPluginEngine(new WebViewPluginEngine(new WebAccelerateHelper.CommonJsPluginFactory(), null, null));
        page.loadUrl(url);
        return page;
    }

    private static CustomWebView newPage() {
        // setup() takes the activity through create, start and resume, so the page is built on a
        // running activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CookieSyncManager.createInstance(activity); // as the page host does before it builds a page
        return new CustomWebView(activity);
    }

    /** What the page's web view was last given: the page, or the script that answers it. */
    private static String last(CustomWebView page) {
        // The page wraps an android.webkit.WebView as its first child. Page loads and bridge
        // answers both go through that view's loadUrl, so the shadow's last loaded URL is
        // whichever of them came last.
        return shadowOf((android.webkit.WebView) page.getChildAt(0)).getLastLoadedUrl();
    }

    /** A bridge call from the page, which the page host hands to the engine. */
    private static void call(CustomWebView page, String url) {
        // Returns nothing: the plugin's answer is read afterwards with last. The assertion only
        // checks that the engine claimed the URL.
        assertTrue(page.getPluginEngine().canHandleJsRequest(page, url));
    }

    private static String call(String biz, String method, String json) throws Exception {
        // Only the JSON goes through URLEncoder. For {"callback":"cb"} the query becomes
        // p=%7B%22callback%22%3A%22cb%22%7D, which the parser decodes back into the first
        // argument.
        return "jsbridge://" + biz + "/" + method + "?p=" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void bothBridgeFormsParse() {
        JSBridgeParser parser = new JSBridgeParser();
        // New form: each query value, decoded, becomes an argument in order, and the number after
        // # is the sequence number. So %7B%22a%22%3A1%7D gives {"a":1} and x%2Fy gives x/y.
        JsBridgeParserResult r = (JsBridgeParserResult) parser.onParse(null,
                "jsbridge://app/isAppInstalled?p=%7B%22a%22%3A1%7D&q=x%2Fy#7");
        assertEquals("app isAppInstalled 7 false", r.businessName + " " + r.methodName + " " + r.sn + " " + r.isOldVersion);
        assertArrayEquals(new String[]{"{\"a\":1}", "x/y"}, r.args);

        // Old form: the first path segment after the method is the sequence number, 8, and each
        // remaining segment, decoded, is an argument.
        r = (JsBridgeParserResult) parser.onParse(null, "jsbridge://event/dispatchEvent/8/a%2Fb/c");
        assertEquals("event dispatchEvent 8 true", r.businessName + " " + r.methodName + " " + r.sn + " " + r.isOldVersion);
        assertArrayEquals(new String[]{"a/b", "c"}, r.args);

        // A URL with no method, and one whose part after # is not a number, both come back as
        // RESULT_ILLEGAL.
        assertEquals(ParserResult.RESULT_ILLEGAL, parser.onParse(null, "jsbridge://event").resultCode);
        assertEquals(ParserResult.RESULT_ILLEGAL, parser.onParse(null, "jsbridge://event/m#x").resultCode);
    }

    @Test
    public void aCallReachesItsPluginAndTheAnswerComesBackThroughCallJs() throws Exception {
        CustomWebView page = page("http://page.test/");
        // The identifier is the running app's own package name, for which the plugin answers true.
        call(page, call("app", "isAppInstalled",
                "{\"callback\":\"cb\",\"identifier\":\"" + page.getContext().getPackageName() + "\"}"));
        // The answer is a javascript: URL carrying the callback name and the result. The URL check
        // after it shows that the answer leaves the loaded page in place.
        assertTrue(last(page), last(page).startsWith("javascript:") && last(page).contains("[\"cb\", true]"));
        assertEquals("http://page.test/", page.getUrl());
        // A known business with a method its plugin lacks still answers through the callback, with
        // the text Wrong MethodName.
        call(page, call("app", "noSuchMethod", "{\"callback\":\"cb\"}"));
        assertTrue(last(page), last(page).contains("[\"cb\", \"Wrong MethodName\"]"));

        call(page, call("device", "getNetworkType", "{\"callback\":\"net\"}"));
        // The expected type is read from NetworkUtils at the same moment, so the check holds
        // whatever network state Robolectric reports.
        int type = NetworkUtils.getNetworkType(page.getContext());
        assertTrue(last(page), last(page).contains("[\"net\", {\"result\":" + type + "}]"));
    }

    @Test
    public void anUnknownMethodAnswersAsTheEngineDoes() throws Exception {
        CustomWebView page = page("http://page.test/");
        // This plugin only names its business, so any call to it gets the engine's default answer.
        page.getPluginEngine().insertPlugin(new WebViewPlugin() {
            @Override
            public String getBusinessName() {
                return "probe";
            }
        });
        call(page, call("probe", "nothing", "{\"callback\":\"cb\"}"));
        // In the new form the default text is in single quotes, unlike the JSON-quoted answers of
        // a plugin.
        assertTrue(last(page), last(page).contains("[\"cb\", 'no such method']"));
        call(page, "jsbridge://probe/nothing/5");
        // An old-form call with sequence number 5 and no arguments is answered through
        // JsBridge.callback with that number, an r of 1 and the text.
        assertEquals("javascript:window.JsBridge&&JsBridge.callback(5,{'r':1,'resultCode':'no such method'})", last(page));
    }

    @Test
    public void theCookiePluginSetsTheLoginCookiesBeforeALoad() throws Exception {
        // Logged in, with two cookies offered for any URL. The assertions below expect them on the
        // host after a load.
        WebViewManager.getInstance().setAuthor(new AuthorInterface() {
            public boolean isLogin() {
                return true;
            }

            public long getUserId() {
                return 42;
            }

            public int getIsCheckCookie() {
                return 0;
            }

            public int getIsPreGetKey() {
                return 0;
            }

            public ArrayList<WebCookie> getWebCookie(String url) {
                return new ArrayList<>(Arrays.asList(new WebCookie("uid", "42", "/", ""), new WebCookie("skey", "s1", "", "")));
            }
        });
        String[] changed = new String[1];
        CustomWebView page = newPage();
        page.setPluginEngine(new WebViewPluginEngine(null, null, null));
        page.setCookieChangedListener((view, cookie) -> changed[0] = cookie);
        page.loadUrl("http://page.test/a");
        assertEquals("http://page.test/a", last(page));
        // The cookies are joined in list order as name=value pairs separated by "; ", and the
        // cookie-changed listener receives the same string.
        assertEquals("uid=42; skey=s1", CookieManager.getInstance().getCookie("http://page.test/a"));
        assertEquals("uid=42; skey=s1", changed[0]);

        // A page that asks for them set off the main thread learns when they are.
        CustomWebView async = page("http://async.test/?async_cookie=1");
        String answer = "";
        // Polls the Cookie plugin's isDone until the answer holds true or five seconds pass. Each
        // round sends a fresh call and reads the newest answer, so an early false is simply
        // replaced.
        for (long end = System.currentTimeMillis() + 5000; !answer.contains("true") && System.currentTimeMillis() < end; ) {
            call(async, call("Cookie", "isDone", "{\"callback\":\"cb\"}"));
            answer = last(async);
        }
        assertTrue(answer, answer.contains("[\"cb\", true]"));
        // The cookie string on the async host matches the one from the synchronous load.
        assertEquals("uid=42; skey=s1", CookieManager.getInstance().getCookie("http://async.test/"));
    }

    @Test
    public void anEventReachesThePagesOfItsDomain() throws Exception {
        CustomWebView sender = page("http://a.test/x");
        CustomWebView sameDomain = page("http://m.a.test/y");
        CustomWebView otherDomain = page("http://b.test/z");
        call(sender, call("event", "dispatchEvent", "{\"event\":\"hi\",\"data\":{\"k\":1}}"));
        // Idles the main looper so that whatever delivery was queued there has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The script names the event, passes the data unchanged and adds the sender's URL, with
        // its slashes escaped as \/.
        String js = "native.execEventCallback(\"hi\",{\"k\":1},{\"url\":\"http:\\/\\/a.test\\/x\"});";
        assertTrue(last(sender), last(sender).endsWith(js));
        // m.a.test shares the domain a.test with the sender, so it gets the same script as the
        // sender itself.
        assertTrue(last(sameDomain), last(sameDomain).endsWith(js));
        // b.test is another domain, so its web view's last load is still its own page.
        assertEquals("http://b.test/z", last(otherDomain));
    }
}
