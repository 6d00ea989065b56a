/*
 * Result callback that adds a type value ahead of the code and message.
 */
package com.tencent.qgame.live.listener;

public interface IErrorCodeTypeListener {
    void onResult(int type,int code, String msg);
}
