/*
 * Observer callbacks IPCManager dispatches for replies, pushes and service connection changes.
 */
package com.tencent.qgame.livesdk.ipc;

import android.os.Bundle;

public interface IIPCEventListener {

    void onResponse(Bundle response);

    void onPushMsg(Bundle pushMsg);

    public void onBindedToService();

    public void onDisconnectWithService();

    public void onServiceDied();
}
