package com.tencent.msdk.consts;

/**
 * Login platforms as the native core numbers them; the payment code takes 1 for the chat app
 * (PayHelper.setSkeyParams).
 */
public enum EPlatform {
    ePlatform_None(0),
    ePlatform_Weixin(1),
    ePlatform_QQ(2),
    ePlatform_VideoLive(3);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
