/*
 * Shows the camera preview in a floating window added through the window manager, with one shared
 * instance driven by static helpers. showWidget, hideWidget, pauseCameraView and resumeCameraView
 * post their work to a main-thread handler; showWidget inflates the instance and calls initUI on
 * first use. show sizes the window for the current orientation, adds it and opens the current
 * camera, and hide closes the camera and removes the window. While mIsDisplay is set, the surface
 * and configuration callbacks reopen or close the camera. Clicking the window switches between the
 * front and back cameras.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.event.CameraEvent;
import com.tencent.qgame.livesdk.util.CameraUtil;
import com.tencent.qgame.livesdk.util.SystemUtil;

/**
 * 直播开启时，展示摄像头的布局
 */
public class CameraPreviewWidget extends DragableWidget
        implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraPreviewWidget";

    private SurfaceView mCameraPreview;
    private SurfaceHolder mPreviewHolder;

    /**
     * True only from a successful addView in show until the matching hide. The static helpers and
     * surface callbacks use it to decide whether the camera should run.
     */
    private boolean mIsDisplay;

    private int mCurrentCameraId;
    private int mFrontCameraId;
    private int mBackCameraId;

    /**
     * Set once openCamera has started a preview and cleared by closeCamera. openCamera checks it
     * to release the earlier camera before opening another.
     */
    private boolean mCameraOpen;
    private Camera mCamera;

    /**
     * The one instance behind all static helpers. It is created by the first showWidget, and no
     * method here resets it.
     */
    private static CameraPreviewWidget sWidget;
    private Context mContext;

    /**
     * 主线程handler
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static int sDefaultPortraitX;
    private static int sDefaultPortraitY;
    private static int sDefaultPortraitWidth;
    private static int sDefaultPortraitHeight;

    private static int sDefaultLandX;
    private static int sDefaultLandY;
    private static int sDefaultLandWidth;
    private static int sDefaultLandHeight;

    // 默认的横竖屏位置和大小，-1 表示竖屏 x 坐标待首次显示时计算
    static {
        // Runs once when the class loads and reads the application from LiveSdkManager, so the
        // application must be set before this class is first used.
        Context context = LiveSdkManager.getInstance().getApplication();
        Resources resources = context.getResources();
        sDefaultPortraitX = -1;
        sDefaultPortraitY = (int) DensityUtil.dp2px(context, 34);
        sDefaultPortraitWidth = (int) DensityUtil.dp2px(context, 105);
        sDefaultPortraitHeight = (int) DensityUtil.dp2px(context, 140);
        sDefaultLandX = (int) resources.getDimension(R.dimen.land_live_left_margin);
        sDefaultLandY = (int) DensityUtil.dp2px(context, 34);
        sDefaultLandWidth = (int) DensityUtil.dp2px(context, 164);
        sDefaultLandHeight = (int) DensityUtil.dp2px(context, 124);
    }

    public CameraPreviewWidget(Context context) {
        this(context, null);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    /**
     * Must run after inflation and before show: it looks up the preview SurfaceView and registers
     * this widget for its surface callbacks. The front camera is the starting camera.
     */
    public void initUI() {

        setOnClickListener(this);

        mCameraPreview = (SurfaceView) findViewById(R.id.preview_camera);

        mPreviewHolder = mCameraPreview.getHolder();
        mPreviewHolder.addCallback(this);
        mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mFrontCameraId = mCurrentCameraId = CameraUtil.getFrontCameraId();
        mBackCameraId = CameraUtil.getBackCameraId();
    }

    @Override
    public void show() {
        // If the widget is already shown or still attached to a window, there is nothing to add.
        if (mIsDisplay || getParent() != null) {
            return;
        }

        LiveLog.d(TAG, "show");

        updateLayoutParams();
        // A failed addView is logged and show returns without setting mIsDisplay or opening the
        // camera.
        try {
            mWindowManager.addView(this, mParams);
        } catch (Exception e) {
            LiveLog.e(TAG, "Add view failed", e);
            return;
        }

        mIsDisplay = true;
        // If the camera cannot open, hide releases it, clears mIsDisplay and removes the window,
        // so showWidget sees mIsDisplay false and posts no event.
        if (!openCamera(mCurrentCameraId)) {
            hide();
        }

    }

    /**
     * 横竖屏播放时（横屏全屏播放），则需要调整布局位置
     */
    private void updateLayoutParams() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The portrait x depends on screen width, so it is worked out on the first portrait
            // show and then kept. For example, a 1080 px screen at 3x density gives 1080 - 315 -
            // 90 = 675.
            if (sDefaultPortraitX == -1) {
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                int dragRight = (int) DensityUtil.dp2px(mContext, 30);
                sDefaultPortraitX = width - sDefaultPortraitWidth - dragRight;
            }

            mParams.x = sDefaultPortraitX;
            mParams.y = sDefaultPortraitY;
            mParams.width = sDefaultPortraitWidth;
            mParams.height = sDefaultPortraitHeight;
        } else {
            // Landscape uses a fixed left margin from resources and a wider, shorter box.
            mParams.x = sDefaultLandX;
            mParams.y = sDefaultLandY;
            mParams.width = sDefaultLandWidth;
            mParams.height = sDefaultLandHeight;
        }
    }

    @Override
    public void hide() {
        // Skipped unless the widget is shown and attached, so repeated hides do nothing.
        if (!mIsDisplay || getParent() == null) {
            return;
        }

        LiveLog.d(TAG, "hide");

        // mIsDisplay is cleared before the window is removed, so a surfaceDestroyed that follows
        // does not close the camera a second time.
        closeCamera();
        mIsDisplay = false;
        mWindowManager.removeViewImmediate(this);
    }

    private boolean openCamera(int id) {
        LiveLog.d(TAG, "openCamera");

        boolean ret = true;
        // A camera id cannot be opened again while it is held, so the current camera is released
        // first.
        if (mCameraOpen) {
            closeCamera();
        }
        try {
            mCamera = Camera.open(id);
            mCamera.setPreviewDisplay(mPreviewHolder);
            CameraUtil.configCamera(id, mCamera, 0, 0);
            mCamera.startPreview();
            // Set only after the preview has started. Any failure above leaves it false, shows a
            // toast and returns false.
            mCameraOpen = true;
        } catch (Exception e) {
            LiveLog.e(TAG, "Open Camera failed", e);
            ret = false;
            Toast.makeText(mContext, "摄像头打开失败:请确认获取了相机权限或者关闭系统相机后重试", Toast.LENGTH_SHORT).show();

        }
        return ret;
    }

    private void closeCamera() {
        LiveLog.d(TAG, "closeCamera");

        // If release throws, the error is only logged and mCamera keeps its reference, but
        // mCameraOpen is still cleared.
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                LiveLog.e(TAG, "Close camera exception", e);
            }
        }
        mCameraOpen = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceCreated, mIsDisplay=", mIsDisplay);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LiveLog.d(TAG, "surfaceChanged, mIsDisplay=", mIsDisplay);

        // While shown, each surface change reopens the camera so the preview binds to the new
        // surface; openCamera releases the old camera first.
        if (mIsDisplay) {
            openCamera(mCurrentCameraId);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LiveLog.d(TAG, "onConfigurationChanged, mIsDisplay=", mIsDisplay);

        super.onConfigurationChanged(newConfig);

        // Only while shown, the window is resized for the new orientation and the camera is
        // reopened so its preview is configured again.
        if (mIsDisplay) {
            // 横竖屏切换时，更新布局
            updateLayoutParams();
            mWindowManager.updateViewLayout(this, mParams);

            // 重新设置正确的预览比例
            openCamera(mCurrentCameraId);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceDestroyed, mIsDisplay=", mIsDisplay);

        // Releases the camera when its surface goes away while shown; surfaceChanged opens it
        // again if the surface comes back.
        if (mIsDisplay) {
            closeCamera();
        }
    }

    public static void showWidget() {
        LiveLog.d(TAG, "showWidget");

        // Posted to the main looper so the window and camera are handled on the UI thread,
        // whatever thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget == null) {
                    // Inflated with the application context and no parent; the cast works only if
                    // the layout's root element is a CameraPreviewWidget.
                    sWidget = (CameraPreviewWidget)LayoutInflater.from(LiveSdkManager.getInstance().getApplication()).inflate(R.layout.widget_camera_preview, null);
                    sWidget.initUI();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KitKat and later, a missing floating-window permission only shows a
                        // hint toast; show still runs.
                        if (!SystemUtil.isPermissionGranted(LiveSdkManager.getInstance().getApplication())) {
                            Toast.makeText(LiveSdkManager.getInstance().getApplication(),
                                    "如果摄像头无法显示，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                if (!sWidget.mIsDisplay) {
                    sWidget.show();

                    // CameraEvent(true) is posted only if show really displayed the widget and
                    // opened the camera.
                    if (sWidget.mIsDisplay) {
                        RxBus.getInstance().post(new CameraEvent(true));
                    }
                }
            }
        });
    }

    public static void hideWidget() {
        LiveLog.d(TAG, "hideWidget");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The hide and CameraEvent(false) happen only while the widget is shown, so extra
                // calls post nothing.
                if (sWidget != null && sWidget.mIsDisplay) {
                    sWidget.hide();
                    RxBus.getInstance().post(new CameraEvent(false));
                }
            }
        });
    }

    public static void pauseCameraView() {
        LiveLog.d(TAG, "hideCameraView");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget != null) {
                    sWidget.pause();
                }
            }
        });
    }

    public static void resumeCameraView() {
        LiveLog.d(TAG, "resumeCameraView");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget != null) {
                    sWidget.resume();
                }
            }
        });
    }

    /**
     * Changes visibility only and acts on the shared instance, not on this. The camera keeps
     * running and mIsDisplay is unchanged.
     */
    @Override
    public void pause() {
        sWidget.setVisibility(GONE);
    }

    @Override
    public void resume() {
        sWidget.setVisibility(VISIBLE);
    }

    public static boolean isCameraOpen(){
        // False until the first showWidget has run on the main thread.
        return sWidget == null ? false : sWidget.mIsDisplay;
    }

    public static void showOrHideWidget(){
        // The choice is read from mIsDisplay now, on the caller's thread, while the chosen show or
        // hide runs later on the main thread.
        if(isCameraOpen()){
            hideWidget();
        }else{
            showWidget();
        }
    }

    @Override
    public void onClick(View v) {

        LiveLog.d(TAG, "onClick");

        switchCamera();

    }

    /**
     * Releases the current camera, then opens the other one with open(). mCurrentCameraId changes
     * only on success, and an id that matches neither front nor back opens nothing.
     */
    private void switchCamera() {
        boolean success = true;
        // 先释放当前摄像头
        try {
            // Errors while releasing are ignored, so the switch still tries the other camera.
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
        }
        //切换前后摄像头
        if (mCurrentCameraId == mFrontCameraId) {
            success = open(mBackCameraId);
            if (success) {
                mCurrentCameraId = mBackCameraId;
            }
        } else {
            if (mCurrentCameraId == mBackCameraId) {
                success = open(mFrontCameraId);
                if (success) {
                    mCurrentCameraId = mFrontCameraId;
                }
            }
        }


    }

    /**
     * Like openCamera, except it neither releases a previous camera nor sets mCameraOpen, and its
     * toast asks the user to close the system camera.
     */
    private boolean open(int id) {


        boolean ret = true;
        try {
            mCamera = Camera.open(id);
            mCamera.setPreviewDisplay(mPreviewHolder);
            CameraUtil.configCamera(id, mCamera, 0, 0);
            mCamera.startPreview();
        } catch (Exception e) {
            LiveLog.e(TAG, "switch Camera failed", e);
            ret = false;
            Toast.makeText(mContext, "摄像头切换失败:请先关闭系统相机才能切换摄像头哟", Toast.LENGTH_SHORT).show();
        }

        return ret;
    }

    /**
     * Writes the size into the shared instance's mScreenWidth and mScreenHeight directly, not
     * through the handler. It has no effect until showWidget has created the instance.
     */
    public static void setDisplaySize(int width, int height) {
        if (sWidget != null) {
            sWidget.mScreenWidth = width;
            sWidget.mScreenHeight = height;
        }
    }

}
