/*
 * Immutable holder for a keyboard height, set at construction and only read afterwards.
 */
package com.tencent.qgame.livesdk.webview;

/**
 * 键盘事件
 */

public class KeyboardEvent {

    private int keyboardHeight;

    public KeyboardEvent(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
