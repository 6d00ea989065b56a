/*
 * Sends a ping as a fixed raw packet instead of an encoded request, so getBusiData's null body is
 * never used for it. Failures are logged with WnsError's message and passed to the callback, and
 * success does nothing.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.debug.WnsLog;

public class PingRequest extends Request {
	private static final String TAG = "PingRequest";
	public PingRequest(long uin) {
		super(uin);
		setCommand("wnscloud.ping");
	}

	/**
	 * Ignores both arguments and builds a new array on each call.
	 */
	@Override
	public byte[] executeRequest(long sessionId, boolean sessionIdChanged) {
		// fixed 32-byte ping packet starting with "wns"
		return new byte[] { 119, 110, 115, 0, 0, 0, 0, 32, 2, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0 };
	}

	@Override
	void requestSuccess(QmfDownstream rsp) {

	}

	@Override
	void requestFailed(int errCode, String errMessage) {
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo())
				+ String.format("[C:%s] ", getCommand()) + "requestFailed errCode = " + errCode + WnsError.getErrorMessage(errCode));
		if (mCallback != null) {
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMessage);
		}
	}

	@Override
	byte[] getBusiData() {
		return null;
	}

}
