/*
 * Captures the device screen through MediaProjection into an ImageReader and hands each frame to
 * the registered frame listener. The expected order is setup, which builds the ImageReader, then
 * startProjectPermissionGrant, whose result arrives later in mPermissionCallback and yields the
 * MediaProjection, then startGrabbing, which mirrors the screen into the reader's surface.
 * onImageAvailable copies plane 0 of every image into one reused direct buffer and passes it, with
 * a shared FrameFormat, to the listener. stopGrabbing releases the display and closes the reader,
 * so setup must run again before another start can succeed.
 */
package com.tencent.qgame.live.media.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.ProjectionPermissionGrantActivity;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionGrabber extends ScreenGrabber implements ImageReader.OnImageAvailableListener {

    private static final String TAG = "MediaProjectionGrabber";
    /**
     * Gap in milliseconds between two images above which a frame counts as late.
     */
    private static final long FRAME_INTERVAL = 60L;
    /**
     * Number of consecutive late frames after which a device report is sent, once.
     */
    private static final int LONG_INERVAL_FRAME_COUNTER_THREHOLD = 100;

    /**
     * Guards mListener between the setter and the thread that delivers images.
     */
    private final Object mListenerLock = new Object();

    private volatile Context mContext;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private volatile OnPermissionResultListener mPermissionListener;
    /**
     * Placeholder dpi until setup reads the real display density.
     */
    private int mScreenDensity = 320;
    private volatile ImageReader mImageReader;
    private ByteBuffer mBufferCopy;
    private FrameFormat mFrameFormat;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Counts SecurityException failures in createVirtualDisplay; reset on success and on the
     * second failure.
     */
    private int mRetryCreateDisplayCount = 0;
    /**
     * Wall-clock time of the previous image, or -1 before the first one so no interval is
     * measured.
     */
    private long lastImageAvailableTs = -1;
    private int longFrameIntervalCounter;

    /**
     * Returns false without touching any state when the base setup fails or context is null.
     * Otherwise it stores the context and listener and creates the ImageReader at the grab size,
     * with pixel format and queue depth taken from the model config for the current game id.
     */
    public boolean setup(Context context, int screenWidth, int screenHeight, int w, int h,
                         OnPermissionResultListener listener) {
        if (super.setup(screenWidth, screenHeight, w, h) && context != null) {
            mContext = context;
            this.setPermissionResultListener(listener);

            ModelConfig mConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId(), context);
            mImageReader = ImageReader.newInstance(mGrabWidth, mGrabHeight, mConfig.projectionPixelFormat, mConfig.maxImages);
            mScreenDensity = DeviceInfoUtil.getDisplayDpi(context);

        } else {
            return false;
        }
        return true;
    }

    /**
     * Stops and drops the MediaProjection; the virtual display and ImageReader are left for
     * stopGrabbing.
     */
    @Override
    public void release() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
            mMediaProjectionManager = null;
        }
    }

    @Override
    public boolean startGrabbing() {
        // Fails until the permission flow has produced a MediaProjection, and while a display is
        // already running.
        return createVirtualDisplay();
    }

    /**
     * Launches the grant activity with mPermissionCallback as an extra so it can post its result
     * back. It always returns false because the outcome is only known later in that callback.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public boolean startProjectPermissionGrant() {
        Intent permissionGrantIntent = new Intent(mContext, ProjectionPermissionGrantActivity.class);
        permissionGrantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        permissionGrantIntent.putExtra("PermissionGrantCallback", mPermissionCallback);
        try {
            mContext.startActivity(permissionGrantIntent);
        } catch (Exception e) {
            LiveLog.e(TAG, e, "start grant permission failed!");
        }

        return false;
    }

    @Override
    public boolean stopGrabbing() {
        return releaseVirtualDisplay();
    }

    /**
     * Create virtual display
     */
    private boolean createVirtualDisplay() {
        // Nothing is created when a display already exists, when the reader was closed by
        // stopGrabbing, or before permission produced a projection.
        if (mVirtualDisplay != null
                || mImageReader == null
                || mMediaProjection == null) {
            return false;
        }

        try {
            // The uptime suffix gives each display a distinct name; AUTO_MIRROR copies the default
            // screen into the ImageReader surface at the grab size.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    "ScreenCapture" + SystemClock.uptimeMillis(),
                    mGrabWidth, mGrabHeight, mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(),
                    null,
                    null
            );
            mRetryCreateDisplayCount = 0;
            LiveLog.i(TAG, "createVirtualDisplay, width=", mGrabWidth, ", height=" + mGrabHeight, ", density=", mScreenDensity);
        } catch (Exception e) {
            // A SecurityException relaunches the permission flow, and the counter restarts after
            // two consecutive failures. Every failure returns false, so the caller must call
            // startGrabbing again after a new grant.
            if (e instanceof SecurityException) {
                LiveLog.d(TAG, "createVirtualDisplay SecurityException, renew ProjectPermissionGrant");
                startProjectPermissionGrant();
                mRetryCreateDisplayCount++;
                if (mRetryCreateDisplayCount == 2) {
                    mRetryCreateDisplayCount = 0;
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    private boolean releaseVirtualDisplay() {
        // Returning false here makes a second stopGrabbing a no-op.
        if (mVirtualDisplay == null) {
            LiveLog.d(TAG, "Virtual Display already released.");
            return false;
        }

        mVirtualDisplay.release();
        mVirtualDisplay = null;

        // When mHandler exists the reader is closed there instead of inline, so the close runs
        // after work already queued on that handler.
        if (mHandler == null) {
            onCloseImageReader();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCloseImageReader();
                }
            });
        }

        LiveLog.d(TAG, "Release Virtual Display");
        return true;
    }

    /**
     * The listener is stored under mListenerLock because onImageAvailable reads it on the handler
     * thread. setup must come first; without an ImageReader only an error is logged and no images
     * arrive.
     */
    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        synchronized (mListenerLock) {
            super.setOnFrameAvailableListener(listener, handler);
        }

        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(this, handler);
            LiveLog.d(TAG, "setOnFrameAvailableListener");
        } else {
            LiveLog.e(TAG, "ImageReader is null!");
        }
    }

    public void setPermissionResultListener(OnPermissionResultListener listener) {
        mPermissionListener = listener;
    }

    /**
     * Runs on the handler passed to setOnFrameAvailableListener. While no listener is set, images
     * are left in the reader and only a warning is logged.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        OnFrameAvailableListener listener = null;
        synchronized (mListenerLock) {
            listener = mListener;
        }

        if (listener == null) {
            LiveLog.w(TAG, "onImageAvailable, no listener!");
            return;
        }

        // Each gap over 60 ms raises the counter and any shorter gap resets it; for example 100
        // gaps of 70 ms in a row trigger one report with error code 2000 and the device build
        // fields. Once the counter reaches 100 it stays there, so the report is sent at most once
        // per instance.
        if (lastImageAvailableTs != -1) {
            long interval = System.currentTimeMillis() - lastImageAvailableTs;
            if (interval > FRAME_INTERVAL) {
                if (longFrameIntervalCounter < LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                    longFrameIntervalCounter++;
                    if (longFrameIntervalCounter == LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                        LiveLog.w(TAG, "onImageAvailable, frame interval too long BRAND=", Build.BRAND, "MODEL=", Build.MODEL, "HARDWARE=", Build.HARDWARE, "FINGERPRINT:", Build.FINGERPRINT);
                        ErrorFields errorFields = new ErrorFields();
                        errorFields.errorCode = 2000;
                        errorFields.extras[0] = Build.BRAND;
                        errorFields.extras[1] = Build.MODEL;
                        errorFields.extras[2] = Build.HARDWARE;
                        errorFields.extras[3] = Build.FINGERPRINT;
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(errorFields);
                    }
                }
            } else {
                if (longFrameIntervalCounter < LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                    longFrameIntervalCounter = 0;
                }
            }
        }
        lastImageAvailableTs = System.currentTimeMillis();

        // acquireNextImage returns null when no new image is queued.
        Image image = reader.acquireNextImage();
        if (image == null) {
            LiveLog.e(TAG, "Can't acquire next image!");
        } else {
            Image.Plane plane[] = image.getPlanes();
            if (plane[0] == null) {
                LiveLog.e(TAG, "Image hasn't any plane!");
            } else {
                ByteBuffer rawDataBuffer = plane[0].getBuffer();
                int pixelStride = plane[0].getPixelStride();
                int rowStride = plane[0].getRowStride();
                // Converts the stride from bytes to pixels, e.g. rowStride 2880 with 4 bytes per
                // pixel gives 720, which can exceed the width because of row padding.
                int stride = rowStride / pixelStride;
                // One FrameFormat is reused for every frame; format 1 is the value
                // RawVideoRecorder converts with ARGBToI420.
                if (mFrameFormat == null) {
                    mFrameFormat = new FrameFormat(image.getWidth(), image.getHeight(), stride, 1);
                } else {
                    mFrameFormat.width = image.getWidth();
                    mFrameFormat.height = image.getHeight();
                    mFrameFormat.stride = stride;
                    mFrameFormat.format = 1;
                }
                SystemClock.uptimeMillis();
                // Marks a fresh frame; RawVideoRecorder sets produced back to true once it encodes
                // it and treats later ticks as repeats.
                mFrameFormat.produced = false;

                // copy to a new buffer
                if (mBufferCopy == null) {
                    // Sized once from the first image's buffer capacity and reused for all later
                    // frames.
                    mBufferCopy = ByteBuffer.allocateDirect(rawDataBuffer.capacity());
                }

                // Close the image as soon as possible.
                if (mImageReader != null) {
                    // Copying lets the Image close at once, so the reader's limited slots
                    // (maxImages) are not held while the listener works. rewind restores the
                    // source position, and flip makes the copy readable from 0 to the copied
                    // length.
                    mBufferCopy.put(rawDataBuffer);
                    rawDataBuffer.rewind();
                    image.close();
                    image = null;

                    mBufferCopy.flip();
                } else {
                    LiveLog.w(TAG, "Image available but ImageReader already closed!");
                }

                // notify
                listener.onFrameAvailable(mBufferCopy, mFrameFormat);
            }

            // Some image not closed!
            if (image != null) {
                // Closes the image on the paths where it was not closed after copying.
                image.close();
            }
        }
    }

    /**
     * Clears the volatile field before closing so other threads see null rather than a closed
     * reader.
     */
    private void onCloseImageReader() {
        if (mImageReader != null) {
            ImageReader reader = mImageReader;
            mImageReader = null;
            reader.close();
            LiveLog.i(TAG, "Release ImageReader");
        }
    }

    /**
     * Receives the grant activity's result. Only RESULT_OK with a "ResultIntent" extra creates the
     * MediaProjection and reports a grant; any other outcome reports a denial to
     * mPermissionListener.
     */
    private ResultReceiver mPermissionCallback = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == Activity.RESULT_OK) {
                LiveLog.i(TAG, "onProjectionPermissionGrantResult, success!");
                Intent dataIntent = resultData.getParcelable("ResultIntent");
                if (dataIntent != null) {
                    if (mMediaProjectionManager == null) {
                        mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    }
                    mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, dataIntent);
                    if (mPermissionListener != null) {
                        mPermissionListener.onProjectionPermissionGrant();
                    }
                    return;
                }
            }

            LiveLog.w(TAG, "onProjectionPermissionGrantResult, user refused!");
            if (mPermissionListener != null) {
                mPermissionListener.onProjectionPermissionDenial();
            }
        }
    };

    /**
     * Only logs virtual display state changes; the grabber is held through a WeakReference so the
     * callback does not keep it reachable.
     */
    static class VirtualDisplayCallback extends VirtualDisplay.Callback {

        private WeakReference<MediaProjectionGrabber> mGrabberRef;

        public VirtualDisplayCallback(MediaProjectionGrabber grabber) {
            mGrabberRef = new WeakReference<MediaProjectionGrabber>(grabber);
        }

        @Override
        public void onStopped() {
            super.onStopped();
            LiveLog.d(TAG, "VirtualDisplay onStopped");
        }

        @Override
        public void onPaused() {
            super.onPaused();
            LiveLog.d(TAG, "VirtualDisplay onPaused");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            LiveLog.d(TAG, "VirtualDisplay onResumed");
        }
    }

    /**
     * Told whether the user granted screen capture; after a grant, startGrabbing can create the
     * display.
     */
    public interface OnPermissionResultListener {
        void onProjectionPermissionGrant();

        void onProjectionPermissionDenial();
    }
}
