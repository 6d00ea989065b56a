/*
 * Converts raw lookup data into result objects. fromAddresses turns an InetAddress array from
 * local DNS into a LocalResult. parse splits a decrypted HTTP response into IPs, TTL and client
 * IP, choosing one of two layouts by its flag. Null input, a string that does not match, or a TTL
 * that will not parse all give HttpDnsResult.empty().
 */
package com.tencent.special.httpdns.core.resolver.result;

import com.tencent.special.httpdns.core.resolver.http.HttpDnsResult;
import com.tencent.special.httpdns.core.resolver.local.LocalResult;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResultParser {

    private static final Pattern IPS_CLIENT_TTL_PATTERN = Pattern.compile("(.*)\\|(.*),(.*)");
    private static final Pattern IPS_TTL_CLIENT_PATTERN = Pattern.compile("(.*),(.*)\\|(.*)");

    public static LocalResult fromAddresses(InetAddress[] addresses) {
        LocalResult result;
        if (addresses == null) {
            result = LocalResult.empty();
        } else {
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                // A null slot becomes "" rather than null, keeping positions aligned with the
                // input array.
                if (addresses[i] != null) {
                    ips[i] = addresses[i].getHostAddress();
                } else {
                    ips[i] = "";
                }
            }
            result = new LocalResult(ips);
        }
        return result;
    }

    /**
     * ttlPos2 true means the TTL sits in the second group, before the client IP.
     */
    public static HttpDnsResult parse(String string, boolean ttlPos2) {
        if (ttlPos2) {
            return parseIpsTtlClient(string);
        } else {
            return parseIpsClientTtl(string);
        }
    }

    private static HttpDnsResult parseIpsClientTtl(String string) {
        HttpDnsResult result;
        if (string == null) {
            result = HttpDnsResult.empty();
        } else {
            Matcher matcher = IPS_CLIENT_TTL_PATTERN.matcher(string);
            // matches() requires the whole string to fit the layout, so any extra text around it
            // gives the empty result.
            if (matcher.matches() && matcher.groupCount() == 3) {
                try {
                    String[] ips = matcher.group(1).split(";");
                    // A non-numeric or empty TTL throws NumberFormatException, caught below; "60s"
                    // therefore gives the empty result.
                    long ttl = Long.parseLong(matcher.group(3));
                    String client = matcher.group(2);
                    result = new HttpDnsResult(ips, ttl, client);
                } catch (Exception e) {
                    result = HttpDnsResult.empty();
                }
            } else {
                result = HttpDnsResult.empty();
            }
        }
        return result;
    }

    private static HttpDnsResult parseIpsTtlClient(String string) {
        HttpDnsResult result;
        if (string == null) {
            result = HttpDnsResult.empty();
        } else {
            Matcher matcher = IPS_TTL_CLIENT_PATTERN.matcher(string);
            if (matcher.matches() && matcher.groupCount() == 3) {
                try {
                    String[] ips = matcher.group(1).split(";");
                    long ttl = Long.parseLong(matcher.group(2));
                    String client = matcher.group(3);
                    result = new HttpDnsResult(ips, ttl, client);
                } catch (Exception e) {
                    result = HttpDnsResult.empty();
                }
            } else {
                result = HttpDnsResult.empty();
            }
        }
        return result;
    }

}
