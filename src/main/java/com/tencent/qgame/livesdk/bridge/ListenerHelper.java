/*
 * Static entry points into the native qgamekit library. QGameJniBridge routes account lookups,
 * comments, live status, sharing, errors, webview status and teardown through them to native code.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

public class ListenerHelper {

    static{
        // Runs once, when the class is first used; if loading fails, class initialisation fails
        // and none of the native methods here can be reached.
        System.loadLibrary("qgamekit");
    }

    public static native void nativeTearDown();
    public static native void nativeLog(String message);
    public static native Account nativeGetUserAccount();
    public static native void nativeOnCommentReceive(List<VideoDanmaku> videoDanmakus);
    public static native void nativeOnLiveStatusChanged(int liveStatus);
    public static native void nativeShare(ShareContent shareContent);
    public static native void nativeOnError(int errorCode, String desc);
    public static native void nativeOnWebViewStatusChanged(int webViewStatus);
}
