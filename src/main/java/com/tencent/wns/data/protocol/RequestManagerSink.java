package com.tencent.wns.data.protocol;

/** The session that a RequestManager serves. */
public interface RequestManagerSink {
	/**
	 * Asked by seq number, the same number a Request gets from getSeqNo.
	 */
	boolean isSendDone(int seqNo);

	boolean reSend(Request request);

	int getSessionNo();

	void onSessionError(int error);
}
