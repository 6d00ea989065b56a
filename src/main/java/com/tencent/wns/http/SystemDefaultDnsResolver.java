package com.tencent.wns.http;

import java.net.InetAddress;
import org.apache.http.conn.DnsResolver;
import java.net.UnknownHostException;

public class SystemDefaultDnsResolver implements DnsResolver {
	
	@Override
	public InetAddress[] resolve(String host) throws UnknownHostException {
		return InetAddress.getAllByName(host);
	}

}
