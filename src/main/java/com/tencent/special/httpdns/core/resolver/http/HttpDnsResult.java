/*
 * Holds one HTTP lookup's answer: the IP array kept by ResolveResult, a TTL and the client IP
 * reported by the server. Missing or non-positive values fall back to 0 and "0". The string "0"
 * also stands for "no usable first IP", which isValid relies on.
 */
package com.tencent.special.httpdns.core.resolver.http;

import android.text.TextUtils;

import com.tencent.special.httpdns.core.resolver.result.ResolveResult;
import com.tencent.special.httpdns.base.network.IpUtils;

/**
 * ResolveResult of an httpdns query.
 */
public final class HttpDnsResult extends ResolveResult {

    /**
     * Shared sentinel returned for failures; isValid compares against it by reference.
     */
    private static final HttpDnsResult EMPTY = new HttpDnsResult(null, 0, null);

    private long ttl = 0;
    private String clientIp = "0";
    // The ipList result is built base on ips, it's combined with ';'.
    private String ipList = null;

    public HttpDnsResult(String[] ips, long ttl, String clientIp) {
        super(ips);
        // Non-positive TTLs keep the default, so -5 is stored as 0.
        if (ttl > 0) {
            this.ttl = ttl;
        }
        if (!TextUtils.isEmpty(clientIp)) {
            this.clientIp = clientIp;
        }
    }

    public static HttpDnsResult empty() {
        return EMPTY;
    }

    /**
     * Represent an valid httpdns resolve result.
     * @return false if result is null, EMPTY or invalid.
     */
    public static boolean isValid(HttpDnsResult result) {
        return result != null && EMPTY != result && !"0".equals(result.getFirstIp());
    }

    public long getTtl() {
        return ttl;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getIpList() {
        if (ipList == null) {
            StringBuilder sb = new StringBuilder();
            for (String ip : this.ips) {
                if (!IpUtils.isValidIp(ip)) {
                    sb.setLength(0);
                    break;
                }
                sb.append(ip).append(';');
            }
            if (sb.length() > 0) {
                // Drops the trailing ';' left by the loop.
                sb.setLength(sb.length() - 1);
            }
            ipList = sb.toString();
            if (TextUtils.isEmpty(ipList)) {
                // Make sure it not null.
                ipList = "";
            }
        }
        return ipList;
    }

    /**
     * Returns "0" when the array is empty or its first entry fails IpUtils, even if later entries
     * are valid.
     */
    public String getFirstIp() {
        return (ips != null && ips.length > 0 && IpUtils.isValidIp(ips[0]))
                ? ips[0] : "0";
    }

}
