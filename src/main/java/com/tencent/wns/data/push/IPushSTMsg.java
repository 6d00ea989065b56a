package com.tencent.wns.data.push;

import PUSHAPI.STMsg;

/**
 * A handler of the push messages that carry its tag.
 */
public interface IPushSTMsg {
	/**
	 * A marker with no members.
	 */
	interface HandlePushSTMsgCallback {
	}

	/**
	 * wid is a boxed Long.
	 */
	boolean handleSTMsg(STMsg msg, Long wid);

	void handleSTMsgAsync(STMsg msg, Long wid, HandlePushSTMsgCallback callback);
}
