/*
 * Drives the floating widget in the ":live" process from a game activity's QGameBridge, from the
 * start of the broadcast to its end. Comments posted to the loopback live server must show up as
 * chat rows, and danmaku hide and show must toggle the widget's visibility. showCamera and
 * hideCamera add and remove a CameraPreviewWidget window, the share button opens a dialog carrying
 * the live server's share config, and the end button's confirmation stops the broadcast. The
 * LoopbackLiveServer (rooms, share config) and the shadow window manager hold the state that the
 * assertions read back.
 */
package com.tencent.qgame.livesdk.ipc;

import static com.tencent.qgame.livesdk.ipc.LiveProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.livesdk.LiveApplication;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.tauth.Tencent;
import com.tencent.wns.loopback.LoopbackLiveServer;
import com.tencent.wns.loopback.LoopbackWnsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The floating widget, the camera overlay and the share from the game's bridge, with the widget in the ":live" process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveApplication.class)
public class LiveWidgetBridgeTest {

    @Test
    public void widgetCameraAndShareFromTheBridge() throws Exception {
        LoopbackWnsServer wns = new LoopbackWnsServer();
        LoopbackLiveServer live = new LoopbackLiveServer();
        wns.handler = live;
        // The title and target URL set here are what the share target must receive later in the
        // test.
        live.shareConfig = new SGetSdkShareConfigRsp("my live", "come and watch", "http://127.0.0.1/live/room", "");
        LiveProcess process = new LiveProcess(RuntimeEnvironment.getApplication(), wns);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // One front camera at id 0 gives the camera overlay a device to open.
        ShadowCamera.addCameraInfo(0, front);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QGameBridge bridge = new QGameBridge(game, "game1", "1000", 1280, 720, MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE, 16000, 0);
        List<Integer> states = new ArrayList<>();
        // Every status the bridge reports is collected, so the end of the test can wait for a
        // given one.
        bridge.setLiveStatusChangedListener(states::add);
        bridge.setCommentReceiveListener(list -> { });
        bridge.setDanmakuEnabled(true);
        LiveProcessServiceTest.setup(bridge);
        bridge.startLiveBroadcast("my live", "cover");
        // The live process's WidgetManager is only reachable as an Object here, so widget()
        // reaches its view by reflection.
        Object widgets = process.get("com.tencent.qgame.livesdk.widget.WidgetManager");
        waitFor(() -> widget(widgets) != null && widget(widgets).isShown());
        View widget = widget(widgets);
        // Only one broadcast was started, so the room map has exactly one key, the program id.
        String pid = live.rooms.keySet().iterator().next();
        live.postComment(pid, 7, "ann", "hello");
        live.postComment(pid, 8, "bob", "hi");
        // rows() reads only the children laid out so far, so this waits until the later comment
        // has been rendered, formatted as nick, full-width colon and text.
        waitFor(() -> rows(widget).contains("bob：hi"));
        // the start's three tips, then the two comments
        assertEquals(5, ((RecyclerView) widget.findViewById(R.id.list_chat)).getAdapter().getItemCount());

        bridge.hideDanmaku();
        waitFor(() -> widget.getVisibility() == View.GONE);
        bridge.showDanmaku();
        waitFor(() -> widget.getVisibility() == View.VISIBLE);

        // The shadow window manager records every view added as a window, which lets the camera
        // overlay and the end dialog be found.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        bridge.showCamera();
        // Overlays are matched by their simple class name, since the test only sees them as plain
        // views.
        waitFor(() -> windows.getViews().stream().anyMatch(v -> v.getClass().getSimpleName().equals("CameraPreviewWidget")));
        bridge.hideCamera();
        waitFor(() -> windows.getViews().stream().noneMatch(v -> v.getClass().getSimpleName().equals("CameraPreviewWidget")));

        // the widget's share button: the SDK's dialog over the game, with the live server's page
        widget.findViewById(R.id.container_share).performClick();
        // The share dialog is shown asynchronously, so the latest dialog is polled until it exists
        // and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_qq_friend).performClick();
        assertEquals("my live", Tencent.lastParams.getString("title"));
        assertEquals("http://127.0.0.1/live/room", Tencent.lastParams.getString("targetUrl"));
        // No answer was queued on the QQ stub, so the share reports failure, as it does in
        // ShareTest.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // the end button asks, and its "end the live" stops the broadcast
        widget.findViewById(R.id.container_end_live).performClick();
        // The end confirmation is the newest window view.
        View ask = windows.getViews().get(windows.getViews().size() - 1);
        // Here the cancel button is the dialog's end-the-live choice, while LiveWidgetTest shows
        // the confirm button keeping the live going.
        ask.findViewById(R.id.widget_dialog_cancel).performClick();
        // Status 8 from the listener is the signal to check that the server marked the room as
        // ended.
        waitFor(() -> states.contains(8));
        assertTrue(live.rooms.get(pid).ended);
    }

    /**
     * Calls getWidget by reflection and returns null until the manager has created the widget.
     */
    private static View widget(Object widgets) {
        return ReflectionHelpers.callInstanceMethod(widgets, "getWidget");
    }

    /**
     * Collects the text of the chat list's attached children only, so rows not yet laid out are
     * missing, and each child is cast to a TextView.
     */
    private static List<String> rows(View widget) {
        RecyclerView list = widget.findViewById(R.id.list_chat);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
