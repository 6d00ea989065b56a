/*
 * Pauses, resumes and mutes the push by casting the mixer to QCloudLiveMediaMixer, while the other
 * lifecycle methods defer to BaseManager or return fixed values.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

public class QCloudManager extends BaseManager {

    @Override
    public int setup(Context mContext) {
        return 0;
    }

    @Override
    public void init(Context mContext) {
        super.init(mContext);
    }


    @Override
    public boolean checkPermission() {
        return true;
    }

    @Override
    public boolean isCanReset() {
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void pauseLive() {
        // Only null is skipped; any non-null mixer here, in resumeLive and in setMute must be a
        // QCloudLiveMediaMixer for the cast to succeed.
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).pauseQCloudPush();
        }
    }

    @Override
    public void resumeLive() {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).resumeQCloudPush();
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (mLiveMediaMixer != null) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).setMute(isMute);
        }
    }
}
