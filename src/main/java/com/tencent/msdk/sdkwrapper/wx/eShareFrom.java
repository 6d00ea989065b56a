package com.tencent.msdk.sdkwrapper.wx;

/** Where a chat app share comes from; ShareInfoForWX.share_from defaults to the game. */
public enum eShareFrom {
    Share_From_Game;

    /**
     * Sent as its declaration position, so the game's value is 0.
     */
    public int val() {
        return ordinal();
    }
}
