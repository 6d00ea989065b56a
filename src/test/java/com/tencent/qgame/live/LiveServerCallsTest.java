/*
 * Drives the live SDK's server commands end to end under Robolectric. Each test sends a request
 * through LiveDataManager, DanmakuLoader, ReportUtil or an interactor, and the WNS client carries
 * it to a LoopbackWnsServer on a local port whose handler is a LoopbackLiveServer. The test then
 * checks both the callback's result and what the loopback server recorded: rooms, admins, reports
 * and its call log. The servers and the WNS service are static and built by the first @Before
 * only, so rooms and calls pile up across tests, and each test applies under its own game id.
 * Asynchronous results are caught in CompletableFutures and awaited while the main looper is
 * idled, so callbacks posted to the main thread get to run.
 */
package com.tencent.qgame.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;

import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IErrorEvent;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.GetShowCoverPic;
import com.tencent.qgame.live.domain.interactor.LiveAddAdmin;
import com.tencent.qgame.live.domain.interactor.LiveCancelAdmin;
import com.tencent.qgame.live.domain.interactor.LiveSilenceUser;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.loopback.LoopbackLiveServer;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.service.WnsMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The live commands through LiveDataManager and the interactors, over WNS to the loopback live server. */
@RunWith(RobolectricTestRunner.class)
public class LiveServerCallsTest {
    /**
     * Static so the WNS service, its binding and its debug address are set up once per JVM;
     * start() returns early once this is set.
     */
    private static LoopbackWnsServer wns;
    /**
     * Package-visible and static; tests read its recorded state and change its canned answers
     * (modelConfig, userConfig, coverPics) between calls.
     */
    static LoopbackLiveServer live;
    private Application app;

    /**
     * Polls at most 400 times, 25 ms apart (about 10 s), idling the main looper each round so
     * results posted there are delivered; if the condition is still false, the final assertTrue
     * fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A failed future makes get throw ExecutionException with the original error as its cause,
     * which the ban test unwraps; the one-second timeout only matters if isDone and get disagree.
     */
    static <T> T await(CompletableFuture<T> f) throws Exception {
        waitFor(f::isDone);
        return f.get(1, TimeUnit.SECONDS);
    }

