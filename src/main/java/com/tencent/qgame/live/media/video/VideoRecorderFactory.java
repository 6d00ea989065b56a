/*
 * Chooses the screen grabber for a set of capability flags: null when the device lacks
 * MediaProjection support, a MediaProjectionGrabber when the ENABLE_MEDIA_PROJECTION_GRABBING bit
 * is set, and otherwise an empty VideoProxyRecorder that still needs a delegate.
 */
package com.tencent.qgame.live.media.video;

import android.content.Context;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveUtils;

public class VideoRecorderFactory {

    private static final String TAG = "VideoRecorderFactory";

    public static final int ENABLE_MEDIA_PROJECTION_GRABBING = 1;
    public static final int ENABLE_GLES30_GRABBING = 1 << 1;
    /**
     * Records the last grabber type chosen; it keeps its old value when the proxy is returned.
     */
    public static int VIDEO_RECORDER_TYPE = 0;

    public ScreenGrabber getVideoRecorder(int flags, Context context) {
        ScreenGrabber videoRecorder = null;
        // The do/while(false) lets each check leave with break and reach the single return.
        do {// check valid
            if (!LiveUtils.supportMediaProjection(context)) {
                break;
            }
            if ((flags & ENABLE_MEDIA_PROJECTION_GRABBING) != 0) {
                LiveLog.d(TAG,"mediaProjection");
                VIDEO_RECORDER_TYPE=ENABLE_MEDIA_PROJECTION_GRABBING;
                videoRecorder = new MediaProjectionGrabber();
                break;
            }
            LiveLog.d(TAG,"VideoProxyRecorder");
            videoRecorder = new VideoProxyRecorder();

        } while (false);
        return videoRecorder;
    }

}
