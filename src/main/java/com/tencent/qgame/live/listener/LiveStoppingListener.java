/*
 * Callback that delivers a live-stop result as a code and a message.
 */
package com.tencent.qgame.live.listener;

public interface LiveStoppingListener {
    void onResult(int code, String msg);
}
