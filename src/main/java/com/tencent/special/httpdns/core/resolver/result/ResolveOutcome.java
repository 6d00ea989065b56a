package com.tencent.special.httpdns.core.resolver.result;

/**
 * The answer for the network stack: an IPv4 and an IPv6 address, each from local DNS (source 0)
 * or HTTP DNS (source 1); null where the stack has none.
 */
public final class ResolveOutcome {
    private final int stack;
    private final Address ipv4;
    private final Address ipv6;

    public ResolveOutcome(int stack, Address ipv4, Address ipv6) {
        this.stack = stack;
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
    }

    /**
     * {ipv4, ipv6}, "0" for a missing one.
     */
    public String[] toArray() {
        return new String[]{ipv4 == null ? "0" : ipv4.ip, ipv6 == null ? "0" : ipv6.ip};
    }

    @Override
    public String toString() {
        return "stack:" + stack + " ipv4:" + ipv4 + " ipv6:" + ipv6;
    }

    public static final class Address {
        private final String ip;
        private final int source;

        public Address(String ip, int source) {
            this.ip = ip;
            this.source = source;
        }

        @Override
        public String toString() {
            return ip + "," + source;
        }
    }
}
