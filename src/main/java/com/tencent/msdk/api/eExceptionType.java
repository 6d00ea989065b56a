package com.tencent.msdk.api;

/** Kinds of exception that WGReportException hands to the native core; no caller names one yet. */
public enum eExceptionType {
    ;

    public int val() {
        // The number is the ordinal, so reordering the constants changes what native code
        // receives.
        return ordinal();
    }
}
