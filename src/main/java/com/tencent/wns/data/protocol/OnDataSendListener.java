package com.tencent.wns.data.protocol;

/**
 * What a request tells its sender: a reply (uin, code and the decoded data), a part of a TLV reply,
 * or a failure.
 */
public interface OnDataSendListener {
	void onDataSendSuccess(long uin, int wnsCode, Object data, boolean hasNext);

	/**
	 * hasNext is false on the last part.
	 */
	void onDataSendProgress(long uin, boolean hasNext, byte[] data);

	void onDataSendFailed(long uin, int errCode, String errMsg);
}
