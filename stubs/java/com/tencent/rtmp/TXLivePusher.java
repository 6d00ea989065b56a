// Stand-in for the cloud push SDK's pusher (the SDK, which captures, encodes and sends RTMP, is a
// device-and-server host that is not rebuilt). It keeps the config, the frames and the PCM that it is
// given. Once started it sends, on the main thread, push begin (1002) and then every two seconds,
// until it stops, a net-status bundle: the video bitrate and fps of its config, that bitrate as the
// send speed, and the push URL's host as the server. fail() sends a failure event (for example -1307)
// as a broken push would.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

public class TXLivePusher {
    public interface OnBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }

    static final int NET_STATUS_INTERVAL_MS = 2000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable netStatus = this::sendNetStatus;
    private ITXLivePushListener listener;
    public TXLivePushConfig config;
    public String pushUrl;
    public volatile boolean pushing;
    public boolean paused;
    public boolean muted;
    public boolean screenCapture;
    /** Frames handed in (sendCustomVideoData): their count, and the last one with its format and size. */
    public volatile int videoFrames;
    public byte[] lastVideoFrame;
    public int lastVideoFormat;
    public int lastVideoWidth;
    public int lastVideoHeight;
    public final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startPusher(String url) {
        pushUrl = url;
        paused = false;
        main.removeCallbacks(netStatus);
        sendEvent(1002, "push begin", 0);
        main.postDelayed(netStatus, NET_STATUS_INTERVAL_MS);
        // set last: a caller that sees it on another thread finds the events already scheduled
        pushing = true;
    }

    public void stopPusher() {
        pushing = false;
        main.removeCallbacks(netStatus);
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void startScreenCapture() {
        screenCapture = true;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public void sendCustomVideoData(byte[] data, int format, int width, int height) {
        lastVideoFrame = data.clone();
        lastVideoFormat = format;
        lastVideoWidth = width;
        lastVideoHeight = height;
        videoFrames++;
    }

    public void sendCustomPCMData(byte[] data) {
        pcm.write(data, 0, data.length);
    }

    /** Sends the failure event that the SDK reports when the push breaks, e.g. -1307 for a lost connection. */
    public void fail(int event, int param) {
        sendEvent(event, "push failed", param);
    }

    private void sendEvent(int event, String description, int param) {
        Bundle bundle = new Bundle();
        bundle.putString("EVT_DESCRIPTION", description);
        bundle.putInt("EVT_PARAM1", param);
        main.post(() -> {
            if (listener != null) {
                listener.onPushEvent(event, bundle);
            }
        });
    }

    private void sendNetStatus() {
        if (!pushing) {
            return;
        }
        Bundle status = new Bundle();
        status.putInt("VIDEO_BITRATE", config.mVideoBitrate);
        status.putInt("NET_SPEED", config.mVideoBitrate);
        status.putInt("VIDEO_FPS", config.mVideoFPS);
        status.putString("SERVER_IP", Uri.parse(pushUrl).getHost());
        if (listener != null) {
            listener.onNetStatus(status);
        }
        main.postDelayed(netStatus, NET_STATUS_INTERVAL_MS);
    }
}
