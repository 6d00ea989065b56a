/*
 * Declares one callback that reports whether a network is available.
 */
package com.tencent.qgame.component.utils.netinfo;

/**
 * 网络事件处理
 */
public interface INetEventHandler {
    void onNetChangeEvent(boolean isNetAvailable);
}
