/*
 * Maps a numeric media-produce type to a new manager: 1 gives MediaManager, 2 gives QCloudManager
 * and 3 gives MixerProduceManager. Any other value throws IllegalArgumentException, so null is
 * never returned.
 */
package com.tencent.qgame.live.media;

public class LiveDataManagerFactory {


    public BaseManager getLiveDataManager(int mediaProduceType) {
        BaseManager baseManager = null;
        switch (mediaProduceType) {
            case 1:
                baseManager = new MediaManager();
                break;
            case 2:
                baseManager = new QCloudManager();
                break;
            case 3:
                baseManager = new MixerProduceManager();
                break;
            default:
                throw new IllegalArgumentException("mediaProduceType is error");
        }
        return baseManager;
    }
}
