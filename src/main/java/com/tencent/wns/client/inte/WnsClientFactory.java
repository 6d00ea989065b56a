package com.tencent.wns.client.inte;

import com.tencent.wns.ipcclient.WnsClient;

/** Hands out the one WNS client of the process. */
public class WnsClientFactory {
	private static WnsService service;

	/**
	 * Synchronized, so that concurrent first calls still create only one WnsClient.
	 */
	public static synchronized WnsService getThirdPartyWnsService() {
		if (service == null) {
			service = new WnsClient();
		}
		return service;
	}
}
