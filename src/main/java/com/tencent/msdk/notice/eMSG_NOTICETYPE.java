package com.tencent.msdk.notice;

/** Notice kinds that the notice store is asked for. */
public enum eMSG_NOTICETYPE {
    eMSG_NOTICETYPE_ALL;

    /**
     * There is only one kind, so this is always 0.
     */
    public int val() {
        return ordinal();
    }
}
