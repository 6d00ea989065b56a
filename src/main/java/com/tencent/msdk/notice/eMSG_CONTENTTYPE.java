package com.tencent.msdk.notice;

/** What a notice shows: its text, an image, or a web page (AlertMsgActivity). */
public enum eMSG_CONTENTTYPE {
    eMSG_CONTENTTYPE_TEXT,
    eMSG_CONTENTTYPE_IMAGE,
    eMSG_CONTENTTYPE_WEB;

    /**
     * The number is the declaration position, so the constants must keep this order.
     */
    public int val() {
        return ordinal();
    }
}
