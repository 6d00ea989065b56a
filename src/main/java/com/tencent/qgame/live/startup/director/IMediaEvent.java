/*
 * Host-side media hooks, handed over through LiveManager.setup. They install video and audio proxy
 * recorders, supply a privacy bitmap, and convert pixel data from ARGB, RGB565 or RGB into I420 or
 * YUV420 semi-planar or planar layouts. Each converter takes width, height and a row stride and
 * reports success as a boolean.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;

import java.nio.ByteBuffer;

public interface IMediaEvent {

    void setVideoRecorderProxy(int srcWidth, Context appContext, boolean runningOnUiThread, VideoProxyRecorder recorder);
    void setAudioRecorderProxy(int sumChannels, AudioProxyRecorder recorder, MediaMixer mMediaMixer, MediaProducer.MediaProducerListener audioProducerListener);
    Bitmap getPrivacyBitmap();
    /**
     * Source and destination are typed as Object, so the implementation decides which array or
     * buffer kinds it accepts.
     */
    boolean ARGBToI420(Object srcBytes, Object dstBytes, int width, int height, int stride_w);
    boolean RGB565ToI420(Object rgb565, Object i420, int width, int height, int stride_w, boolean isLive);

    boolean RGB2YUV420SP(ByteBuffer rgb, ByteBuffer yuv, int width, int height, int stride_w);
    boolean RGB2YUV420P(ByteBuffer rgb, ByteBuffer yuv, int width, int height, int stride_w);
}
