/*
 * Callback that is invoked with a new live status as a single int.
 */
package com.tencent.qgame.live.listener;

public interface OnLiveStatusChangedListener {
    void onLiveStatusChanged(int liveStatus);
}
