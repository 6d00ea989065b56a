package com.tencent.msdk.api;

/** Chat app share targets, numbered as the chat SDK's request scene. */
public enum eWechatScene {
    WechatScene_Session(0),
    WechatScene_Timeline(1);

    private final int value;

    eWechatScene(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /** An unknown number gives a chat session, the share sheet's default. */
    public static eWechatScene getEnum(int value) {
        return value == WechatScene_Timeline.value ? WechatScene_Timeline : WechatScene_Session;
    }
}
