/*
 * Builds the live widget through the WidgetManager singleton on a device with a back camera at id
 * 0 and a front camera at id 1. The camera button is then tapped twice: the first tap must open
 * the front camera, add a CameraPreviewWidget window and swap the icon, and the second must close
 * it and restore the icon. The main looper is idled after each step because the widget and overlay
 * work is posted there.
 */
package com.tencent.qgame.livesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The camera overlay on a device with a back and a front camera, opened and closed from the widget's button. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewWidgetTest {

    @Test
    public void cameraButtonOpensTheFrontCameraOverlayAndClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().setApplication(app);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front camera gets the higher id, so a last-opened id of 1 shows the front one was
        // chosen, not simply the first.
        ShadowCamera.addCameraInfo(1, front);
        WidgetManager.getInstance().createWidget();
        // The widget is initialised with a program id before it is shown.
        WidgetManager.getInstance().initWidget(new Intent().putExtra("KeyProgramId", "pid1"));
        WidgetManager.getInstance().showWidget();
        shadowOf(Looper.getMainLooper()).idle();
        LiveWidget widget = WidgetManager.getInstance().getWidget();
        ImageView icon = widget.findViewById(R.id.icon_camera);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        widget.findViewById(R.id.container_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CameraPreviewWidget.isCameraOpen());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The overlay is the newest view added to the window manager.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(overlay instanceof CameraPreviewWidget);
        // The shadow drawable records the resource it was created from, so comparing resource ids
        // shows which icon the button is now showing.
        assertEquals(R.drawable.widget_icon_close_camera, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Thread.sleep(1000); // the button takes one tap a second
        widget.findViewById(R.id.container_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CameraPreviewWidget.isCameraOpen());
        // The check looks for the same overlay instance, so a new overlay left in its place would
        // still fail.
        assertFalse(windows.getViews().contains(overlay));
        assertEquals(R.drawable.widget_icon_open_camera, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
