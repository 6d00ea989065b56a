/*
 * Callback that receives a single result as a numeric code plus a message.
 */
package com.tencent.qgame.live.listener;

public interface ErrorCodeListener {
    void onResult(int code, String msg);
}
