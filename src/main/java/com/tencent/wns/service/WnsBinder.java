package com.tencent.wns.service;

/**
 * The service's binder; Instance is the one that runs.
 */
public class WnsBinder {
	public static WnsBinder Instance;

	/** A new wid started a new session. */
	public void onNewSession() {
	}
}
