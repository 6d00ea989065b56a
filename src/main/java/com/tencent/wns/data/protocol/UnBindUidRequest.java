/*
 * Sends the wnscloud.unbind command with an empty body, the uid going only into appUid, and
 * reports the outcome to the callback with the response uin.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.debug.WnsLog;

public class UnBindUidRequest extends Request {
	private static final String TAG = "UnBindUidRequest";

	public UnBindUidRequest(long uin, String uid) {
		super(uin);
		setCommand("wnscloud.unbind");
		appUid = uid;
	}

	@Override
	void requestSuccess(QmfDownstream downstream) {
		// A null downstream returns early, so the listener hears neither success nor failure.
		if (null == downstream) {
			return;
		}
		WnsLog.i(TAG,
				String.format("[Session No:%d] ", mSessionNO)
						+ String.format("[S:%d] ", getSeqNo())
						+ "UnBindUidRequest Success");

		if (mCallback != null) {
			// Success carries code 0 and no downstream, since nothing from the reply is passed on.
			mCallback.onDataSendSuccess(getResponseUin(),
					0, null, false);
		}
	}

	@Override
	void requestFailed(int errCode, String errMsg) {

		WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
				+ String.format("[S:%d] ", getSeqNo())
				+ "UnBindUidRequest Request Failed errCode = " + errCode);

		if (mCallback != null) {
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}
	}

	@Override
	byte[] getBusiData() {
		// Returns a zero-length array rather than null.
		WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO)
				+ String.format("[S:%d] ", getSeqNo())
				+ "UnBindUidRequest buildBusiData");

		// nothing to send
		return new byte[0];
	}
}
