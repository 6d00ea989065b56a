/*
 * Serializable batch of danmaku messages, together with the online count and other values returned
 * with them.
 */
package com.tencent.qgame.live.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 最新弹幕列表
 */
public class VideoLatestDanmakus implements Serializable {
    /**
     * Starts at 0, but the repository mapping replaces any count of 0 or below with 1.
     */
    public long onlineCount = 0;            // 当前观看人数
    public long lastTime;
    public int playPeroid;
    public int videoType;
    /**
     * The repository fills this list sorted oldest first.
     */
    public List<VideoDanmaku> videoDanmakus;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoLatestDanmakus{");
        sb.append("lastTime=").append(lastTime);
        sb.append(", playPeroid=").append(playPeroid);
        sb.append(", videoType=").append(videoType);
        sb.append(", videoDanmakus=").append(videoDanmakus);
        sb.append(", onlineCount=").append(onlineCount);
        sb.append('}');
        return sb.toString();
    }
}
