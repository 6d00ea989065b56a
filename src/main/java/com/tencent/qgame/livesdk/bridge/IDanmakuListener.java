/*
 * Callback given a game ID, an anchor ID and that anchor's latest loaded danmaku.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

public interface IDanmakuListener {
    public void onDanmakuLoaded(String gameID, long anchorID, VideoLatestDanmakus latestDanmakus);
}
