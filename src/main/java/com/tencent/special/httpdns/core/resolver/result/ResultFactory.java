/*
 * Merges a local lookup and an HTTP lookup into one ResolveOutcome shaped by the detected stack
 * code: 1, 2, 3, or 0 for anything else. Each address is tagged 1 when its value came from HTTP
 * and 0 when it came from local DNS. buildWithFallback substitutes local IPv4 when the HTTP answer
 * has no usable IP. buildWithoutFallback uses the HTTP value as is, even "0".
 */
package com.tencent.special.httpdns.core.resolver.result;

import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.core.resolver.local.LocalResult;
import com.tencent.special.httpdns.base.NetworkStackDetector;

public final class ResultFactory {

    public static ResolveOutcome buildWithFallback(LocalResult localRet, HttpDnsResult httpRet) {
        // Null inputs become the empty results, so the getters below never see null.
        localRet = localRet == null ? LocalResult.empty() : localRet;
        httpRet = httpRet == null ? HttpDnsResult.empty() : httpRet;
        final ResolveOutcome ret;
        // May run stack detection synchronously on the caller's thread if no valid code is cached
        // yet.
        switch (NetworkStackDetector.currentStackOrDetect()) {
            case 1:
                final String firstIp = httpRet.getFirstIp();
                // "0" is getFirstIp's marker for no valid first IP, for example after a failed
                // request, so local IPv4 is used instead.
                if ("0".equals(firstIp)) {
                    ret = new ResolveOutcome(1,
                            new ResolveOutcome.Address(localRet.getIpv4(), 0), null);

                } else {
                    ret = new ResolveOutcome(1,
                            new ResolveOutcome.Address(firstIp, 1), null);
                }
                break;
            case 2:
                // Code 2 fills only the second address, taken from local IPv6; the HTTP result is
                // not consulted.
                ret = new ResolveOutcome(2, null,
                        new ResolveOutcome.Address(localRet.getIpv6(), 0));
                break;
            case 3:
                final String ipv4 = httpRet.getFirstIp();
                // Same check as code 1; the second address is local IPv6 in both branches.
                if ("0".equals(ipv4)) {
                    // Regression Full local, based on each network type.
                    ret = new ResolveOutcome(3,
                            new ResolveOutcome.Address(localRet.getIpv4(), 0),
                            new ResolveOutcome.Address(localRet.getIpv6(), 0));
                } else {
                    ret = new ResolveOutcome(3,
                            new ResolveOutcome.Address(ipv4, 1),
                            new ResolveOutcome.Address(localRet.getIpv6(), 0));
                }
                break;
            default:
                // Stack 0 yields an outcome with no addresses.
                ret = new ResolveOutcome(0, null, null);
                break;
        }
        return ret;
    }

    /**
     * A failed HTTP lookup is not replaced here: code 1 yields address "0" tagged 1, and code 2
     * yields no addresses at all.
     */
    public static ResolveOutcome buildWithoutFallback(LocalResult localRet, HttpDnsResult httpRet) {
        localRet = localRet == null ? LocalResult.empty() : localRet;
        httpRet = httpRet == null ? HttpDnsResult.empty() : httpRet;
        final ResolveOutcome ret;
        switch (NetworkStackDetector.currentStackOrDetect()) {
            case 1:
                ret = new ResolveOutcome(1,
                        new ResolveOutcome.Address(httpRet.getFirstIp(), 1), null);
                break;
            case 2:
                ret = new ResolveOutcome(2, null, null);
                break;
            case 3:
                // Only the IPv6 half still comes from local DNS.
                ret = new ResolveOutcome(3,
                        new ResolveOutcome.Address(httpRet.getFirstIp(), 1),
                        new ResolveOutcome.Address(localRet.getIpv6(), 0));
                break;
            default:
                ret = new ResolveOutcome(0, null, null);
                break;
        }
        return ret;
    }

}
