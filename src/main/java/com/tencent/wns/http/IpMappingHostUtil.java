/*
 * Hands out synthetic address strings from a shared counter and keeps a map from such addresses,
 * or from any address given, to host names. Both the map and the counter are created lazily with
 * double-checked locking on the class. The volatile fields make the created object visible to
 * other threads.
 */
package com.tencent.wns.http;

import com.tencent.base.data.Convert;
import com.tencent.wns.client.log.WnsClientLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IpMappingHostUtil {

	private static volatile ConcurrentHashMap<String, String> hostMap = null;
	private static volatile AtomicInteger uniqueReqNO = null;

	private static ConcurrentHashMap<String, String> getHostMap() {
		if (null == hostMap) {
			synchronized (IpMappingHostUtil.class) {
				if (null == hostMap) {
					hostMap = new ConcurrentHashMap<String, String>();
					WnsClientLog.d("IpMappingHostUtil", "hostMap : " + hostMap.hashCode());
				}
			}
		}
		return hostMap;
	}

	private static AtomicInteger getUniqueReqNO() {
		if (null == uniqueReqNO) {
			synchronized (IpMappingHostUtil.class) {
				if (null == uniqueReqNO) {
					// The counter starts at 0x01000000, and each call takes the current value and
					// adds one, so concurrent callers get distinct numbers until the int wraps.
					uniqueReqNO = new AtomicInteger(0x01000000);
					WnsClientLog.d("IpMappingHostUtil", "uniqueReqNO : " + uniqueReqNO.hashCode());
				}
			}
		}
		return uniqueReqNO;
	}

	/**
	 * Consumes a counter value like createMapping but stores nothing in the map.
	 */
	public static String getIncrIpAddr() {
		return Convert.intToIPv4_Reverse(getUniqueReqNO().getAndIncrement());
	}

	public static String createMapping(String host) {
		String retIpAddr = Convert.intToIPv4_Reverse(getUniqueReqNO().getAndIncrement());
		getHostMap().put(retIpAddr, host);
		return retIpAddr;
	}

	public static String createMapping(String ipAddr, String host) {
		WnsClientLog.d("IpMappingHostUtil", "createMapping ip[" + ipAddr + "] -> host[" + host + "]");
		return getHostMap().put(ipAddr, host);
	}

	public static String removeMapping(String ipAddr) {
		String value = getHostMap().remove(ipAddr);
		WnsClientLog.d("IpMappingHostUtil", "removeMapping ip[" + ipAddr + "] -> host[" + value + "]");
		return value;
	}
}
