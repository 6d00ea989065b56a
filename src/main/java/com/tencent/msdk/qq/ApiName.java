package com.tencent.msdk.qq;

/** QQ APIs that WGCheckApiSupport asks the native core about; no caller names one yet. */
public enum ApiName {
    ;

    /**
     * With no constants there is nothing to call this on. New constants are numbered by
     * declaration position.
     */
    public int val() {
        return ordinal();
    }
}
