/*
 * Checks the WNS session against a LoopbackWnsServer. A one-time setup gets a wid through
 * GetWidRequest and saves the returned B2 ticket, and each test then checks the command order with
 * a heartbeat, an echoed business request and a timeout from a silent server. The server and wid
 * are static because the SessionManager singleton keeps its session between tests.
 */
package com.tencent.wns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.base.Global;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.protocol.GetWidRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WnsSessionTest {
    /**
     * Static so that the session is opened once and the later tests reuse it.
     */
    private static LoopbackWnsServer server;
    private static long wid;

    /** Completes with the data of a success, or with the error code of a failure. */
    static class Result extends CompletableFuture<Object> implements OnDataSendListener {
        @Override
        public void onDataSendSuccess(long uin, int wnsCode, Object data, boolean hasNext) { complete(data); }

        @Override
        public void onDataSendProgress(long uin, boolean hasNext, byte[] data) { }

        @Override
        public void onDataSendFailed(long uin, int errCode, String errMsg) { complete(errCode); }

        /**
         * The 20 s bound turns a missing reply into a TimeoutException instead of a hung test.
         */
        Object await() throws Exception { return get(20, TimeUnit.SECONDS); }
    }

    @Before
    public void openSessionWithTicket() throws Exception {
        // Runs before the early return, so every test gets Global initialised with its own
        // Robolectric application.
        Global.init(RuntimeEnvironment.getApplication());
        if (server != null) return;
        server = new LoopbackWnsServer();
        // Sends the session manager's traffic to the loopback server.
        SessionManager.Instance().setDebugServer(server.getAddress());
        GetWidRequest getWid = new GetWidRequest(0, null);
        Result result = new Result();
        getWid.setCallback(result);
        SessionManager.Instance().executeRequest(getWid);
        // The ticket's uin becomes the wid, and saving the ticket lets the later sendData calls
        // run under it.
        B2Ticket ticket = (B2Ticket) result.await();
        wid = ticket.getUin();
        TicketDB.saveB2Ticket(wid, ticket, true);
    }

    @Test
    public void sessionOpensWithHandshakeGetwidAndHeartbeat() throws Exception {
        // 10001 is the wid the loopback server hands out, and the session manager must report
        // state 2.
        assertEquals(10001, wid);
        assertEquals(2, SessionManager.Instance().getState());
        assertTrue(TicketDB.checkB2Ticket(String.valueOf(wid), wid));
        SessionManager.Instance().sendHeartBeat(wid, (byte) 1);
        // Waits up to 100 × 50 ms = 5 s for the heartbeat to reach the server.
        for (int i = 0; i < 100 && !server.commands.contains("wnscloud.heartbeat"); i++) Thread.sleep(50);
        assertEquals("wnscloud.handshake", server.commands.get(0));
        assertEquals("wnscloud.getwid", server.commands.get(1));
        assertTrue(server.commands.contains("wnscloud.heartbeat"));
    }

    @Test
    public void businessRequestRoundTripsUnderTheB2Key() throws Exception {
        // The handler echoes "cmd:busi", so the reply proves that both the command and the payload
        // arrived intact.
        server.handler = (cmd, busi) -> {
            QmfDownstream down = new QmfDownstream();
            down.BusiBuff = (cmd + ":" + new String(busi)).getBytes();
            return down;
        };
        Result result = new Result();
        // A 10 s timeout is given, and the result listener receives the downstream reply.
        SessionManager.Instance().sendData(wid, "hello".getBytes(), "app.echo", false, false, 1, 10_000, (byte) 0, 0, result, null);
        assertArrayEquals("app.echo:hello".getBytes(), ((QmfDownstream) result.await()).BusiBuff);
    }

    @Test
    public void requestToASilentServerTimesOut() throws Exception {
        // A handler returning null means the server never answers, so after the 1500 ms timeout
        // the failure callback must report error code 515.
        server.handler = (cmd, busi) -> null;
        Result result = new Result();
        SessionManager.Instance().sendData(wid, new byte[] {1}, "app.silent", false, false, 1, 1500, (byte) 0, 0, result, null);
        assertEquals(515, result.await());
    }
}
