/*
 * Tests the floating widget's buttons through the WidgetManager singleton without any game or live
 * process. Folding must hide the chat list and menu, show the folded danmaku bar and shrink the
 * window, and a second tap must restore it all. Ending soon after the start opens a reminder
 * dialog whose confirm button keeps the widget. With no camera registered, the camera button must
 * fail with a toast.
 */
package com.tencent.qgame.livesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The floating widget's buttons: folding, ending and the camera on a device without one. */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetTest {

    /**
     * Polls up to 400 times, each pass advancing the main looper by 20 ms of shadow time and
     * sleeping 20 ms of real time, so posted UI work and background threads both move on; the
     * condition is checked once more at the end, so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void foldEndAndCameraButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().setApplication(app);
        WidgetManager.getInstance().createWidget();
        WidgetManager.getInstance().initWidget(new Intent().putExtra("KeyProgramId", "pid1"));
        WidgetManager.getInstance().showWidget();
        waitFor(() -> WidgetManager.getInstance().getWidget() != null && WidgetManager.getInstance().getWidget().isShown());
        LiveWidget widget = WidgetManager.getInstance().getWidget();
        // the start's three tips
        assertEquals(3, ((RecyclerView) widget.findViewById(R.id.list_chat)).getChildCount());
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) widget.getLayoutParams();
        // The widget is added as an application overlay window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
        // The unfolded height is kept to check that folding shrinks the window and unfolding
        // restores exactly this height.
        int unfolded = window.height;

        widget.findViewById(R.id.container_fold).performClick();
        waitFor(() -> widget.findViewById(R.id.list_chat).getVisibility() == View.GONE && window.height < unfolded);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.container_fold_danmaku).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.container_menu).getVisibility());
        widget.findViewById(R.id.container_fold).performClick();
        waitFor(() -> widget.findViewById(R.id.container_menu).getVisibility() == View.VISIBLE && window.height == unfolded);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.list_chat).getVisibility());

        // ending soon after the start asks first; "go on" keeps the widget
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        widget.findViewById(R.id.container_end_live).performClick();
        // The reminder is the newest window view, added as a DialogWidget.
        DialogWidget dialog = (DialogWidget) windows.getViews().get(windows.getViews().size() - 1);
        // The title shows this is the reminder given when ending soon after the start.
        assertEquals("结束提醒", ((TextView) dialog.findViewById(R.id.widget_dialog_title)).getText().toString());
        // The dialog removes its own window when confirmed.
        dialog.findViewById(R.id.widget_dialog_confirm).performClick();
        assertFalse(windows.getViews().contains(dialog));
        assertTrue(widget.isShown());

        // no camera on this device: the overlay does not open
        widget.findViewById(R.id.container_camera).performClick();
        // No camera info was registered on this device, so opening the camera fails and a toast is
        // queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CameraPreviewWidget.isCameraOpen());
        assertEquals("摄像头打开失败:请确认获取了相机权限或者关闭系统相机后重试", ShadowToast.getTextOfLatestToast());
    }
}
