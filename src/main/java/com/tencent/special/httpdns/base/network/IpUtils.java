/*
 * Tells IPv4 and IPv6 address text apart with two regular expressions. Both must match the whole
 * string, and null is neither kind. isValidIp accepts either kind.
 */
package com.tencent.special.httpdns.base.network;

import java.util.regex.Pattern;

public final class IpUtils {
    private static final Pattern IPV4 =
            Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    // Hex groups and colons, an optional trailing IPv4 part and zone
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:]*:[0-9a-fA-F:.]*(%.+)?");

    public static boolean isIpv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static boolean isIpv6(String ip) {
        return ip != null && IPV6.matcher(ip).matches();
    }

    public static boolean isValidIp(String ip) {
        return isIpv4(ip) || isIpv6(ip);
    }
}
