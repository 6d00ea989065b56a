/*
 * Callback that receives log messages as plain strings.
 */
package com.tencent.qgame.livesdk.bridge;

public interface LogListener {
    void log(String message);
}
