package com.tencent.qgame.live.startup.director;

/**
 * What the app tells the live core about one broadcast: screen and capture sizes, the capture
 * flags and audio capture type, the sample rate, the cloud push settings, how long a paused
 * (privacy) live lasts before it stops, and the SDK version that creates the room.
 */
public class LiveInfo {
    /**
     * The sizes and flags are 0 and the push config and version null until set; nothing here
     * checks them.
     */
    private int screenWidth;
    private int screenHeight;
    private int captureWidth;
    private int captureHeight;
    private int enableFlags;
    private boolean inGLThread;
    /** Capture bits (MediaTypeConstant.CAPTURE_TYPE_*): built-in video and system audio capture by default. */
    private int mCaptureType = 0x11;
    /**
     * Samples per second; 44100 unless set.
     */
    private int mSampleRateInHz = 44100;
    /** Milliseconds. */
    private int privacyTime = 60000;
    private QCloudPushConfig qCloudPushConfig;
    private String version;
    private int versionCode;
    private boolean sdkInfo;
    private String gameId;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public void setCaptureWidth(int captureWidth) {
        this.captureWidth = captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public void setCaptureHeight(int captureHeight) {
        this.captureHeight = captureHeight;
    }

    public int getEnableFlags() {
        return enableFlags;
    }

    public void setEnableFlags(int enableFlags) {
        this.enableFlags = enableFlags;
    }

    public boolean isInGLThread() {
        return inGLThread;
    }

    public void setInGLThread(boolean inGLThread) {
        this.inGLThread = inGLThread;
    }

    public int getmCaptureType() {
        return mCaptureType;
    }

    /**
     * Replaces the whole bit set: to add one type, OR it into getmCaptureType() first.
     */
    public void setmCaptureType(int captureType) {
        mCaptureType = captureType;
    }

    public int getmSampleRateInHz() {
        return mSampleRateInHz;
    }

    public void setmSampleRateInHz(int sampleRateInHz) {
        mSampleRateInHz = sampleRateInHz;
    }

    public int getPrivacyTime() {
        return privacyTime;
    }

    /**
     * Milliseconds, like the default: one minute is 60000, not 60.
     */
    public void setPrivacyTime(int privacyTime) {
        this.privacyTime = privacyTime;
    }

    public QCloudPushConfig getqCloudPushConfig() {
        return qCloudPushConfig;
    }

    public void setqCloudPushConfig(QCloudPushConfig qCloudPushConfig) {
        this.qCloudPushConfig = qCloudPushConfig;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(boolean sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public String getGameId() {
        return gameId;
    }
}
