package com.tencent.special.httpdns.base;

/**
 * The calls into the native library specialhttpdns, which HttpDns loads.
 */
public final class Jni {

    /**
     * The device's network stack: 1 IPv4 only, 2 IPv6 only, 3 dual stack; anything else is none.
     */
    public static native int getNetworkStack();
}
