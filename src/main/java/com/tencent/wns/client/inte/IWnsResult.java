package com.tencent.wns.client.inte;

/**
 * What a WNS call answers: the main code (0 success), its sub code, the business code and message.
 */
public interface IWnsResult {
	interface IWnsBaseResult {
		int getWnsCode();

		int getWnsSubCode();

		int getBizCode();

		String getErrMsg();
	}

	interface IWnsTransferResult extends IWnsBaseResult {
		/**
		 * The business bytes of the reply to a sendRequest.
		 */
		byte[] getBusiBuffer();
	}

	interface IWnsBindResult extends IWnsBaseResult {
	}

	interface IWnsUnbindResult extends IWnsBaseResult {
	}

	interface IWnsRegPushResult extends IWnsBaseResult {
		long getWnsId();
	}
}
