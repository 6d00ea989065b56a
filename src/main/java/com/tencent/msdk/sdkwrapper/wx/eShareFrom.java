package com.tencent.msdk.sdkwrapper.wx;

/** Where a WeChat share comes from; ShareInfoForWX.share_from defaults to the game. */
public enum eShareFrom {
    Share_From_Game;

    public int val() {
        return ordinal();
    }
}
