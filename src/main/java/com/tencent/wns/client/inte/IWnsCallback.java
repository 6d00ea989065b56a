/*
 * Holds one callback per asynchronous WNS call. Each callback receives a result type from
 * IWnsResult that also gives the main, sub and business codes and the message.
 */
package com.tencent.wns.client.inte;

/** The callbacks of the WNS calls. */
public interface IWnsCallback {
	interface WnsTransferCallback {
		void onTransferFinished(IWnsResult.IWnsTransferResult result);
	}

	interface WnsBindCallback {
		void onBindFinished(IWnsResult.IWnsBindResult result);
	}

	interface WnsUnbindCallback {
		void onUnbindFinished(IWnsResult.IWnsUnbindResult result);
	}

	interface WnsRegPushCallback {
		void onRegPushFinished(IWnsResult.IWnsRegPushResult result);
	}
}
