/*
 * Plain carrier of a user's two ids, nickname, header URL, role and channel.
 */
package com.tencent.qgame.live.data.model;

/**
 * 用户信息实体类
 */
public class UserInfo {
    public long uid;
    public long uin;
    public String nickName;
    public String headerUrl;
    public int role;
    public String channelId;

}
