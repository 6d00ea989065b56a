/*
 * Each public method fills a share struct and hands it to the QQ or WeChat sharer. QQ and QZone go
 * through one private path that differs only in the share type. The WeChat friend and circle
 * shares go through another that differs only in the scene. For WeChat, a thumbnail URL makes the
 * struct download it before the share call. Without one, the page is sent straight away, but only
 * after checking that WeChat is installed.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.tauth.IUiListener;

/**
 * Shares a web page (the live room) to QQ, QZone, a WeChat friend or the WeChat circle.
 */
public class Share {

    /**
     * The base of the QQ and WeChat share structs.
     */
    public static class ShareStruct {
    }

    public static void shareWebPageToQQ(Activity activity, String title, String summary, String targetUrl,
                                        String thumbUrl, IUiListener listener) {
        shareWebPageToQQ(activity, 1, title, summary, targetUrl, thumbUrl, listener);
    }

    public static void shareWebPageToQZone(Activity activity, String title, String summary, String targetUrl,
                                           String thumbUrl, IUiListener listener) {
        shareWebPageToQQ(activity, 1000, title, summary, targetUrl, thumbUrl, listener);
    }

    public static void shareWebPageToWX(Activity activity, String title, String summary, String targetUrl,
                                        String thumbUrl, WXSendMessageCallback listener) {
        shareWebPageToWX(activity, ShareStructWX.SHARE_SCENE_CHAT, title, summary, targetUrl, thumbUrl, listener);
    }

    public static void shareWebPageToWXCircle(Activity activity, String title, String summary, String targetUrl,
                                              String thumbUrl, WXSendMessageCallback listener) {
        // The circle uses the FRIENDS scene constant, while the chat scene is for a single friend.
        shareWebPageToWX(activity, ShareStructWX.SHARE_SCENE_FRIENDS, title, summary, targetUrl, thumbUrl, listener);
    }

    /**
     * @param shareType 1 for a QQ friend, 1000 for QZone (ShareQQ.share)
     */
    private static void shareWebPageToQQ(Activity activity, int shareType, String title, String summary,
                                         String targetUrl, String thumbUrl, IUiListener listener) {
        ShareQQ.DefaultShareStructQQ struct = new ShareQQ.DefaultShareStructQQ();
        struct.shareType = shareType;
        struct.title = title;
        struct.summary = summary;
        struct.targetUrl = targetUrl;
        struct.imageUrl = thumbUrl;
        // The listener travels inside the struct, which is the only thing ShareQQ receives.
        struct.setShareListener(listener);
        // A new ShareQQ is built for every share.
        new ShareQQ(activity).share(struct);
    }

    /**
     * The page goes out once its thumbnail has been fetched, or at once when it has none.
     */
    private static void shareWebPageToWX(Activity activity, int scene, String title, String summary,
                                         String targetUrl, String thumbUrl, WXSendMessageCallback listener) {
        ShareWX.WebShareStructWX struct = new ShareWX.WebShareStructWX();
        struct.scene = scene;
        struct.title = title;
        struct.description = summary;
        struct.webPageUrl = targetUrl;
        struct.thumbUrl = thumbUrl;
        // The callback is bound together with the activity.
        struct.setSendMessageCallback(listener, activity);
        ShareWX shareWX = new ShareWX(activity);
        // Null or empty both count as having no thumbnail.
        if (Checker.isEmpty(thumbUrl)) {
            // When WeChat is missing nothing is sent, and this code does not call the callback.
            if (shareWX.checkWXInstall()) {
                shareWX.shareWebPage(struct);
            }
        } else {
            // Only this branch downloads, and it goes through share rather than shareWebPage. The
            // install check is left to ShareWX.
            struct.downloadThumb(activity, false);
            shareWX.share(struct);
        }
    }
}
