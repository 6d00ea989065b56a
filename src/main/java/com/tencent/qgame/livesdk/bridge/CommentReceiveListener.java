/*
 * Callback that receives each batch of danmaku comments as a list.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;

import java.util.List;

public interface CommentReceiveListener {
    void onCommentReceive(List<VideoDanmaku> videoDanmakus);
}
