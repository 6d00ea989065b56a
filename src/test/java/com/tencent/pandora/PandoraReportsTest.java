/*
 * Tests how reports and collected logs leave the SDK. The first test starts the SDK with an act
 * list whose msg_control sets the report levels, then checks which reports reach the native shadow
 * before and after Wi-Fi is set. The second test points TCPLogManagerTask at a loopback
 * ServerSocket and ExceptionalLogCollect at a loopback HttpServer. It reads one framed log message
 * and answers it, then checks the file upload that the next init sends. Each test stops its own
 * servers.
 */
package com.tencent.pandora;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpServer;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.logcollect.ExceptionalLogCollect;
import com.tencent.pandora.logcollect.upload.TCPLogManagerTask;
import com.tencent.pandora.pandora_push.Pushface;
import com.tencent.pandora.tool.LogReportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Pandora's reports and log collection, with loopback stand-ins for the push and upload servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PandoraNative.class)
public class PandoraReportsTest {

	/**
	 * The act list sets the report levels (statics 2: always, logs 1: only on Wi-Fi): the start's
	 * static report reaches native code at once, an SDK log report only once the phone is on Wi-Fi.
	 */
	@Test
	public void reportsReachNativeCodeAtTheLevelsThatTheActListSets() throws Exception {
		PandoraStartTest.serve();
		PandoraStartTest.start("{\"all\":\"1\"}");
		// msg_control is inserted into the act list just ahead of lkr.
		PandoraStartTest.answer(PandoraStartTest.ACT_LIST.replace("\"lkr\"",
				"\"msg_control\":{\"log_report_level\":\"1\",\"statics_report_level\":\"2\"},\"lkr\""), PandoraJNINetWork.GETACTLIST);
		// The static report is sent asynchronously, so the test polls until one is recorded.
		PandoraStartTest.until(() -> !PandoraNative.of("staticReport").isEmpty());
		String report = PandoraNative.of("staticReport").get(0);
		assertTrue(report, report.contains("\"uint_module\":\"3\"") && report.contains("\"uint_type\":\"6\""));

		// This report is sent before Wi-Fi is set, and the final assertion requires that it never
		// reaches native code.
		LogReportUtil.instance().sendSdkReport("on mobile", "1", "0");
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LogReportUtil.instance().sendSdkReport("on wifi", "1", "0");
		PandoraStartTest.until(() -> PandoraNative.of("sendSDKLogReport").toString().contains("content=on wifi"));
		assertTrue(PandoraNative.of("sendSDKLogReport").toString().contains("roleid=role-1&content=on wifi"));
		assertFalse(PandoraNative.calls.toString().contains("on mobile"));
		PandoraManager.exit();
		PandoraStartTest.server.stop(0);
	}

	/**
	 * A log line is framed (4-byte length + CmdBase 5000 around an SDKLogReport) to the push server
	 * and kept in the log file, which the next start uploads in the multipart field log_file; a
	 * start without network uploads nothing.
	 */
	@Test
	public void logLinesReachThePushServerFramedAndTheNextStartUploadsTheirFile() throws Exception {
		// Port 0 picks a free port, the backlog is 1, and the 10 s accept timeout makes the test
		// fail instead of hang if nothing connects.
		ServerSocket push = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		push.setSoTimeout(10000);
		TCPLogManagerTask.host = "127.0.0.1";
		TCPLogManagerTask.port = push.getLocalPort();
		BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Each request is answered 200 with no body (length −1), and its query string, a newline
		// and its body are queued for the test to read.
		http.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			uploads.add(exchange.getRequestURI().getQuery() + "\n" + body);
		});
		http.start();
		ExceptionalLogCollect.uploadUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/upload";
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// The active network is saved so it can be restored after the first init has run without
		// one.
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		// The first init runs with no active network, and the 200 ms poll below checks that it
		// uploaded nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ExceptionalLogCollect.init(app, "2.0", "openid-1", "10.1.2.3", "", "app-1", "role-1");
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ExceptionalLogCollect.sendLogData("hello log");
		try (Socket socket = push.accept()) {
			socket.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// A frame is a 4-byte big-endian length read by readInt, followed by that many bytes
			// of CmdBase.
			byte[] frame = new byte[in.readInt()];
			in.readFully(frame);
			Pushface.CmdBase cmd = Pushface.CmdBase.parseFrom(frame);
			assertEquals(5000, cmd.cmdId);
			Pushface.SDKLogReport report = Pushface.SDKLogReport.parseFrom(cmd.body);
			assertEquals("openid-1", new String(report.strOpenid, UTF_8));
			assertEquals("2.0", new String(report.strSdkVersion, UTF_8));
			assertEquals(1, report.uintReportType);
			// The log text arrives with a bracketed prefix ahead of it.
			assertTrue(new String(report.strRespara, UTF_8).endsWith("]hello log"));
			// The reply is framed the same way, with a CmdBase whose body is an empty CmdBaseResp.
			Pushface.CmdBase answer = new Pushface.CmdBase();
			answer.body = MessageNano.toByteArray(new Pushface.CmdBaseResp());
			byte[] bytes = MessageNano.toByteArray(answer);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(bytes.length);
			out.write(bytes);
		}
		assertNull(uploads.poll(200, TimeUnit.MILLISECONDS));

		// This second init runs with the network back, so it uploads the log file that holds the
		// earlier line; the query carries the app id, openid, platid=1 and isCrash=0.
		ExceptionalLogCollect.init(app, "2.0", "openid-1", "10.1.2.3", "", "app-1", "role-1");
		String upload = uploads.poll(10, TimeUnit.SECONDS);
		assertTrue(upload, upload.startsWith("appid=app-1&openid=openid-1&platid=1&isCrash=0\n"));
		assertTrue(upload, upload.contains("name=\"log_file\"; filename=\"uploadLogA.txt\""));
		assertTrue(upload, upload.contains("hello log"));
		http.stop(0);
	}
}
