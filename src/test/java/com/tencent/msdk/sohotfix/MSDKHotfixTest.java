/*
 * Checks that the hotfix path keeps a downloaded library patch only when its MD5 matches the one
 * the server offers. The native check is replaced, so WGCheckHotfix records the current library
 * info in asked and answers at once with the offer JSON. A loopback HTTP server returns the same
 * patch bytes for any path. Each offer runs checkHotFix and then waits on HFDownload's
 * single-thread pool, so the download has ended before the stored target info is read.
 */
package com.tencent.msdk.sohotfix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tencent.msdk.api.refactor.MSDKInterfaceNative;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MSDKHotfixTest.NativeCore.class)
public class MSDKHotfixTest {
    /** The patch that the hotfix server offers, as the native core hands it back. */
    static JSONObject offer;
    /**
     * The current library info that checkHotFix passed to native code, parsed as JSON.
     */
    static JSONObject asked;

    @Implements(MSDKInterfaceNative.class)
    public static class NativeCore {
        @Implementation
        protected static void WGCheckHotfix(String currentSoInfo) throws Exception {
            asked = new JSONObject(currentSoInfo);
            // Status 0 and the offer go straight back to MSDKHotfix, so the exchange with native
            // code finishes inside checkHotFix.
            MSDKHotfix.getInstance().obtainSoInfoComplete(0, offer.toString(), currentSoInfo);
        }
    }

    private final byte[] patch = "a patched libMSDKSystem".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void offer(String name, String md5) throws Exception {
        offer = new JSONObject().put("patch_so_name", name).put("patch_so_md5", md5).put("patch_so_version", 2)
                .put("patch_so_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        MSDKHotfix.getInstance().checkHotFix();
        // An empty task on a single-thread pool finishes only after the tasks queued before it,
        // including the download, and 20 seconds bounds the wait.
        HFDownload.singleThreadPool.submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void aDownloadedPatchIsKeptOnlyWhenItsMd5IsTheOneOffered() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, patch.length);
            exchange.getResponseBody().write(patch);
            exchange.close();
        });
        server.start();
        Context app = HFTool.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath(); // the device's library folder
        MSDKEnv.tryLoadSo();
        // Turns the hotfix switch on in the settings store before any offer is made.
        SettingDBHelper.save("MSDKCloudConfig.cfg.msdk_hotfix_switch", "true");

        // The offered MD5 does not match the served bytes, so no target is stored and the version
        // reads -1. The request still carries the running MSDK version.
        offer("libMSDKSystem_bad.so", "00112233445566778899AABBCCDDEEFF");
        assertEquals(MSDKEnv.getInstance().getMSDKVersion(), asked.getString("msdk_version"));
        assertEquals(-1, HFConfig.getInstance().getTargetInfoFromSP().getSoVersion());

        // The real MD5 of the served bytes in upper-case hex, so the second offer matches and
        // version 2 is stored with that MD5.
        String md5 = HexUtil.bytes2HexStr(MD5Util.encode(patch)).toUpperCase();
        offer("libMSDKSystem_2.so", md5);
        assertEquals(2, HFConfig.getInstance().getTargetInfoFromSP().getSoVersion());
        assertEquals(md5, HFConfig.getInstance().getTargetInfoFromSP().getSoMD5());
    }
}
