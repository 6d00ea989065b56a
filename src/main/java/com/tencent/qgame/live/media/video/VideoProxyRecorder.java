package com.tencent.qgame.live.media.video;

import com.tencent.qgame.live.capture.ScreenGrabber;

public class VideoProxyRecorder extends ScreenGrabber {

    private ScreenGrabber screenGrabber;

    public void setScreenGrabber(ScreenGrabber screenGrabber) {
        this.screenGrabber = screenGrabber;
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
     * Either returns true or throws; it never returns false, so a proxy must be set before any
     * call.
     */
    private boolean isSetProxy() {
        if (screenGrabber == null) {
            throw new NullPointerException("please setAudioRecorder proxy!");
        }
        return true;
    }

}
