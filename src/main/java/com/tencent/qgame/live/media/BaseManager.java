/*
 * Common base for the managers built by LiveDataManagerFactory, holding the shared MediaMixer and
 * the push lifecycle around it. init builds a QCloudLiveMediaMixer sized from the capture width,
 * capture height and audio sample rate in LiveManager's liveInfo. The push, failure and clear
 * methods cast the mixer to QCloudLiveMediaMixer and forward to it, doing nothing while it is
 * null. Subclasses supply setup, pause, resume and the permission check, and the listener,
 * permission and mute hooks do nothing here.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.startup.director.LiveManager;

public abstract class BaseManager {
    public MediaMixer mLiveMediaMixer;//媒体混音器

    public abstract int setup(Context context);

    public void init(Context context) {
        mLiveMediaMixer = new QCloudLiveMediaMixer(
                context,
                LiveManager.getInstance().liveInfo.getCaptureWidth(),
                LiveManager.getInstance().liveInfo.getCaptureHeight(),
                LiveManager.getInstance().liveInfo.getmSampleRateInHz());
    }

    public void startLiveFailed() {
        stopQCloudPush();
    }

    public void startQCloudPush(final QCloudLiveMediaMixer.LiveMediaMixingListener listener) {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).startQCloudPush(listener);
        }
    }

    public void stopQCloudPush() {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).stopQCloudPush();
        }
    }

    public abstract void pauseLive();

    public abstract void resumeLive();

    public abstract boolean isCanReset();

    public abstract boolean checkPermission();

    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener permissionResultListener) {
    }

    public void setPermission(boolean permission) {
    }

    public void setMute(boolean silence) {
    }

    public void clear() {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).clear();
        }
        // Nulling the field turns later push calls into no-ops until init runs again.
        mLiveMediaMixer = null;
    }
}
