/*
 * Host-supplied logger with debug, error, warning and info levels, each taking a tag and a
 * message.
 */
package com.tencent.qgame.component.webview.interfaces;

/**
 * 日志模块
 */
public interface LogInterface {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);
}
