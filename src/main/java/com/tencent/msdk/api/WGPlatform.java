/*
 * Every method is static, and isInited is the only state. Each call looks up the implementation
 * through msdk() and passes its arguments on unchanged, and this class checks none of them.
 * Initialized is the one call with extra steps in a set order. onResume adds a lifecycle count
 * before passing on, and two overloads fill in an empty openId.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.api.refactor.MSDKInterface;
import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.lifecycle.MSDKLifecycleManager;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.stat.eBuglyLogLevel;

/**
 * The SDK's static front for the game and the SDK's own files: each call hands on to the
 * implementation that Router gives.
 */
public class WGPlatform {
    /** Set once Initialized has run in this process; the browser's process checks it. */
    public static boolean isInited = false;

    /**
     * Nothing is cached: each call asks Router afresh, so every method reaches whatever
     * implementation Router holds at that moment.
     */
    private static MSDKInterface msdk() {
        return Router.getInstance().getUnifyMSDK();
    }

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        // Registers the lifecycle callbacks while the SDK has no context yet (init checks that).
        MSDKLifecycleManager.getInstance().init(activity);
        // If this throws, isInited below stays false.
        msdk().Initialized(activity, baseInfo);
        // This is set only after both steps return, so a true flag means Initialized completed in
        // this process.
        isInited = true;
    }

    public static void WGSetPermission(int permissions) {
        msdk().WGSetPermission(permissions);
    }

    public static void handleCallback(Intent intent) {
        msdk().handleCallback(intent);
    }

    /**
     * Forwards the three activity-result values in the same order that Activity.onActivityResult
     * receives them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        msdk().onActivityResult(requestCode, resultCode, data);
    }

    public static void onResume() {
        // The game's own call; the lifecycle callback counted this resume up before it.
        MSDKLifecycleManager.getInstance().onResumeAdd(false);
        msdk().onResume();
    }

    public static void onDestory(Activity game) {
        msdk().onDestory(game);
    }

    public static String WGGetVersion() {
        return msdk().WGGetVersion();
    }

    /**
     * The same ret object is handed on, so any field the implementation sets shows in the caller's
     * record; the int comes back unchanged.
     */
    public static int WGGetLoginRecord(LoginRet ret) {
        return msdk().WGGetLoginRecord(ret);
    }

    public static void WGOpenUrl(String url) {
        msdk().WGOpenUrl(url);
    }

    public static void WGOpenUrl(String url, eMSDK_SCREENDIR mode, boolean fullScreen, String urlArithVersion) {
        msdk().WGOpenUrl(url, mode, fullScreen, urlArithVersion);
    }

    /**
     * The URL and imageUrlLen are both passed on as given; this layer does not derive one from the
     * other.
     */
    public static void WGSendToQQ(eQQScene qqScene, String title, String description, String targetUrl,
            String previewImageUrl, int imageUrlLen, String messageExt, String gameTag) {
        msdk().WGSendToQQ(qqScene, title, description, targetUrl, previewImageUrl, imageUrlLen, messageExt, gameTag);
    }

    public static void WGSendToQQWithMusic(eQQScene qqScene, String title, String description, String musicUrl,
            String musicDataUrl, String previewImageUrl) {
        msdk().WGSendToQQWithMusic(qqScene, title, description, musicUrl, musicDataUrl, previewImageUrl);
    }

    public static void WGSendToQQWithPhoto(eQQScene qqScene, String imagePaths) {
        msdk().WGSendToQQWithPhoto(qqScene, imagePaths);
    }

    /**
     * bmp and lens go on together as given; lens is not taken from bmp.length here.
     */
    public static void WGSendToWeixin(String title, String content, String mediaTagName, byte[] bmp, int lens,
            String messageExt, String openId) {
        msdk().WGSendToWeixin(title, content, mediaTagName, bmp, lens, messageExt, openId);
    }

    /** The forms that EmWebJsBridge calls carry no openId; an empty one is passed on. */
    public static void WGSendToWeixin(String title, String content, String mediaTagName, byte[] bmp, int lens,
            String messageExt) {
        WGSendToWeixin(title, content, mediaTagName, bmp, lens, messageExt, "");
    }

    public static void WGSendToWeixinWithUrl(eWechatScene wechatScene, String title, String desc, String url,
            String mediaTagName, byte[] bmp, int lens, String messageExt, String openId) {
        msdk().WGSendToWeixinWithUrl(wechatScene, title, desc, url, mediaTagName, bmp, lens, messageExt, openId);
    }

    public static void WGSendToWeixinWithUrl(eWechatScene wechatScene, String title, String desc, String url,
            String mediaTagName, byte[] bmp, int lens, String messageExt) {
        // Like the shorter WGSendToWeixin form, this overload fills openId with an empty string.
        WGSendToWeixinWithUrl(wechatScene, title, desc, url, mediaTagName, bmp, lens, messageExt, "");
    }

    public static void WGSendToWeixinWithMusic(eWechatScene wechatScene, String title, String content,
            String musicUrl, String musicDataUrl, String mediaTagName, byte[] bmp, int lens, String mediaExt,
            String mediaAction) {
        msdk().WGSendToWeixinWithMusic(wechatScene, title, content, musicUrl, musicDataUrl, mediaTagName, bmp, lens,
                mediaExt, mediaAction);
    }

    public static void WGSendToWeixinWithPhotoPath(eWechatScene wechatScene, String mediaTagName, String photoPath,
            String messageExt, String mediaAction) {
        msdk().WGSendToWeixinWithPhotoPath(wechatScene, mediaTagName, photoPath, messageExt, mediaAction);
    }

    public static void WGBuglyLog(eBuglyLogLevel level, String content) {
        // The call goes straight to the implementation without checking isInited, as every
        // forwarding call here does.
        msdk().WGBuglyLog(level, content);
    }
}
