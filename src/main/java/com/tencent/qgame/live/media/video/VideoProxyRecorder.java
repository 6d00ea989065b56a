/*
 * Forwards each ScreenGrabber call to a delegate given through setScreenGrabber, so a grabber
 * implementation can be plugged in after construction. Until a delegate is set, every forwarded
 * call throws NullPointerException from isSetProxy.
 */
package com.tencent.qgame.live.media.video;

import android.os.Handler;

import com.tencent.qgame.live.capture.ScreenGrabber;

public class VideoProxyRecorder extends ScreenGrabber {

    private ScreenGrabber screenGrabber;

    public void setScreenGrabber(ScreenGrabber screenGrabber) {
        this.screenGrabber = screenGrabber;
    }

    @Override
    public boolean setup(int screenWidth, int screenHeight, int grabWidth, int grabHeight) {
        return isSetProxy() ? screenGrabber.setup(screenWidth, screenHeight, grabWidth, grabHeight) : false;
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        if (isSetProxy()) {
            screenGrabber.setOnFrameAvailableListener(listener, handler);
        }
    }

    @Override
    public void captureFrame() {
        if (isSetProxy()) {
            screenGrabber.captureFrame();
        }
    }

    @Override
    public void release() {
        if (isSetProxy()) {
            screenGrabber.release();
        }
    }

    @Override
    public boolean startGrabbing() {
        return isSetProxy() ? screenGrabber.startGrabbing() : false;
    }

    @Override
    public boolean stopGrabbing() {
        return isSetProxy() ? screenGrabber.stopGrabbing() : false;
    }

    /**
     * Either returns true or throws; it never returns false.
     */
    private boolean isSetProxy() {
        if (screenGrabber == null) {
            throw new NullPointerException("please setAudioRecorder proxy!");
        }
        return true;
    }

}
