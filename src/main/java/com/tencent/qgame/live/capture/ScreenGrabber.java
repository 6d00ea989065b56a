/*
 * Base for screen capture sources. setup checks and stores the screen size and the target grab
 * size. Subclasses implement start, stop and release, and hand frames to a listener along with a
 * FrameFormat giving size, stride, format and timestamp. setOnFrameAvailableListener fixes the
 * Handler whose looper is meant to carry those deliveries.
 */
package com.tencent.qgame.live.capture;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public abstract class ScreenGrabber {

    private static final String TAG = "ScreenGrabber";

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mGrabWidth;
    protected int mGrabHeight;

    protected volatile Handler mHandler;
    protected OnFrameAvailableListener mListener;

    /**
     * Describes one delivered frame. pts and produced are left for the producer to fill in.
     */
    public static class FrameFormat {
        public int width;
        public int height;
        public int stride;
        public int format;

        public long pts;
        public boolean produced;

        public FrameFormat(int w, int h, int s, int f) {
            width = w;
            height = h;
            stride = s;
            format = f;
        }
    }

    public interface OnFrameAvailableListener {
        void onFrameAvailable(ByteBuffer frame, FrameFormat format);
    }

    public ScreenGrabber() {
    }

    /**
     * With a null handler, the caller's own looper is used and a new Handler is created on it. A
     * non-looper caller therefore gets IllegalArgumentException.
     */
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {

        mListener = listener;
        mHandler = handler;

        Looper looper = null;
        if (handler != null) {
            looper = handler.getLooper();
        } else {
            looper = Looper.myLooper();
        }

        if (looper == null) {
            throw new IllegalArgumentException("handler is null but the current thread is not a looper");
        }

        if (mHandler == null || mHandler.getLooper() != looper) {
            mHandler = new Handler(looper);
        }
    }

    public boolean setup(int screenWidth, int screenHeight, int grabWidth, int grabHeight) {
        boolean result = true;

        // Any non-positive dimension rejects the whole call and keeps the sizes from the previous
        // successful setup.
        if (screenWidth <= 0 || screenHeight <= 0 || grabWidth <= 0 || grabHeight <= 0) {
            LiveLog.e(TAG, "Screen size or grab size invalid!");
            result = false;
        } else {
            mScreenWidth = screenWidth;
            mScreenHeight = screenHeight;
            mGrabWidth = grabWidth;
            mGrabHeight = grabHeight;

            LiveLog.d(TAG, "Setup: grab screen ", screenWidth, "x", screenHeight, " to ", mGrabWidth, "x", mGrabHeight);
        }

        return result;
    }

    /**
     * The base version does nothing, so subclasses that capture on demand must override it.
     */
    public void captureFrame() {
        // do nothing.
    };

    public int getCaptureWidth() {
        return mGrabWidth;
    }

    public int getCaptureHeight() {
        return mGrabHeight;
    }

    public abstract boolean startGrabbing();

    public abstract boolean stopGrabbing();

    public abstract void release();

}
