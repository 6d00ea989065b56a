/*
 * Serves a one-line script page from a loopback HTTP server, opens it in the game's embedded
 * WebView through EmbedWebView.showView and checks that the page's hooks reach APMidasPayAPI.
 * Robolectric's WebView loads nothing, so the test fetches the page itself and calls the view's
 * page-finished and alert callbacks by hand with what it read.
 */
package com.tencent.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;
import com.tencent.game.VXDGame.AppStartTest;
import com.tencent.game.VXDGame.R;
import com.tencent.midas.api.APMidasPayAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EmbedWebViewTest {

	@Test
	public void thePaymentHooksRunOnAPageServedFromThisMachine() throws Exception {
		byte[] page = "<html><script>alert('midas:pay')</script></html>".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, read back through getAddress; backlog 0 takes
		// the default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/pay.html", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			RelativeLayout layout = AppStartTest.game().findViewById(R.id.root_layout);
			String url = "http://localhost:" + server.getAddress().getPort() + "/pay.html";
			// APMidasPayAPI.calls is static, so it is emptied before this page's hooks are
			// counted.
			APMidasPayAPI.calls.clear();

			EmbedWebView.showView(0, 0, 320, 240, url);
			// The web view is expected as the last child added to root_layout.
			WebView view = (WebView) layout.getChildAt(layout.getChildCount() - 1);
			ShadowWebView web = shadowOf(view);
			assertEquals(url, web.getLastLoadedUrl());

			// Robolectric's web view fetches and runs nothing: the test plays its engine on the served page.
			String html;
			try (InputStream in = new URL(view.getUrl()).openStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			web.getWebViewClient().onPageFinished(view, url);
			// Extracts the alert argument, here midas:pay, as the page's script would pass it to
			// onJsAlert.
			String alert = html.replaceAll("(?s).*alert\\('([^']*)'\\).*", "$1");
			// The JsResult listener does nothing, since no dialog answer is given here.
			boolean taken = web.getWebChromeClient().onJsAlert(view, url, alert, new JsResult(r -> { }));

			assertTrue(APMidasPayAPI.calls.contains("h5PayInit " + url));
			assertTrue(APMidasPayAPI.calls.contains("h5PayHook " + url + " midas:pay"));
			// False leaves the alert to the WebView's default handling instead of consuming it.
			assertFalse(taken);
		} finally {
			// Stopped with no delay in finally, so a failed assertion does not leave the port
			// open.
			server.stop(0);
		}
	}
}
