package com.tencent.msdk.api;

/** Told by MSDKSensitive when the game allows or forbids collecting sensitive data. */
public interface MSDKSensitiveInterface {
    /**
     * true allows collecting sensitive data; false forbids it.
     */
    void setCouldCollectSensitiveInfo(boolean couldCollectSensitiveInfo);

    void setSensitiveInfo(String jsonInfo);
}
