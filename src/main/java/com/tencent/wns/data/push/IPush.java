package com.tencent.wns.data.push;

import QMF_PROTOCAL.QmfDownstream;

/**
 * A handler of one push command; answers true when the push is to be acknowledged.
 */
public interface IPush {
	/**
	 * A marker with no members.
	 */
	interface HandlePushCallback {
	}

	boolean handlePush(QmfDownstream dw);

	void handlePushAsync(QmfDownstream dw, HandlePushCallback callback);
}
