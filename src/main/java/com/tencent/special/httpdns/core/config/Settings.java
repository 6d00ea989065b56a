package com.tencent.special.httpdns.core.config;

/**
 * The resolver's settings, set and read through HttpDnsConfig.
 */
public final class Settings {
    /**
     * host[:port] of the HTTP DNS server; null keeps the service's own addresses (UrlBuilder).
     * Tests point it at a loopback stand-in.
     */
    public static String server = null;

    /**
     * Package-private, so they are written and read only through HttpDnsConfig in this package.
     */
    static String appKey = "";
    static String accountId = "";
    static String channel = "";
    static String userId = "";
    // DES key of the query and reply; empty sends them in the clear (Crypto)
    static String encryptKey = "";
    static int timeout = 1000;
    static String version = "0.0.63a";
    static boolean ttlBeforeClient = true;
}
