/*
 * DNS resolver that defers to InetAddress.getAllByName, which also accepts literal IP strings and
 * throws UnknownHostException when resolution fails.
 */
package com.tencent.wns.http;

import java.net.InetAddress;
import org.apache.http.conn.DnsResolver;
import java.net.UnknownHostException;

public class DirectIPDnsResolver implements DnsResolver {

	@Override
	public InetAddress[] resolve(String host) throws UnknownHostException {
		return InetAddress.getAllByName(host);
	}

}
