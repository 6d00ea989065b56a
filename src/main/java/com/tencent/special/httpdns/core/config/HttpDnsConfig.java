/*
 * Static configuration store whose setters normalize input and write it into Settings, which the
 * getters read back. Null strings become empty and are trimmed, and non-positive timeouts are
 * ignored. Setting the account id also derives the disabled flag, which buildUrl passes to
 * UrlBuilder along with the account id.
 */
package com.tencent.special.httpdns.core.config;

/**
 * HttpDns config items.
 */
public final class HttpDnsConfig {
    private static boolean disabled = false;

    public static boolean isDisabled() {
        return disabled;
    }

    // Set app key
    public static void setAppKey(String appKey) {
        if (appKey == null) appKey = "";

        Settings.appKey = appKey.trim();
    }

    // Get app key
    @SuppressWarnings("unused")
    public static String getAppKey() {
        return Settings.appKey;
    }

    // Set account id
    public static void setAccountId(String accountId) {
        if (accountId == null) accountId = "";

        Settings.accountId = accountId.trim();

        // Only an account id of exactly "1" after trimming clears disabled; any other value,
        // including an empty one, sets it.
        disabled = !("1".equals(Settings.accountId));
    }

    // Set channel
    public static void setChannel(String channel) {
        if (channel == null) channel = "";

        Settings.channel = channel.trim();
    }

    public static String getChannel() {
        return Settings.channel;
    }

    // Set timeout value
    public static void setTimeout(int millis) {
        if (millis > 0) {
            Settings.timeout = millis;
        }
    }

    // Get timeout value
    public static int getTimeout() {
        return Settings.timeout;
    }

    public static String getUserId() {
        return Settings.userId;
    }

    public static String getEncryptKey() {
        return Settings.encryptKey;
    }

    // The reply's field order: "ips,ttl|clientIp" when true, "ips|clientIp,ttl" when false
    public static boolean isTtlBeforeClient() {
        return Settings.ttlBeforeClient;
    }

    public static String getVersion() {
        return Settings.version;
    }

    // Construct url
    public static String buildUrl(String domain) {
        // Returns an empty string when the domain or the account id is empty.
        return UrlBuilder.buildQueryUrl(disabled, domain, Settings.accountId);
    }
}
