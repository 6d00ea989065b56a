/*
 * Serializable bundle of live-stream capture, video and audio settings, each public field preset
 * to a default, plus static lookups that turn a resolution into a frame width, a width back into a
 * height, and a resolution into a video rate. The three lookups agree where they overlap: for 540,
 * getWidth gives 960, getHeight(960) gives 540 and getVideoRate gives 1000. Unknown inputs are
 * logged and return 0.
 */
package com.tencent.qgame.live.data.model;

import com.tencent.qgame.live.util.LiveLog;

import java.io.Serializable;

public class ModelConfig implements Serializable{

    private final static String TAG = "ModelConfig";

    /**
     * Four distinct int codes; the default of txCloudAdjustStrategy below, 3, equals
     * ADJUST_RESOLUTION_BITRATE.
     */
    public final static int REALTIME_ADJUST_RESOLUTION_BITRATE = 1;

    public final static int REALTIME_ADJUST_BITRATE = 2;

    public final static int ADJUST_RESOLUTION_BITRATE = 3;

    public final static int ADJUST_BITRATE = 4;


    public int version;

    public boolean fullCompatible = false;

    /**
     * False unless set elsewhere, because the no-argument constructor leaves every field at its
     * initializer.
     */
    public boolean isDefaultValue = false;

    public String liveAudioMimeType = "audio/raw";

    public int projectionPixelFormat = 1;

    public int liveFrameRate = 20;

    public int maxImages = 2;

    /**
     * Default 540 is a key that all three static lookups accept, and the default liveVideoRate of
     * 1000 is what getVideoRate(540) returns.
     */
    public int liveResolution = 540;

    public int liveVideoRate = 1000;

    public int liveAutoVideoRateMax = 1800;

    public int liveAutoVideoRateMin = 700;

    /**
     * The defaults keep this value, 1000, between the minimum of 700 and the maximum of 1800.
     */
    public int liveAutoVideoRate = 1000;

    public int liveGOP = 3;

    public boolean liveDynamicBpp = true;

    public int soundChannelCount = 1;

    public int soundChannelMask = 16;

    public int soundFramesPerBuffer = 25;

    public int soundSampleRate = 44100;

    /**
     * At the default 44100 sample rate, 1024 samples per frame spans about 23.2 ms.
     */
    public int soundSamplesPerFrame = 1024;

    public boolean hardwareAcceleration = true;

    public boolean screenCaptureAutoRotate = false;

    public int captureMode = 3;

    public int mediaProduceType = 3;

    public int txCloudAdjustStrategy = 3;

    public ModelConfig() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModelConfig{");
        sb.append("version=").append(version);
        sb.append(", fullCompatible=").append(fullCompatible);
        sb.append(", isDefaultValue=").append(isDefaultValue);
        sb.append(", liveAudioMimeType='").append(liveAudioMimeType).append('\'');
        sb.append(", projectionPixelFormat=").append(projectionPixelFormat);
        sb.append(", liveFrameRate=").append(liveFrameRate);
        sb.append(", maxImages=").append(maxImages);
        sb.append(", liveResolution=").append(liveResolution);
        sb.append(", liveVideoRate=").append(liveVideoRate);
        sb.append(", liveAutoVideoRateMax=").append(liveAutoVideoRateMax);
        sb.append(", liveAutoVideoRateMin=").append(liveAutoVideoRateMin);
        sb.append(", liveAutoVideoRate=").append(liveAutoVideoRate);
        sb.append(", liveGOP=").append(liveGOP);
        sb.append(", liveDynamicBpp=").append(liveDynamicBpp);
        sb.append(", soundChannelCount=").append(soundChannelCount);
        sb.append(", soundChannelMask=").append(soundChannelMask);
        sb.append(", soundFramesPerBuffer=").append(soundFramesPerBuffer);
        sb.append(", soundSampleRate=").append(soundSampleRate);
        sb.append(", soundSamplesPerFrame=").append(soundSamplesPerFrame);
        sb.append(", hardwareAcceleration=").append(hardwareAcceleration);
        sb.append(", captureMode=").append(captureMode);
        sb.append(", mediaProduceType=").append(mediaProduceType);
        sb.append(", txCloudAdjustStrategy=").append(txCloudAdjustStrategy);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Maps a resolution to the longer frame side at a 16:9 ratio for each listed key, so 720 gives
     * 1280. Any other value falls out of the switch after logging and yields 0, which marks an
     * unsupported resolution.
     */
    public static int getWidth(int resolution) {
        switch (resolution) {
            case 1080:
                return 1920;
            case 720:
                return 1280;
            case 540:
                return 960;
            case 360:
                return 640;
            case 270:
                return 480;
            default:
                LiveLog.v(TAG, "getWidth is error");
        }
        return 0;
    }


    /**
     * Inverse of getWidth: it takes a width, not a resolution, so getHeight(1280) gives 720, and
     * unlisted widths log and return 0.
     */
    public static int getHeight(int width) {
        switch (width) {
            case 1920:
                return 1080;
            case 1280:
                return 720;
            case 960:
                return 540;
            case 640:
                return 360;
            case 480:
                return 270;
            default:
                LiveLog.v(TAG, "getHeight is error");
        }
        return 0;
    }

    /**
     * Covers only 720, 540 and 360, so 1080 and 270, though getWidth accepts them, log and return
     * 0 here.
     */
    public static int getVideoRate(int resolution) {
        switch (resolution) {
            case 720:
                return 1500;
            case 540:
                return 1000;
            case 360:
                return 700;
            default:
                LiveLog.v(TAG, "getVideoRate is error");
        }
        return 0;
    }
}
