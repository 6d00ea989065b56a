/*
 * Adapts QGameBridge for callers in native code. They call setters that take no argument, and each
 * setter builds an anonymous listener that forwards every callback to the matching static native
 * method in ListenerHelper; account lookups likewise go to nativeGetUserAccount. Each setter call
 * creates a fresh listener and hands it to the parent setter, which replaces the previous one.
 * tearDown runs the parent teardown first and then nativeTearDown.
 */
package com.tencent.qgame.livesdk.bridge;

import android.content.Context;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

public class QGameJniBridge extends QGameBridge {

    public QGameJniBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight,int environment) {
        super(context, gameId, wnsId, screenWidth, screenHeight,environment);
    }

    public QGameJniBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType,int environment) {
        super(context, gameId, wnsId, screenWidth, screenHeight, captureType, environment);
    }

    public QGameJniBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environment) {
        super(context, gameId, wnsId, screenWidth, screenHeight, captureType, sampleRateInHz,environment);
    }

    /**
     * An overload, not an override: the parent setup(UserAccountListener) can still be called
     * directly. Here the listener is never null, so the parent's null check cannot throw.
     */
    public boolean setup() {
        UserAccountListener accountListener = new UserAccountListener() {
            @Override
            public Account getUserAccount() {
                return ListenerHelper.nativeGetUserAccount();
            }
        };

        return super.setup(accountListener);
    }

    /**
     * The listener is never null, so the parent always stores it in LiveBroadcastManager.
     */
    public void setUserAccountListener() {
        UserAccountListener accountListener = new UserAccountListener() {
            @Override
            public Account getUserAccount() {
                return ListenerHelper.nativeGetUserAccount();
            }
        };
        super.setUserAccountListener(accountListener);
    }

    /**
     * The listener keeps no state; each list goes to native code unchanged.
     */
    public void setCommentReceiveListener() {
        CommentReceiveListener commentReceiveListener = new CommentReceiveListener() {
            @Override
            public void onCommentReceive(List<VideoDanmaku> videoDanmakus) {
                ListenerHelper.nativeOnCommentReceive(videoDanmakus);
            }
        };
        super.setCommentReceiveListener(commentReceiveListener);
    }

    public void setLiveStatusChangedListener() {
        OnLiveStatusChangedListener onLiveStatusChangedListener = new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int status) {
                ListenerHelper.nativeOnLiveStatusChanged(status);
            }
        };
        super.setLiveStatusChangedListener(onLiveStatusChangedListener);
    }

    public void setShareListener() {
        ShareListener shareListener = new ShareListener() {
            @Override
            public void share(ShareContent shareContent) {
                ListenerHelper.nativeShare(shareContent);
            }
        };
        super.setShareListener(shareListener);
    }

    /**
     * Passes both the error code and its description to native code.
     */
    public void setErrorCodeListener() {
        ErrorCodeListener errorCodeListener = new ErrorCodeListener() {
            @Override
            public void onResult(int errorCode, String desc) {
                ListenerHelper.nativeOnError(errorCode,desc);
            }
        };
        super.setErrorCodeListener(errorCodeListener);
    }

    public void setWebViewStatusChangedListener() {
        WebViewStatusChangedListener webViewStatusChangedListener = new WebViewStatusChangedListener(){

            @Override
            public void onWebViewStatusChanged(int webViewStatus) {
                ListenerHelper.nativeOnWebViewStatusChanged(webViewStatus);
            }
        };
        super.setWebViewStatusChangedListener(webViewStatusChangedListener);
    }

    @Override
    public void tearDown(){
        // Java teardown runs first, so native code is told only after BridgeManager.tearDown has
        // returned.
        super.tearDown();
        ListenerHelper.nativeTearDown();
    }
}
