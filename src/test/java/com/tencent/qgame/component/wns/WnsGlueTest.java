/*
 * Runs the WNS glue, WnsManager and WnsClient, against a loopback WNS server inside Robolectric,
 * and checks that replies, errors, HTTP-over-WNS calls and server pushes reach the app-facing
 * callbacks. answer is the server's business side: it picks a reply by command and, for renew
 * requests, by the pid inside the request packet. start binds the WNS service in process, points
 * the client at the loopback port and waits for a first renew. Each test then sends requests
 * through renew or sendHttpRequest and awaits the future that the callbacks complete. The server
 * and the bound service are created once and shared by all tests, while the listeners are set
 * again for each test instance.
 */
package com.tencent.qgame.component.wns;

import static com.tencent.wns.WnsClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import QMF_PROTOCAL.QmfDownstream;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.qgame.component.wns.push.IPushDispatcher;
import com.tencent.qgame.component.wns.push.PushCommand;
import com.tencent.qgame.component.wns.push.PushMsg;
import com.tencent.qgame.component.wns.push.PushService;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.service.WnsMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class WnsGlueTest {
    /**
     * Static, so the server, the bound WnsMain and the WNS init in start happen once for all
     * tests; start returns early once this is set.
     */
    private static LoopbackWnsServer server;
    /**
     * Completed by the event listener's decodeRespMsgTime. A new future exists for each test
     * instance, which is why start sets the listeners before its early return.
     */
    private final CompletableFuture<Long> serverTime = new CompletableFuture<>();

    /** The loopback WNS server's business side: answers a renew request by its pid, in WUP packets. */
    private static QmfDownstream answer(String cmd, byte[] busi) {
        QmfDownstream down = new QmfDownstream();
        // Matched by command. The header must sit on a line of its own, framed by CRLF, so a
        // request without X-Uid: 7 gets the 404.
        if (cmd.equals("page.test/p")) { // HTTP over WNS: 200 for a request with the uid header, else 404
            boolean uid = new String(busi).contains("\r\nX-Uid: 7\r\n");
            down.BizCode = uid ? 200 : 404;
            down.BusiBuff = (uid ? "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nhi" : "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n").getBytes();
            return down;
        }
        UniPacket request = new UniPacket();
        // Every other command is read as a WUP packet whose req_data holds a SLiveRenewReq; its
        // pid selects the reply below.
        request.decode(busi);
        String pid = request.getByClass("req_data", new SLiveRenewReq()).pid;
        if (pid.equals("wns")) {
            // A WNS-level code with no business buffer, which the client reports as error code 2.
            down.WnsCode = 1100;
            return down;
        }
        // The taf pid gets a TAF packet with result code 5 and its text. Every other pid gets a
        // default packet, and each reply still carries rsp_data and svr_time.
        TafUniPacket reply = pid.equals("taf") ? new TafUniPacket() {{ resultCode = 5; resultDesc = "no room"; }} : new TafUniPacket();
        reply.put("rsp_data", new SLiveRenewRsp("rtmp://live/" + pid, 60, 99));
        reply.put("svr_time", 1_700_000_000L);
        // The bad pid gets three bytes that do not decode as a packet; the client reports this as
        // 1001.
        down.BusiBuff = pid.equals("bad") ? new byte[] {1, 2, 3} : reply.encode();
        return down;
    }

    /** Starts WNS as the live part does in its own process, Android binding WnsMain, against the loopback server. */
    @Before
    public void start() throws Exception {
        WnsManager.getInstance().setAppDataListener(new IAppData() {
            public String getWnsCmd(String cmd) { return "qgame.live"; }
            public Object getUidSession() { return "session"; }
            public Object getAppInfo(String cmd) { return "app"; }
        });
        WnsManager.getInstance().setWnsEventListener(new IWnsEvent() {
            public void onWnsSendEnd(WnsReportParams params) { }
            public void decodeRespMsgTime(Object time) { serverTime.complete((Long) time); }
        });
        if (server != null) return;
        server = new LoopbackWnsServer();
        server.handler = WnsGlueTest::answer;
        Application app = RuntimeEnvironment.getApplication();
        WnsMain main = Robolectric.buildService(WnsMain.class).create().get();
        // Makes bindService for WnsMain return the binder of a service that Robolectric created,
        // so the WNS service runs in the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), main.onBind(null));
        WnsClientFactory.getThirdPartyWnsService().setDebugIp("127.0.0.1", server.getPort());
        WnsManager.getInstance().initWnsInProcess(app, 1000, "test");
        // A first renew round trip, so later tests start with WNS connected.
        await(renew("ok"));
    }

    private static CompletableFuture<Object> renew(String pid) {
        // The command is not page.test/p, so answer decodes the body as a renew request. The
        // 10-second timeout bounds each wait.
        ToServiceMsg msg = ToServiceMsg.newBuilder().setCmd("pgg_qcloud_live_on_off_svr.live_renew").setTimeout(10_000).build();
        msg.setRequestPacket(new SLiveRenewReq(pid, 60));
        CompletableFuture<Object> result = new CompletableFuture<>();
        // Both callbacks complete the same future, so awaiting it yields either the decoded
        // response or the error, and tests cast to the type they expect.
        WnsClient.getInstance().sendWnsRequest(msg, SLiveRenewRsp.class).subscribe(
                reply -> result.complete(reply.getData()), result::complete);
        return result;
    }

    @Test
    public void requestReplyDecodesToTheResponseClassWithTheServerTime() throws Exception {
        SLiveRenewRsp rsp = (SLiveRenewRsp) await(renew("ok"));
        assertEquals("rtmp://live/ok", rsp.push_url);
        // The reply's svr_time reaches both the event listener and the manager's stored server
        // time.
        assertEquals(1_700_000_000L, (long) await(serverTime));
        assertEquals(1_700_000_000L, WnsManager.getInstance().getServerTime());
        assertEquals(10001, WnsManager.getInstance().getWid());
    }

    @Test
    public void tafWnsAndDecodeErrorsReachOnErrorWithTheirCodes() throws Exception {
        // Each await sends a fresh renew. The TAF result code and text surface as the
        // WnsException's code and message.
        assertEquals(5, ((WnsException) await(renew("taf"))).getErrorCode());
        assertEquals("no room", ((WnsException) await(renew("taf"))).getErrorMsg());
        // the WNS main code of the server's 1100
        assertEquals(2, ((WnsException) await(renew("wns"))).getErrorCode());
        assertEquals(1001, ((WnsException) await(renew("bad"))).getErrorCode());
    }

    @Test
    public void httpRequestGetsTheBodyOrItsErrorCode() throws Exception {
        HttpRequestMsg msg = new HttpRequestMsg();
        msg.url = "http://page.test/p";
        CompletableFuture<Object> denied = new CompletableFuture<>();
        WnsClient.getInstance().sendHttpRequest(msg).subscribe(denied::complete, denied::complete);
        // Without the X-Uid header the server answers 404, which arrives at onError as code 1002.
        assertEquals(1002, ((WnsException) await(denied)).getErrorCode());
        // The same message is sent again with the header added, and this time the body hi reaches
        // onNext as content.
        msg.requestPropertys.put("X-Uid", "7");
        CompletableFuture<Object> ok = new CompletableFuture<>();
        WnsClient.getInstance().sendHttpRequest(msg).subscribe(r -> ok.complete(r.content), ok::complete);
        assertEquals("hi", await(ok));
    }

    @Test
    public void serverPushReachesTheDispatchersAsMessageOrCommand() throws Exception {
        CompletableFuture<PushMsg> message = new CompletableFuture<>();
        CompletableFuture<PushCommand> command = new CompletableFuture<>();
        // addMessageDispatcher returns an object that takes addCommandDispatcher, so both register
        // in one chain. Each dispatcher completes its future with the first item it gets.
        WnsManager.getInstance().addMessageDispatcher(new IPushDispatcher<PushMsg>() {
            public boolean dispatch(PushMsg m) { return message.complete(m); }
            public String getDispatcherName() { return "messages"; }
        }).addCommandDispatcher(new IPushDispatcher<PushCommand>() {
            public boolean dispatch(PushCommand c) { return command.complete(c); }
            public String getDispatcherName() { return "commands"; }
        });
        long wid = WnsManager.getInstance().getWid();
        // Both pushes go to the wid the manager holds. The type field in each JSON body decides
        // whether it becomes a message or a command.
        server.push(wid, "{\"type\":0,\"text\":\"hello\"}".getBytes());
        server.push(wid, "{\"type\":1,\"cmd\":\"live_end\",\"uid\":7}".getBytes());
        Application app = RuntimeEnvironment.getApplication();
        // Delivers the pushes by hand. Each round idles the main looper and takes the next
        // started-service intent, sleeping 50 ms when there is none. The loop ends after two push
        // intents or 200 rounds, about ten seconds of sleeping.
        for (int i = 0, started = 0; started < 2 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                Thread.sleep(50);
                continue;
            }
            // Only intents whose action is wns.push.to plus the package name are pushes; any other
            // started service is skipped.
            if (!("wns.push.to." + app.getPackageName()).equals(intent.getAction())) {
                continue;
            }
            // Android starts the service that the manifest registers for the push action
            assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            // Runs PushService with the push intent, giving each delivery the next start id, 1 and
            // then 2.
            Robolectric.buildService(PushService.class, intent).create().startCommand(0, ++started);
        }
        // A type 0 push reaches the message dispatcher with the raw JSON, and a type 1 push
        // reaches the command dispatcher with its cmd and uid.
        assertEquals("{\"type\":0,\"text\":\"hello\"}", await(message).pushStr);
        assertEquals("live_end", await(command).pushCmd);
        assertEquals(7, await(command).userId);
    }
}
