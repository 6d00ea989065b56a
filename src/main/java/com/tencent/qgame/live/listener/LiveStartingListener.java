/*
 * Callback that delivers a live-start result as a code and a message.
 */
package com.tencent.qgame.live.listener;

public interface LiveStartingListener {
    void onResult(int code, String msg);
}
