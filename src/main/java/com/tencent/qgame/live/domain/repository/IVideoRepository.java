/*
 * Fetches, as an RxJava Observable, the latest danmaku data for a video at a playback position.
 */
package com.tencent.qgame.live.domain.repository;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

import rx.Observable;

public interface IVideoRepository {
    Observable<VideoLatestDanmakus> getLatestDanmakus(String vid, long curPosition,
                                                          long playedTime);
}
