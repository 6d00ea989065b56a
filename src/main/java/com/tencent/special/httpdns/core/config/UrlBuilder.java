/*
 * Formats the HTTP query URL, using Settings.server when it is set and otherwise one of two fixed
 * hosts chosen by disabled.
 */
package com.tencent.special.httpdns.core.config;

import android.text.TextUtils;

import java.util.Locale;

final class UrlBuilder {

    static String buildQueryUrl(boolean disabled, String domain, String accountId) {
        return (TextUtils.isEmpty(domain) || TextUtils.isEmpty(accountId)) ? "" :
                String.format(Locale.US, "http://%s/d?dn=%s&clientip=%s&ttl=%s&id=%s",
                        (Settings.server != null ? Settings.server : disabled ? "119.29.29.29" : "182.254.116.117"), domain, "1", "1", accountId);
    }
}
