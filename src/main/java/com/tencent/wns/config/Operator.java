package com.tencent.wns.config;

import com.tencent.base.os.info.ServiceProvider;

/**
 * The network operator as the WNS server counts it.
 */
public enum Operator {
	Unknown(0), CMCC(1), Unicom(2), CMCT(3), WIFI(4);

	private final byte code;

	Operator(int code) {
		// Kept as a byte, the width the server counts in; codes 0-4 fit.
		this.code = (byte) code;
	}

	public byte operatorCode() {
		return code;
	}

	/** The operator of a ServiceProvider name. */
	public static byte getProviderCode(String providerName) {
		if (ServiceProvider.CHINA_MOBILE.getName().equals(providerName)) {
			return CMCC.code;
		}
		if (ServiceProvider.CHINA_UNICOM.getName().equals(providerName)) {
			return Unicom.code;
		}
		// Any other name, or null, gives Unknown (0); WIFI never comes from here.
		return ServiceProvider.CHINA_TELECOM.getName().equals(providerName) ? CMCT.code : Unknown.code;
	}
}
