package com.tencent.qgame.livesdk.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

import com.tencent.qgame.live.LiveSdkManager;

/**
 * Finds the device's cameras and sets one up for the camera widget's preview.
 */
public class CameraUtil {

    public static int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * @return the first camera that faces that way, or -1 when there is none (opening -1 fails)
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Ids run from 0 to the count minus 1, and the first match wins when several cameras face
        // the same way.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Turns the preview upright for the screen's rotation. A width and height pick the supported
     * preview size of the nearest area; 0 keeps the camera's own size.
     */
    public static void configCamera(int id, Camera camera, int width, int height) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // Through the application, so no activity is needed.
        WindowManager windowManager = (WindowManager) LiveSdkManager.getInstance().getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // getRotation gives 0 to 3, so times 90 gives degrees. For a front camera at 270 with
        // rotation 0: (360 - 270) % 360 = 90. For a back camera at 90 with rotation 1: (90 - 90 +
        // 360) % 360 = 0.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        // The front camera's picture is mirrored, so it turns the other way.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360);
        // Only when both sizes are positive; otherwise the preview size stays as it is.
        if (width > 0 && height > 0) {
            Camera.Parameters params = camera.getParameters();
            Camera.Size nearest = null;
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                // By area: a request of 1280x720 (921,600) picks 1280x720 over 1920x1080. On a tie
                // the earlier size stays.
                if (nearest == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(nearest.width * nearest.height - width * height)) {
                    nearest = size;
                }
            }
            params.setPreviewSize(nearest.width, nearest.height);
            camera.setParameters(params);
        }
    }
}
