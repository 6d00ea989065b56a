package com.tencent.msdk.api;

/** The game's ids and version that it hands to WGPlatform.Initialized. */
public class MsdkBaseInfo {
    public String qqAppId = "";
    public String wxAppId = "";
    public String msdkKey = "";
    public String offerId = "";
    /** Empty or a negative code means: ask the package manager (MSDKEnv). */
    public String appVersionName = "";
    /**
     * The default -1 counts as negative, so the version code comes from the package manager unless
     * the game sets one.
     */
    public int appVersionCode = -1;
    /** Appended to the package name to make the file provider's authority. */
    public String fileProviderName = "";
}