    /** Starts the live SDK's WNS in its own process, as the live SDK's process does, against the loopback servers. */
    @Before
    public void start() throws Exception {
        // Robolectric gives each test a new Application, so the SDK is pointed at it every time
        // even when the servers already exist.
        app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().setApplication(app);
        if (wns != null) {
            return;
        }
        wns = new LoopbackWnsServer();
        live = new LoopbackLiveServer();
        wns.handler = live;
        // Builds the WNS service in-process and registers its binder, so the client's bindService
        // reaches it without a real remote process.
        WnsMain main = Robolectric.buildService(WnsMain.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), main.onBind(null));
        // Sends all WNS traffic to the loopback server's local port.
        WnsClientFactory.getThirdPartyWnsService().setDebugIp("127.0.0.1", wns.getPort());
        LiveSdkManager.getInstance().setWnsCmd("1000", 0);
        LiveSdkManager.getInstance().initLiveSDK(1000, app, new IAppData() {
            public String getWnsCmd(String cmd) {
                // Only the report command is mapped to the report command string; every other
                // command uses the general WNS command, which errorReportGoesUnderTheReportCommand
                // checks in the call log.
                return cmd.equals("pgg_qcloud_live_manage_mt_svr.report") ? LiveSdkManager.getInstance().getReportCmd() : LiveSdkManager.getInstance().getWnsCmd();
            }

            public Object getUidSession() {
                // Every request carries a session whose openid is "anchor".
                SUidSession session = new SUidSession();
                session.openid = "anchor";
                return session;
            }

            public Object getAppInfo(String cmd) {
                return "";
            }
        }, false);
    }

    /**
     * Applies for a room and blocks until the loopback server answers; callers pass distinct game
     * ids so per-game preference files don't overlap between tests.
     */
    private LiveApplyRspInfo apply(String gameId) throws Exception {
        CompletableFuture<LiveApplyRspInfo> applied = new CompletableFuture<>();
        new ApplyLive(app, "title", "about", gameId, 0).execute().subscribe(applied::complete, applied::completeExceptionally);
        return await(applied);
    }

    /**
     * Runs any interactor and blocks on its first emitted value; an error surfaces from await as
     * ExecutionException.
     */
    private static <T> T run(Usecase<T> usecase) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        usecase.execute().subscribe(done::complete, done::completeExceptionally);
        return await(done);
    }

    @Test
    public void roomIsAppliedStartedRenewedAndEnded() throws Exception {
        LiveApplyRspInfo info = apply("game1");
        LoopbackLiveServer.Room room = live.rooms.get(info.pid);
        assertEquals(room.sid, info.sid);
        assertEquals("rtmp://127.0.0.1/live/" + info.pid, info.pushUrl);
        assertEquals(3600, info.allotDuration);
        assertEquals(room.expireTs, info.expireTime);

        LiveDataManager data = LiveDataManager.getInstance();
        CompletableFuture<Integer> started = new CompletableFuture<>();
        data.startLive(info.pid, info.sid, info.pushUrl, info.playUrl, "my live", "", "game1", 720, 1500, 1280, 720, null, 0,
                (code, msg) -> started.complete(code));
        assertEquals(0, (int) await(started));
        assertTrue(room.started);
        assertEquals("my live", data.liveStartRspInfo.shareTitle);

        // renewLive has no callback, so the test polls the field that the response fills in.
        data.renewLive(info.pid, 60);
        waitFor(() -> data.liveRenewRspInfo != null);
        assertEquals(60, data.liveRenewRspInfo.allotDuration);
        assertEquals(room.expireTs, data.liveRenewRspInfo.expireTime);

        CompletableFuture<Integer> ended = new CompletableFuture<>();
        data.endLive(info.pid, (code, msg) -> ended.complete(code));
        assertEquals(0, (int) await(ended));
        assertTrue(room.ended);
    }

    @Test
    public void serverErrorReachesTheListenersWithItsCode() throws Exception {
        CompletableFuture<String> serverError = new CompletableFuture<>();
        LiveSdkManager.getInstance().setErrorEventListener(new IErrorEvent() {
            public void onWnsSuccess(String cmd, long begin, long end) { }
            public void onWnsError(int code, String cmd, long begin, long end) { }
            public void onServerRequest(String cmd) { }
            public void onServerError(int code, String cmd) { serverError.complete(code + " " + cmd); }
        });
        CompletableFuture<Integer> ended = new CompletableFuture<>();
        // An unknown pid makes the server fail with ERROR_NO_ROOM, which must reach both the end
        // callback and onServerError, along with the command name.
        LiveDataManager.getInstance().endLive("no-such-pid", (code, msg) -> ended.complete(code));
        assertEquals(LoopbackLiveServer.ERROR_NO_ROOM, (int) await(ended));
        assertEquals(LoopbackLiveServer.ERROR_NO_ROOM + " pgg_qcloud_live_on_off_svr.live_end", await(serverError));
        // Cleared so later tests don't report into this test's completed future.
        LiveSdkManager.getInstance().setErrorEventListener(null);
    }

    @Test
    public void modelAndUserConfigAreCachedInTheGamePreferences() throws Exception {
        // Version 7 is stored in the game's model preferences; a later answer with the same
        // version must not replace the cached JSON.
        live.modelConfig = new SGetModelConfRsp("{\"captureMode\":5,\"liveFrameRate\":30}", 7);
        assertEquals(5, apply("game2").modelConfigInfo.captureMode);
        // The preference file name is the prefix with the game id appended, here
        // "sdk_model_configgame2".
        SharedPreferences model = app.getSharedPreferences("sdk_model_config" + "game2", 0);
        assertEquals(7, model.getInt("key_version", 0));
        LiveDataManager data = LiveDataManager.getInstance();
        // Dropping the in-memory copy makes getModelConfigInfo rebuild it from preferences, so 30
        // proves the whole JSON was cached.
        data.modelConfig = null;
        assertEquals(30, data.getModelConfigInfo("game2", app).liveFrameRate);
        // the same version again: the cached copy stands, the server's answer is not parsed again
        live.modelConfig = new SGetModelConfRsp("{\"captureMode\":6}", 7);
        assertEquals(5, apply("game2").modelConfigInfo.captureMode);
        // Reset so other tests' applies get the server's default model answer.
        live.modelConfig = null;

        live.userConfig = new SGetUserConfRsp(0, 1, 2, Map.of("userConfig", "{\"fpsThreshold\":25}"), 0, 0);
        data.getUserConfig("game2");
        // getUserConfig answers asynchronously, so the test waits for the response field to be
        // set.
        waitFor(() -> data.userConfigRspInfo != null);
        assertEquals(25, data.userConfig.fpsThreshold);
        SharedPreferences user = app.getSharedPreferences("sdk_user_config" + "game2", 0);
        // The defaults passed are the opposite of the expected values, so both assertions pass
        // only if the keys were actually written.
        assertTrue(user.getBoolean("dump_yuv_enable", false));
        assertFalse(user.getBoolean("dump_flv_enable", true));
        // With both in-memory fields cleared, getUserConfigInfo and getDumpYUVEnable must read
        // back from the game's user preferences.
        data.userConfigRspInfo = null;
        data.userConfig = null;
        assertEquals(25, data.getUserConfigInfo("game2").fpsThreshold);
        assertTrue(data.getDumpYUVEnable("game2"));
    }

    @Test
    public void commentPollingHandsEachNewCommentToTheListenerOnce() throws Exception {
        String pid = apply("game3").pid;
        List<String> seen = new CopyOnWriteArrayList<>();
        // A singleton; the listener added here stays registered with it after this test.
        DanmakuLoader loader = DanmakuLoader.getInstance(app);
        loader.addDanmakuLoadListener((p, scenes, detail) -> {
            for (VideoDanmaku d : detail.videoDanmakus) {
                seen.add(d.nick + ": " + d.msgContent);
            }
        });
        live.postComment(pid, 7, "ann", "hello");
        live.postComment(pid, 8, "bob", "hi");
        // startLoad returns true when a polling loop was started for this pid and scene.
        assertTrue(loader.startLoad(pid, VideoDanmaku.SCENES_GAME_SDK));
        waitFor(() -> seen.size() == 2);
        live.postComment(pid, 7, "ann", "again");
        waitFor(() -> seen.size() == 3);
        // Waits for at least two more polls after the third comment, so a loop that re-delivered
        // old comments would have done so before the list is checked.
        int polls = live.calls.size();
        waitFor(() -> live.calls.size() > polls + 1);
        loader.stopLoad(pid, VideoDanmaku.SCENES_GAME_SDK);
        assertEquals(List.of("ann: hello", "bob: hi", "ann: again"), seen);

        // started again at once, the stopped loop's pending poll ends, so a new comment still comes once
        assertTrue(loader.startLoad(pid, VideoDanmaku.SCENES_GAME_SDK));
        live.postComment(pid, 8, "bob", "late");
        waitFor(() -> seen.contains("bob: late"));
        // More than three further polls give any leftover loop time to hand "bob: late" over a
        // second time.
        int later = live.calls.size();
        waitFor(() -> live.calls.size() > later + 3);
        loader.stopLoad(pid, VideoDanmaku.SCENES_GAME_SDK);
        assertEquals(1, Collections.frequency(seen, "bob: late"));
    }

    @Test
    public void adminsAreAddedAndCancelledAndABanIsKeptInItsRoom() throws Exception {
        assertEquals(0, (int) run(new LiveAddAdmin(1, 7)));
        run(new LiveAddAdmin(1, 8));
        // After adding 7 and 8 under key 1 and cancelling 7, only 8 remains in that set.
        run(new LiveCancelAdmin(1, 7));
        assertEquals(Set.of(8L), live.admins.get(1L));

        String pid = apply("game4").pid;
        // The ban is stored in the room under the banned user 9, with the type and duration passed
        // in.
        assertEquals(0, (int) run(new LiveSilenceUser(1, 2, pid, 9, 600)));
        assertEquals(2, live.rooms.get(pid).banned.get(9L).banned_type);
        assertEquals(600, live.rooms.get(pid).banned.get(9L).duration);
        // For an unknown pid the interactor's error carries the server's code inside a
        // WnsBusinessException.
        ExecutionException e = assertThrows(ExecutionException.class, () -> run(new LiveSilenceUser(1, 2, "no-such-pid", 9, 600)));
        assertEquals(LoopbackLiveServer.ERROR_NO_ROOM, ((WnsBusinessException) e.getCause()).getErrorCode());
    }

    @Test
    public void coverPictureSetForTheAnchorComesBack() throws Exception {
        live.coverPics.put(5L, new SGetShowCoverPicRsp("http://127.0.0.1/cover5.png", "", 1, "ok", (byte) 200));
        ShowCoverInfo cover = run(new GetShowCoverPic(5, "game5"));
        assertEquals("http://127.0.0.1/cover5.png", cover.url);
        assertEquals(200, cover.can_live_start);
        // An anchor with no stored cover still gets an answer, with an empty URL.
        assertEquals("", run(new GetShowCoverPic(6, "game5")).url);
    }

    @Test
    public void errorReportGoesUnderTheReportCommand() throws Exception {
        ErrorFields error = new ErrorFields(ErrorFields.ERROR_TYPE_TX_CLOUD).setErrorCode(-1307).setRequestCmd("push");
        ReportUtil.reportErrorMessage(error);
        waitFor(() -> !live.reports.isEmpty());
        assertTrue(live.reports.get(0), live.reports.get(0).contains("\"error_code\":-1307"));
        // The call log entry pairs the request's WNS command with the function name, so the report
        // must travel under the report command.
        assertTrue(live.calls.contains("pggreport_release.bin pgg_qcloud_live_manage_mt_svr.report"));
    }
}
