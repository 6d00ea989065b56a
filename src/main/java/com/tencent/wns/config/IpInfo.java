/*
 * Describes one server endpoint. The public fields are set directly or through the constructors.
 * remark is never set by a constructor and is left out of toString.
 */
package com.tencent.wns.config;

import com.tencent.base.data.Convert;

import java.io.Serializable;

/**
 * A server address with its kind (IpInfoManager's OPTIMUM_IP etc.) and operator.
 */
public class IpInfo implements Serializable {
	public String ip;
	public int port;
	public int type;
	public int operator;
	public String remark;

	public IpInfo() {
	}

	public IpInfo(String ip, int port, int type, int operator) {
		this.ip = ip;
		this.port = port;
		this.type = type;
		this.operator = operator;
	}

	/**
	 * Only a 4-byte array is turned into dotted text. Any other length, such as a 16-byte address,
	 * leaves ip as "".
	 */
	public IpInfo(byte[] ip, int port, int type, int operator) {
		this(ip.length == 4 ? Convert.IPv4ToStr(ip) : "", port, type, operator);
	}

	@Override
	public String toString() {
		return ip + ":" + port + " type=" + type + " operator=" + operator;
	}
}
