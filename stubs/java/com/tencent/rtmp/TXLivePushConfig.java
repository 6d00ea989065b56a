// Stand-in for the cloud push SDK's push settings: the setters that the live core calls, kept in the
// fields that the SDK's JNI side (TXRtmpApi.setPublishConfig) reads.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    /** Bits: 1 the app captures audio, 2 the app captures video, 4/8 custom audio/video pre-processing. */
    public int mCustomModeType;
    /**
     * Fields without an initializer start at 0, false or null here. The SDK's config documents
     * non-zero defaults, such as 20 fps, a 1200 kbps bitrate and a GOP of 3, which this stub never
     * sets.
     */
    public int mVideoResolution;
    public int mAudioSample = 44100;
    public int mAudioChannels = 1;
    public boolean mHardwareAccel;
    public int mVideoFPS;
    public boolean mAutoAdjustBitrate;
    public int mAutoAdjustStrategy;
    public int mVideoBitrate;
    public int mMaxVideoBitrate;
    public int mMinVideoBitrate;
    public int mVideoEncodeGop;
    public boolean mAutoRotate;
    public Bitmap mPauseImg;
    public int mHomeOrientation;
    public int mBeautyLevel;
    public int mWhiteningLevel;
    public boolean mEnableANS;
    public boolean mEnableAec;
    public boolean mEnableAudioPreview;
    public Bitmap mWatermark;
    public int mWatermarkX;
    public int mWatermarkY;
    public int mConnectRetryCount;
    public int mConnectRetryInterval;
    public String mVideoPreProcessLibrary;
    public String mVideoPreProcessFuncName;
    public String mAudioPreProcessLibrary;
    public String mAudioPreProcessFuncName;

    public void setCustomModeType(int type) {
        mCustomModeType = type;
    }

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setAudioSampleRate(int sampleRate) {
        mAudioSample = sampleRate;
    }

    public void setAudioChannels(int channels) {
        mAudioChannels = channels;
    }

    public void setHardwareAcceleration(boolean enable) {
        mHardwareAccel = enable;
    }

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        mAutoAdjustBitrate = enable;
    }

    public void setAutoAdjustStrategy(int strategy) {
        mAutoAdjustStrategy = strategy;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        mMaxVideoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        mMinVideoBitrate = bitrate;
    }

    public void setVideoEncodeGop(int gop) {
        mVideoEncodeGop = gop;
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
        mAutoRotate = enable;
    }

    public void setPauseImg(Bitmap image) {
        mPauseImg = image;
    }

    public void setHomeOrientation(int orientation) {
        mHomeOrientation = orientation;
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        mBeautyLevel = beautyLevel;
        mWhiteningLevel = whiteningLevel;
    }
}
