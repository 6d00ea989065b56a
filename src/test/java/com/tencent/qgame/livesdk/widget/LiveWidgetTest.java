package com.tencent.qgame.livesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.loopback.LoopbackLiveServer;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.service.WnsMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The floating widget of the live process: comments from the live core, folding, the end and camera buttons. */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetTest {
    private static LoopbackWnsServer wns;
    private static LoopbackLiveServer live;
    private Application app;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().setApplication(app);
        if (wns != null) {
            return;
        }
        wns = new LoopbackWnsServer();
        live = new LoopbackLiveServer();
        wns.handler = live;
        WnsMain main = Robolectric.buildService(WnsMain.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class), main.onBind(null));
        WnsClientFactory.getThirdPartyWnsService().setDebugIp("127.0.0.1", wns.getPort());
        LiveSdkManager.getInstance().setWnsCmd("1000", 0);
        LiveSdkManager.getInstance().initLiveSDK(1000, app, new IAppData() {
            public String getWnsCmd(String cmd) {
                return LiveSdkManager.getInstance().getWnsCmd();
            }

            public Object getUidSession() {
                SUidSession session = new SUidSession();
                session.openid = "anchor";
                return session;
            }

            public Object getAppInfo(String cmd) {
                return "";
            }
        }, false);
    }

    /** The widget goes as the live process ends it when the broadcast closes. */
    @After
    public void destroyWidget() {
        WidgetManager.getInstance().destroyWidget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The widget as the live process shows it once live: made, given the room, shown. */
    private LiveWidget showWidget(String pid) throws Exception {
        WidgetManager.getInstance().createWidget();
        WidgetManager.getInstance().initWidget(new Intent().putExtra("KeyProgramId", pid));
        WidgetManager.getInstance().showWidget();
        waitFor(() -> WidgetManager.getInstance().getWidget() != null && WidgetManager.getInstance().getWidget().isShown());
        return WidgetManager.getInstance().getWidget();
    }

    private static List<String> rows(View widget) {
        RecyclerView list = widget.findViewById(R.id.list_chat);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row).getText().toString());
        }
        return rows;
    }

    @Test
    public void twoCommentsFromTheLiveCoreAppearInTheWidgetList() throws Exception {
        CompletableFuture<LiveApplyRspInfo> applied = new CompletableFuture<>();
        new ApplyLive(app, "title", "about", "game1", 0).execute().subscribe(applied::complete, applied::completeExceptionally);
        waitFor(applied::isDone);
        String pid = applied.get(1, TimeUnit.SECONDS).pid;
        LiveWidget widget = showWidget(pid);
        LiveBroadcastManager manager = LiveBroadcastManager.instance();
        manager.setContext(app);
        manager.setCommentReceiveListener(null);
        manager.setmDanmakuLoadListener(widget);
        live.postComment(pid, 7, "ann", "hello");
        live.postComment(pid, 8, "bob", "hi");
        assertTrue(DanmakuLoader.getInstance(app).startLoad(pid, VideoDanmaku.SCENES_GAME_SDK));
        waitFor(() -> rows(widget).contains("bob：hi"));
        List<String> rows = rows(widget);
        assertEquals(List.of("ann：hello", "bob：hi"), rows.subList(rows.size() - 2, rows.size()));
        // the three tips of the start, then the two comments
        assertEquals(5, ((RecyclerView) widget.findViewById(R.id.list_chat)).getAdapter().getItemCount());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) widget.getLayoutParams()).type);
    }

    @Test
    public void foldEndAndCameraButtons() throws Exception {
        LiveWidget widget = showWidget("pid-fold");
        List<String> tips = rows(widget);
        assertEquals(3, tips.size());
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) widget.getLayoutParams();
        int unfolded = window.height;

        widget.findViewById(R.id.container_fold).performClick();
        waitFor(() -> widget.findViewById(R.id.list_chat).getVisibility() == View.GONE && window.height < unfolded);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.container_fold_danmaku).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.container_menu).getVisibility());
        widget.findViewById(R.id.container_fold).performClick();
        waitFor(() -> widget.findViewById(R.id.container_menu).getVisibility() == View.VISIBLE && window.height == unfolded);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.list_chat).getVisibility());

        // ending soon after the start asks first
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        widget.findViewById(R.id.container_end_live).performClick();
        DialogWidget dialog = (DialogWidget) windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("结束提醒", ((TextView) dialog.findViewById(R.id.widget_dialog_title)).getText().toString());
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        assertFalse(windows.getViews().contains(dialog));
        assertTrue(widget.isShown());

        // no camera on this device: the overlay does not open
        widget.findViewById(R.id.container_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CameraPreviewWidget.isCameraOpen());
        assertEquals("摄像头打开失败:请确认获取了相机权限或者关闭系统相机后重试", ShadowToast.getTextOfLatestToast());
    }
}
