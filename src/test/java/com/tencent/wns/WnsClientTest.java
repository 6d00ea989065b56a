/*
 * Drives the public WNS client end to end under Robolectric against an in-process loopback server.
 * start() binds the client to a real WnsMain service once, and each test then sends requests,
 * pushes, alarms or lifecycle changes. It checks what reached the server's recorded commands and
 * upstreams, or the app's callbacks. Replies arrive through CompletableFutures that await
 * completes while idling the main looper, and push-service intents are delivered by hand through
 * deliverStartedServices. The client, server and first application live in static fields, so tests
 * share one session and count only upstreams recorded after their own starting index.
 */
package com.tencent.wns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import QMF_LOG.WnsCmdReportLog;
import QMF_PROTOCAL.QmfDownstream;
import QMF_PROTOCAL.QmfUpstream;
import QMF_SERVICE.WnsCmdHeartBeatReq;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qq.taf.jce.JceInputStream;
import com.sun.net.httpserver.HttpServer;
import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsAsyncHttpResponse;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.AbstractPushService;
import com.tencent.wns.ipcclient.WnsClient;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.service.WnsAlarm;
import com.tencent.wns.service.WnsMain;
import com.tencent.wns.util.compress.CompressionFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import oicq.wns_sdk.tools.cryptor;

