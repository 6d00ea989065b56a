package com.tencent.special.httpdns.core.resolver.result;

/**
 * The addresses that a lookup found, in order; never null.
 */
public class ResolveResult {
    protected final String[] ips;

    public ResolveResult(String[] ips) {
        // A null array becomes an empty one, so subclasses can loop over ips without null checks.
        this.ips = ips == null ? new String[0] : ips;
    }
}
