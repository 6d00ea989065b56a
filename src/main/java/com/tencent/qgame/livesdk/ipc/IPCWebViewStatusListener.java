/*
 * Single callback that receives a webview status as an int.
 */
package com.tencent.qgame.livesdk.ipc;

public interface IPCWebViewStatusListener {

    void onWebViewStatusChanged(int status);
}
