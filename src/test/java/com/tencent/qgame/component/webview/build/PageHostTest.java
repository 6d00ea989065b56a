/*
 * Hosts WebViewBaseBuilder pages in activities and plays the web engine's part by calling its
 * WebViewClient directly, since the shadow web view loads and runs nothing. The tests check four
 * things. A served page's bridge URL is answered through loadUrl("javascript:…"), and each page
 * uses the plugin engine built from its own factory. A non-http scheme starts an ACTION_VIEW
 * activity, and destroying a page stops later loads.
 */
package com.tencent.qgame.component.webview.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qgame.component.webview.parser.DefaultJsApiParserFactory;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageHostTest {
    private static WebViewBaseBuilder page(String url, WebAccelerateHelper.CommonJsPluginFactory plugins) {
        // The "url" extra is the address the page loads first, which is checked as the engine's
        // last loaded URL.
        Intent intent = new Intent().putExtra("url", url);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        WebViewBaseBuilder page = new WebViewBaseBuilder(activity, intent, new DefaultJsApiParserFactory(), plugins).build(5);
        page.onResume();
        return page;
    }

    /** Robolectric's web view under the page: it fetches and runs nothing, so the test plays it. */
    private static android.webkit.WebView engine(WebViewBaseBuilder page) {
        // The Android WebView that loads the page is the first child of the builder's web view.
        return (android.webkit.WebView) page.getWebView().getChildAt(0);
    }

    @Test
    public void aServedPageCallsThePluginsAndGetsTheAnswer() throws Exception {
        // The script navigates to a jsbridge URL whose host is "app". Its p parameter is
        // percent-encoded JSON that names the callback "cb" and an app identifier.
        byte[] html = "<script>location='jsbridge://app/isAppInstalled?p=%7B%22callback%22%3A%22cb%22%2C%22identifier%22%3A%22com.tencent.game.VXDGame%22%7D'</script>"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page.html", exchange -> {
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            WebViewBaseBuilder page = page(url, new WebAccelerateHelper.CommonJsPluginFactory());
            ShadowWebView web = shadowOf(engine(page));
            assertEquals(url, web.getLastLoadedUrl());

            String served;
            // The page is fetched over real HTTP so that the test works from the exact bytes the
            // server sent.
            try (InputStream in = new URL(url).openStream()) {
                served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Calls started and then finished, as an engine would. The finish records the
            // pageEndTime that is checked at the end.
            web.getWebViewClient().onPageStarted(engine(page), url, null);
            web.getWebViewClient().onPageFinished(engine(page), url);
            // Extracts the single-quoted location target from the script; (?s) lets . match
            // newlines too.
            String bridge = served.replaceAll("(?s).*location='([^']*)'.*", "$1");
            // A return of true means the bridge URL was consumed rather than navigated to.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(engine(page), bridge));
            // The answer comes back as a javascript: load whose arguments are the callback name
            // and the result.
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:")
                    && web.getLastLoadedUrl().contains("[\"cb\", true]"));
            assertTrue(page.mTracer.fetchTraceTime("pageEndTime") > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eachPageHasThePluginsOfItsOwnFactory() {
        WebViewBaseBuilder first = page("http://a.test/", new WebAccelerateHelper.CommonJsPluginFactory());
        // The second factory replaces the plugin list with a single plugin named "probe".
        WebViewBaseBuilder second = page("http://b.test/", new WebAccelerateHelper.CommonJsPluginFactory() {
            @Override
            public List<WebViewPlugin> getCommonJsPlugin() {
                return Collections.singletonList(new WebViewPlugin() {
                    @Override
                    public String getBusinessName() {
                        return "probe";
                    }
                });
            }
        });
        assertNotSame(first.getWebView().getPluginEngine(), second.getWebView().getPluginEngine());
        // The second page holds only the probe plugin. The first keeps the default set, which
        // includes "app", the bridge host used above.
        assertEquals("[probe]", second.getWebView().getPluginEngine().getPluginMap().keySet().toString());
        assertTrue(first.getWebView().getPluginEngine().getPluginMap().containsKey("app"));
    }

    @Test
    public void anExternalSchemeIsHandedToAndroid() {
        WebViewBaseBuilder page = page("http://a.test/", new WebAccelerateHelper.CommonJsPluginFactory());
        // A market: URL is consumed, and the activity's shadow records the intent it started.
        assertTrue(shadowOf(engine(page)).getWebViewClient().shouldOverrideUrlLoading(engine(page), "market://details?id=x"));
        Intent started = shadowOf(page.mInActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=x", started.getAction() + " " + started.getData());
    }

    @Test
    public void destroyReleasesThePage() {
        WebViewBaseBuilder page = page("http://a.test/", new WebAccelerateHelper.CommonJsPluginFactory());
        page.onDestroy();
        // This load is made after destroy and does not reach the engine, whose last URL stays
        // about:blank.
        page.getWebView().loadUrl("http://a.test/later");
        assertEquals("about:blank", shadowOf(engine(page)).getLastLoadedUrl());
        // Idles one second of main-looper time before the check, which leaves room for an engine
        // destroy posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(engine(page)).wasDestroyCalled());
    }
}