@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {
    /**
     * Static so that start() builds the server and client only for the first test; later tests
     * find it set and reuse the same session.
     */
    private static LoopbackWnsServer server;
    private static WnsService wns;
    private static Application app;  // the one that the client was started in

    /** A push service as an app writes one; it keeps what it was given. */
    public static class TestPushService extends AbstractPushService {
        /**
         * Static because Robolectric builds a new service object for each delivered intent; a test
         * replaces the future before it acts, and only the first push or timer after that
         * completes it.
         */
        static CompletableFuture<PushData[]> pushes;
        static CompletableFuture<String> timers;

        @Override
        public boolean onPushReceived(PushData[] data) {
            // Returns true only when this call completed the future, so a second push before the
            // test resets it returns false to AbstractPushService.
            return pushes.complete(data);
        }

        @Override
        public void onWnsTimer(String id, boolean expired) {
            timers.complete(id);
        }
    }

    /**
     * Polls up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each round so work
     * the client posted there runs and can complete the future; if it is still not done, get
     * throws a TimeoutException after one more second and the test fails.
     */
    public static <T> T await(CompletableFuture<T> f) throws Exception {
        for (int i = 0; i < 400 && !f.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return f.get(1, TimeUnit.SECONDS);
    }

    /** Hands the intents that WNS started to the push service, as Android would. */
    static void deliverStartedServices() {
        Intent intent;
        // Robolectric only records started services, so each intent is taken off the shadow
        // application's queue and handed to a fresh TestPushService, whatever component it names;
        // the loop ends when the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(TestPushService.class, intent).create().startCommand(0, 1);
        }
    }

    /** Starts the client once as the app does, Android binding WnsMain, against the loopback server. */
    @Before
    public void start() throws Exception {
        // Runs before the early return so that Global always points at the current test's
        // application, where deliverStartedServices and the alarm test look for intents and
        // alarms.
        Global.init(RuntimeEnvironment.getApplication());
        if (server != null) return;
        app = RuntimeEnvironment.getApplication();
        server = new LoopbackWnsServer();
        // Answers by command: one sets a WNS error code, one a business code, the hello path gets
        // a full HTTP response text with business code 200, the raw path a bare body, push
        // registration an empty success, and every other command echoes the request body back.
        server.handler = (cmd, busi) -> {
            QmfDownstream down = new QmfDownstream();
            if (cmd.equals("app.fail")) down.WnsCode = 1100;
            else if (cmd.equals("app.biz")) down.BizCode = 7;
            else if (cmd.equals("example.com/hello")) {
                down.BizCode = 200;
                down.BusiBuff = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nworld".getBytes();
            }
            else if (cmd.equals("example.com/raw")) down.BusiBuff = "plain".getBytes();
            else if (cmd.equals("wnscloud.push.register")) return down;  // a success with no body
            else down.BusiBuff = busi;
            return down;
        };
        WnsMain main = Robolectric.buildService(WnsMain.class).create().get();
        // Makes the client's bind to WnsMain receive this service's binder, so calls cross the
        // same interface they would on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), main.onBind(null));
        wns = WnsClientFactory.getThirdPartyWnsService();
        wns.initAndStartWns(app, new WnsAppInfo().setAppId(1000).setAppVersion("1.0").setChannelId("test")
                .setDebugIp("127.0.0.1", server.getPort()));
        CompletableFuture<IWnsResult.IWnsTransferResult> ready = new CompletableFuture<>();
        // This first request can only finish once the session is open, so waiting for it means
        // every test starts with a working connection.
        wns.sendRequest("app.echo", 10_000, new byte[] {0}, ready::complete);
        await(ready);
        awaitHeartbeats(0, 1, 7);  // one as the handshake opened the session, one for the new wid
    }

    @Test
    public void requestsBindAndWidGoThroughTheBoundService() throws Exception {
        CompletableFuture<IWnsResult.IWnsTransferResult> reply = new CompletableFuture<>();
        wns.sendRequest("app.echo", 10_000, "hi".getBytes(), reply::complete);
        IWnsResult.IWnsTransferResult result = await(reply);
        assertEquals(0, result.getWnsCode());
        assertArrayEquals("hi".getBytes(), result.getBusiBuffer());
        // The wid the client holds after start's session; the push and log tests pass it back to
        // the server to address this client.
        assertEquals(10001, wns.getWid());

        CompletableFuture<IWnsResult.IWnsBindResult> bound = new CompletableFuture<>();
        wns.bind("user-1", bound::complete);
        assertEquals(0, await(bound).getWnsCode());
        CompletableFuture<IWnsResult.IWnsUnbindResult> unbound = new CompletableFuture<>();
        wns.unbind("user-1", unbound::complete);
        assertEquals(0, await(unbound).getWnsCode());
        assertTrue(server.commands.contains("wnscloud.bind") && server.commands.contains("wnscloud.unbind"));
    }

    @Test
    public void serverErrorsReachTheCallbackAsCodes() throws Exception {
        CompletableFuture<IWnsResult.IWnsTransferResult> failed = new CompletableFuture<>();
        wns.sendRequest("app.fail", 10_000, new byte[] {1}, failed::complete);
        // The server's WnsCode arrives as the sub code, while the result's own WNS code is 2, as
        // the next assertion expects.
        assertEquals(1100, await(failed).getWnsSubCode());
        assertEquals(2, await(failed).getWnsCode());
        CompletableFuture<IWnsResult.IWnsTransferResult> bizError = new CompletableFuture<>();
        wns.sendRequest("app.biz", 10_000, new byte[] {1}, bizError::complete);
        assertEquals(7, await(bizError).getBizCode());
    }

    @Test
    public void serverPushReachesThePushServiceAndIsAcknowledged() throws Exception {
        TestPushService.pushes = new CompletableFuture<>();
        server.push(wns.getWid(), "news".getBytes());
        // Waits up to 5 seconds for the client's acknowledgement to reach the server before any
        // service intent is delivered, so the ack does not depend on the push service having run.
        for (int i = 0; i < 100 && !server.commands.contains("wnscloud.pushrsp"); i++) Thread.sleep(50);
        deliverStartedServices();
        assertArrayEquals("news".getBytes(), await(TestPushService.pushes)[0].getData());
        assertTrue(server.commands.contains("wnscloud.pushrsp"));
    }

    @Test
    public void heartbeatAlarmSendsAHeartbeatAndFiresTheDueTimers() throws Exception {
        TestPushService.timers = new CompletableFuture<>();
        long now = System.currentTimeMillis();
        ((WnsClient) wns).setTimer("t1", now - 1000, now + 60_000, false);
        for (int i = 0; i < 100 && !((WnsClient) wns).checkTimer("t1"); i++) Thread.sleep(50);
        // Counts upstreams now so that only the heartbeats caused by the alarm are checked.
        int from = server.upstreams.size();
        // A one-second interval; the alarm is then fired by hand through the shadow AlarmManager
        // rather than by waiting for it.
        WnsAlarm.setInteval(1000);
        WnsAlarm.start();  // armed on this test's AlarmManager
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling lets the client act on the alarm, and any service intent it starts for the due
        // timer is then delivered by deliverStartedServices.
        shadowOf(Looper.getMainLooper()).idle();
        deliverStartedServices();
        assertEquals("t1", await(TestPushService.timers));
        // Exactly one heartbeat, of scene 3, may follow the alarm.
        awaitHeartbeats(from, 3);
    }

    @Test
    public void httpRequestOverWnsComesBackWithStatusAndBody() throws Exception {
        WnsAsyncHttpRequest request = wns.createWnsAsyncHttpRequest(0, "http://example.com/hello");
        CompletableFuture<WnsAsyncHttpResponse> response = new CompletableFuture<>();
        request.execute(response::complete);
        assertEquals(200, await(response).getHttpResponseCode());
        assertArrayEquals("world".getBytes(), await(response).getContent());
        // The header is asked for in lower case while the server sent Content-Length, so the
        // lookup ignores case, as asserted.
        assertEquals("5", await(response).getHeaderField("content-length"));
        // Takes the upstream at the same index as the command in server.commands, relying on the
        // two lists being kept in step; its body is the HTTP request text the client built from
        // the URL, with the path in the request line.
        String raw = new String(server.upstreams.get(server.commands.indexOf("example.com/hello")).BusiBuff);
        assertTrue(raw, raw.startsWith("GET /hello HTTP/1.1"));
        CompletableFuture<WnsAsyncHttpResponse> headless = new CompletableFuture<>();
        wns.createWnsAsyncHttpRequest(0, "http://example.com/raw").execute(headless::complete);
        assertArrayEquals("plain".getBytes(), await(headless).getContent());  // no header block: all of it is the body
    }

    @Test
    public void pushRegistrationAnsweredWithNoBodyReachesTheCallback() throws Exception {
        CompletableFuture<IWnsResult.IWnsRegPushResult> registered = new CompletableFuture<>();
        wns.setThirdPartyPush(WnsService.PushTokenType.Xiaomi, "token-1", registered::complete);
        assertEquals(0, await(registered).getWnsCode());
        assertTrue(server.commands.contains("wnscloud.push.register"));
    }

    /** Runs what asks for an upload against a stand-in of the log upload server; answers the log text that reached it. */
    static String uploadedLog(ThrowingRunnable ask) throws Throwable {
        CompletableFuture<byte[]> uploaded = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, which is read back below for the setting.
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/", exchange -> {
            uploaded.complete(exchange.getRequestBody().readAllBytes());
            // Length -1 sends the 200 with no body, so the client's upload finishes.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        upload.start();
        try {
            Map<String, Map<String, Object>> config = new HashMap<>();
            // Points the ReportLogServer setting, in the section the code spells WNSSettting, at
            // this server before the upload is asked for.
            config.put("WNSSettting", new HashMap<>(Map.of("ReportLogServer", "127.0.0.1:" + upload.getAddress().getPort())));
            ConfigManager.getInstance().getSetting().onConfigUpdate(config);
            ask.run();
            byte[] frame = await(uploaded);
            // The first 36 bytes are the frame header, as laid out in WnsProtocolTest; the rest is
            // the sealed QmfUpstream.
            byte[] sealed = Arrays.copyOfRange(frame, 36, frame.length);
            QmfUpstream up = new QmfUpstream();
            up.readFrom(new JceInputStream(cryptor.decrypt(sealed, 0, sealed.length, new byte[16])));
            WnsCmdReportLog report = new WnsCmdReportLog();
            // The upstream's body is a zip-compressed WnsCmdReportLog, and the first entry's
            // detail holds the uploaded log text.
            report.readFrom(new JceInputStream(CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(up.BusiBuff)));
            return new String(report.loglist.get(0).log_binary_detail);
        } finally {
            // Stopping in finally frees the port even when await times out.
            upload.stop(0);
        }
    }

    @Test
    public void debugLogReachesTheUploadServer() throws Throwable {
        WnsLog.w("WnsClientTest", "a line for the upload");
        assertTrue(uploadedLog(() -> wns.reportDebugLog("detail", System.currentTimeMillis() + 1000, null)).contains("a line for the upload"));
    }

    @Test
    public void logUploadPushUploadsTheLinesOfItsTimeWindow() throws Throwable {
        WnsLog.w("WnsClientTest", "a line of the last minute");
        long now = System.currentTimeMillis() / 1000;  // the push's times are in seconds
        // Asks for the last 60 seconds, so the line just written falls inside the window.
        String log = uploadedLog(() -> server.logUploadPush(wns.getWid(), now - 60, now));
        assertTrue(log, log.contains("a line of the last minute"));
    }

    /** The scenes of the heartbeats that the server received, from its upstream number from on. */
    static List<Integer> heartbeatScenes(int from) {
        List<Integer> scenes = new ArrayList<>();
        for (QmfUpstream up : server.upstreams.subList(from, server.upstreams.size())) {
            if (up.ServiceCmd.equals("wnscloud.heartbeat")) {
                WnsCmdHeartBeatReq heartbeat = new WnsCmdHeartBeatReq();
                heartbeat.readFrom(new JceInputStream(up.BusiBuff));
                scenes.add((int) heartbeat.scene);
            }
        }
        return scenes;
    }

    /** Waits for the heartbeats of these scenes, in any order, and no more. */
    static void awaitHeartbeats(int from, Integer... scenes) throws Exception {
        // Polls up to 200 rounds of 50 ms for at least as many heartbeats as scenes, then compares
        // sorted lists exactly, so a missing, extra or wrong scene fails; for scenes 5, 6, 5 the
        // server's list must sort to [5, 5, 6]. The caller's scenes array is sorted in place.
        for (int i = 0; i < 200 && heartbeatScenes(from).size() < scenes.length; i++) Thread.sleep(50);
        Thread.sleep(200);  // a second heartbeat for the same event would come now
        List<Integer> got = heartbeatScenes(from);
        Collections.sort(got);
        Arrays.sort(scenes);
        assertEquals(List.of(scenes), got);
    }

    @Test
    public void goingToTheBackgroundAndBackSendsHeartbeatsOfScenes6And5() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        shadowOf(screen.get()).setApplication(app);  // the app that the client watches
        // Taken after create, so only the heartbeats caused by start and stop are counted.
        int from = server.upstreams.size();
        screen.start();
        awaitHeartbeats(from, 5);
        screen.stop();
        // Counts accumulate from the same index: after stop the server must hold one scene 5 and
        // one scene 6, and after the second start two of scene 5.
        awaitHeartbeats(from, 5, 6);
        screen.start();
        awaitHeartbeats(from, 5, 6, 5);
    }
}
