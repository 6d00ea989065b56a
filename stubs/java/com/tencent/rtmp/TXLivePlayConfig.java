// Stand-in for the cloud push SDK's play settings, the fields that its JNI side (TXRtmpApi.setPlayConfig)
// hands to the native player.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public float mCacheTime;
    public boolean mAutoAdjustCacheTime;
    public float mMaxAutoAdjustCacheTime;
    public float mMinAutoAdjustCacheTime;
    public int mConnectRetryCount;
    public int mConnectRetryInterval;
    public boolean mEnableAec;
}
