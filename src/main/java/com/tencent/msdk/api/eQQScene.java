package com.tencent.msdk.api;

/** QQ share targets; QQSdk reads 1 as QZone and 2 as a chat session. */
public enum eQQScene {
    QQScene_QZone(1),
    QQScene_Session(2);

    private final int value;

    eQQScene(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /** An unknown number gives a chat session, the share sheet's default. */
    public static eQQScene getEnum(int value) {
        // Only 1 maps to QZone; 2, 0, negative and any other number give a chat session.
        return value == QQScene_QZone.value ? QQScene_QZone : QQScene_Session;
    }
}
