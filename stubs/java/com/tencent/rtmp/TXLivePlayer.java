// Stand-in for the cloud push SDK's player, of which the tree uses only the SDK version (TXRtmpApi's
// crash-report setup); the version comes from the SDK's native core, which is not in the tree.
package com.tencent.rtmp;

public class TXLivePlayer {
    public static int[] getSDKVersion() {
        return TXRtmpApi.getSDKVersion();
    }
}
