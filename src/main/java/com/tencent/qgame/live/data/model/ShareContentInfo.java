/*
 * Plain public-field carrier for share text and two URLs, with no logic.
 */
package com.tencent.qgame.live.data.model;

public class ShareContentInfo {
    /**直播分享标题**/
    public String title;
    /**直播分享子标题**/
    public String subtitle;
    /**直播落地页地址**/
    public String channelUrl;
    /**主播头像地址**/
    public String portraitUrl;
}
