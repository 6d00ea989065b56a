/*
 * Serializable model of one danmaku message: sender, content, time, a type code and a scene value,
 * plus a display colour that defaults to gold. Type codes are plain ints compared by value. Each
 * scene constant is a distinct single bit, so several scenes can be combined in one long with
 * bitwise OR and tested with AND.
 */
package com.tencent.qgame.live.data.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Map;

/**
 * 直播视频弹幕消息
 */
public class VideoDanmaku implements Serializable {
    /**
     * 0x80000000 sets only the sign bit, so as an int it equals Integer.MIN_VALUE, far from the
     * small positive type codes below.
     */
    public static final int MESSAGE_TYPE_WARN = 0x80000000;
    public static final int MESSAGE_TYPE_NORMAL = 0;
    /**
     * 系统消息。
     */
    public static final int MESSAGE_TYPE_SYSTEM = 1;
    /**
     * 主播发言。
     */
    public static final int MESSAGE_TYPE_ANCHOR = 2;
    /**
     * 房间管理员发言。
     */
    public static final int MESSAGE_TYPE_ROOM_MANAGER = 3;
    /**
     * super manager
     */
    public static final int MESSAGE_TYPE_SUPER_MANAGER = 5;

    /**
     * 打赏消息。
     */
    public static final int MESSAGE_TYPE_GIFT = 7;
    /**
     * 用户进场欢迎消息。
     */
    public static final int MESSAGE_TYPE_WELCOME = 8;


    public static final int MESSAGE_TYPE_TYPE_VIP = 20;

    /**
     * These powers of two run from 1 to 1 << 11 and never overlap. For example, SCENES_GAME_SDK |
     * SCENES_LIVE_ASSISTANT is 3072, and either flag can be masked back out. SCENE_ALL is 0 and
     * sets no bit.
     */
    public static final long SCENES_GAME_SDK = 1024;           //游戏内弹幕场景
    public static final long SCENE_ALL = 0;
    public static final long SCENES_INNER_ADMIN = 512;         //游戏管理员弹幕场景
    public static final long SCENES_OUTER_ADMIN = 256;


    public static final long SCENE_APP_NORMAL_LIVE = 1;             // 移动端普通房间场景 1
    public static final long SCENSE_APP_NORMAL_RECORD = 1 << 1;     // 移动端普通录像房间场景 2
    public static final long SCENSE_APP_RACE_LIVE = 1 << 2;         // 移动端赛事房间场景 4
    public static final long SCENSE_APP_RACE_RECORD = 1 << 3;       // 移动端赛事录像场景 8
    public static final long SCENSE_SHARE_NORMAL_LIVE = 1 << 4;     // 移动端普通（转播）房间场景 16
    public static final long SCENSE_SHARE_NORMAL_RECORD = 1 << 5;   // 移动端普通（转播）录像场景 32
    public static final long SCENSE_SHARE_RACE_LIVE = 1 << 6;       // 移动端赛事（转播）房间场景 64
    public static final long SCENSE_SHARE_RACE_RECORD = 1 << 7;     // 移动端赛事（转播）录像场景 128
    public static final long SCENES_LIVE_ASSISTANT = 2048;
    public Map<String, String> extMap;      //扩展信息
    public long uid;                        // 用户ID
    public String nick;                     // 昵称。
    public String msgId;                    // 消息id
    public String msgContent;               // 消息内容。
    public long msgTime;                    // 发布时间
    public int msgType;                     // 类型 : 0 普通  1系统  2主播  3房间管理员 5supermanager
    /**
     * Color.rgb packs these channels into the opaque ARGB int 0xFFFFCB59.
     */
    public int giftColor = Color.rgb(255, 203, 89); //金色
    public long scene;                      // 弹幕场景

    public VideoDanmaku() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoDanmaku{");
        sb.append("extMap=").append(extMap);
        sb.append(", uid=").append(uid);
        sb.append(", nick='").append(nick).append('\'');
        sb.append(", msgId='").append(msgId).append('\'');
        sb.append(", msgContent='").append(msgContent).append('\'');
        sb.append(", msgTime=").append(msgTime);
        sb.append(", msgType=").append(msgType);
        sb.append(", giftColor=").append(giftColor);
        sb.append(", scene=").append(scene);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Plain decimal text of msgTime with no formatting, so 1500 becomes 1500.
     */
    public String msgTime2String() {
        return Long.toString(msgTime);
    }
}
