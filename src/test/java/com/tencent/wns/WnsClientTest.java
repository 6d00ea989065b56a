package com.tencent.wns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import QMF_PROTOCAL.QmfDownstream;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.service.WnsMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {

    static <T> T await(CompletableFuture<T> f) throws Exception {
        for (int i = 0; i < 400 && !f.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return f.get(1, TimeUnit.SECONDS);
    }

    /** Starts the client as the app does, with Android binding WnsMain, against the loopback server. */
    static WnsService start(LoopbackWnsServer server) {
        Application app = RuntimeEnvironment.getApplication();
        WnsMain main = Robolectric.buildService(WnsMain.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), main.onBind(null));
        WnsService wns = WnsClientFactory.getThirdPartyWnsService();
        wns.initAndStartWns(app, new WnsAppInfo().setAppId(1000).setAppVersion("1.0").setChannelId("test")
                .setDebugIp("127.0.0.1", server.getPort()));
        shadowOf(Looper.getMainLooper()).idle();
        return wns;
    }

    @Test
    public void requestsBindAndWidGoThroughTheBoundService() throws Exception {
        try (LoopbackWnsServer server = new LoopbackWnsServer()) {
            server.handler = (cmd, busi) -> {
                QmfDownstream down = new QmfDownstream();
                if (cmd.equals("app.fail")) {
                    down.WnsCode = 1100;
                } else if (cmd.equals("app.biz")) {
                    down.BizCode = 7;
                } else {
                    down.BusiBuff = busi;
                }
                return down;
            };
            WnsService wns = start(server);
            CompletableFuture<IWnsResult.IWnsTransferResult> reply = new CompletableFuture<>();
            wns.sendRequest("app.echo", 10_000, "hi".getBytes(), reply::complete);
            IWnsResult.IWnsTransferResult result = await(reply);
            assertEquals(0, result.getWnsCode());
            assertArrayEquals("hi".getBytes(), result.getBusiBuffer());
            assertEquals(10001, wns.getWid());

            CompletableFuture<IWnsResult.IWnsBindResult> bound = new CompletableFuture<>();
            wns.bind("user-1", bound::complete);
            assertEquals(0, await(bound).getWnsCode());
            CompletableFuture<IWnsResult.IWnsUnbindResult> unbound = new CompletableFuture<>();
            wns.unbind("user-1", unbound::complete);
            assertEquals(0, await(unbound).getWnsCode());
            assertTrue(server.commands.contains("wnscloud.bind") && server.commands.contains("wnscloud.unbind"));

            CompletableFuture<IWnsResult.IWnsTransferResult> failed = new CompletableFuture<>();
            wns.sendRequest("app.fail", 10_000, new byte[] {1}, failed::complete);
            assertEquals(1100, await(failed).getWnsSubCode());
            assertEquals(2, await(failed).getWnsCode());
            CompletableFuture<IWnsResult.IWnsTransferResult> bizError = new CompletableFuture<>();
            wns.sendRequest("app.biz", 10_000, new byte[] {1}, bizError::complete);
            assertEquals(7, await(bizError).getBizCode());
        }
    }
}
