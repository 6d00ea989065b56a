/*
 * Carries the push settings for resolution, audio, encoding, frame rate and bitrate adjustment as
 * public mutable fields. The single constructor sets every field except mInitialVideoRate, so the
 * field initialisers only matter for that one field.
 */
package com.tencent.qgame.live.startup.director;

public class QCloudPushConfig {
    /**
     * Overwritten by the constructor, as are all other initialised values except
     * mInitialVideoRate.
     */
    public int adjustStrategy = 1;
    public int adjustStrategyCamera;
    public int liveResolution = 720;// 分辨率
    public int soundSampleRate = 44100;// 播放采样率
    public int soundChannelCount = 1;// 音频通道,1是单声道，2是立体声
    public boolean hardwareAcceleration = true;// 是否开启硬编
    public boolean screenCaptureAutoRotate = true;// 截屏远端是否自动旋转
    public int liveGOP = 0;
    public int liveVideoRate = 1500;// 视频直播需要的码率
    /**
     * Nothing here checks that minLiveVideoRate ≤ liveVideoRate ≤ maxLiveVideoRate; the defaults
     * 700, 1500 and 1800 happen to keep that order.
     */
    public int maxLiveVideoRate = 1800;// 动态调节码率最大的码率
    public int minLiveVideoRate = 700;// 动态调节码率最小的码率
    public int produceType = 2;// 推流采集类型
    /**
     * The constructor never sets this field, so it stays 0 until assigned.
     */
    public int mInitialVideoRate;
    // 初始帧率
    public int mInitLiveFrameRate = 20;

    /**
     * Parameters come in a different order from the fields; for example maxRate and minRate fill
     * maxLiveVideoRate and minLiveVideoRate.
     */
    public QCloudPushConfig(boolean hardwareAcceleration, int liveGOP, int liveResolution, int soundChannelCount,
                            int soundSampleRate, int liveVideoRate, int maxRate, int minRate,
                            int adjustStrategy, int adjustStrategyCamera, int produceType, int initFrameRate, boolean screenCaptureAutoRotate) {
        this.hardwareAcceleration = hardwareAcceleration;
        this.liveGOP = liveGOP;
        this.liveResolution = liveResolution;
        this.soundChannelCount = soundChannelCount;
        this.soundSampleRate = soundSampleRate;
        this.liveVideoRate = liveVideoRate;
        this.maxLiveVideoRate = maxRate;
        this.minLiveVideoRate = minRate;
        this.adjustStrategy = adjustStrategy;
        this.adjustStrategyCamera = adjustStrategyCamera;
        this.produceType = produceType;
        this.mInitLiveFrameRate = initFrameRate;
        this.screenCaptureAutoRotate = screenCaptureAutoRotate;
    }

    @Override
    public String toString() {
        // The output leaves out mInitialVideoRate, mInitLiveFrameRate and screenCaptureAutoRotate.
        final StringBuilder sb = new StringBuilder("QCloudPushConfig{");
        sb.append("adjustStrategy=").append(adjustStrategy);
        sb.append("adjustStrategyCamera=").append(adjustStrategyCamera);
        sb.append(", liveResolution=").append(liveResolution);
        sb.append(", soundSampleRate=").append(soundSampleRate);
        sb.append(", soundChannelCount=").append(soundChannelCount);
        sb.append(", hardwareAcceleration=").append(hardwareAcceleration);
        sb.append(", liveGOP=").append(liveGOP);
        sb.append(", liveVideoRate=").append(liveVideoRate);
        sb.append(", maxLiveVideoRate=").append(maxLiveVideoRate);
        sb.append(", minLiveVideoRate=").append(minLiveVideoRate);
        sb.append(", produceType=").append(produceType);
        sb.append('}');
        return sb.toString();
    }
}
