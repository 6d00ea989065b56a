/*
 * Picks addresses out of a local DNS answer, keeping the answer's order. The IPv4 and IPv6 getters
 * return the first address of that kind. The positional getters read slots 0 and 1.
 */
package com.tencent.special.httpdns.core.resolver.local;

import android.text.TextUtils;

import com.tencent.special.httpdns.base.network.IpUtils;
import com.tencent.special.httpdns.core.resolver.result.ResolveResult;

/**
 * ResolveResult of a local DNS lookup; each getter gives "0" for a missing address.
 */
public final class LocalResult extends ResolveResult {
    /**
     * One shared instance with no addresses; ResolveResult turns the null into an empty array.
     */
    private static final LocalResult EMPTY = new LocalResult(null);

    public LocalResult(String[] ips) {
        super(ips);
    }

    public static LocalResult empty() {
        return EMPTY;
    }

    public String getIpv4() {
        for (String ip : ips) {
            if (IpUtils.isIpv4(ip)) return ip;
        }
        return "0";
    }

    public String getIpv6() {
        for (String ip : ips) {
            if (IpUtils.isIpv6(ip)) return ip;
        }
        return "0";
    }

    public String getFirst() {
        return at(0);
    }

    public String getSecond() {
        return at(1);
    }

    /**
     * A slot past the end, or a null or empty entry, gives "0". For a one-address answer,
     * getSecond is "0".
     */
    private String at(int index) {
        return index < ips.length && !TextUtils.isEmpty(ips[index]) ? ips[index] : "0";
    }
}
