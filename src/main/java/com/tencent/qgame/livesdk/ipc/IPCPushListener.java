/*
 * Callbacks for pushed start, pause and end-of-live events.
 */
package com.tencent.qgame.livesdk.ipc;

public interface IPCPushListener {
    void onPushStartLive(int liveState,String environment);

    void onPushPauseLive();

    void onPushEndlLive(int retCode, String errorMsg, String urlOfShareData);
}
