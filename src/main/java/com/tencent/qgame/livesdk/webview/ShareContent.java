/*
 * Serializable bundle of share fields: title, description, target URL and image URL, plus fopenId,
 * which no constructor sets. It can be built empty, from explicit strings, or from a
 * ShareContentInfo.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.live.data.model.ShareContentInfo;

import java.io.Serializable;

public class ShareContent implements Serializable {

    public String fopenId;

    public String title;
    public String description;
    public String targetUrl;
    public String imageUrl;

    public ShareContent() {}

    /**
     * Maps subtitle to description, channelUrl to targetUrl and portraitUrl to imageUrl; a null
     * argument leaves every field null.
     */
    public ShareContent(ShareContentInfo shareContentInfo) {
        if (shareContentInfo != null) {
            this.title = shareContentInfo.title;
            this.description = shareContentInfo.subtitle;
            this.targetUrl = shareContentInfo.channelUrl;
            this.imageUrl = shareContentInfo.portraitUrl;
        }
    }

    public ShareContent(String title, String desc, String target, String image) {
        this.title = title;
        this.description = desc;
        this.targetUrl = target;
        this.imageUrl = image;
    }
}
