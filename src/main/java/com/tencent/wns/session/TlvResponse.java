package com.tencent.wns.session;

import com.tencent.wns.data.protocol.Request;

/** One part of a TLV reply, on its way to the request. */
public class TlvResponse {
	public final Request request;
	/**
	 * True on the last part of the reply.
	 */
	public final boolean isEnd;
	public final byte[] data;

	public TlvResponse(Request request, boolean isEnd, byte[] data) {
		this.request = request;
		this.isEnd = isEnd;
		this.data = data;
	}
}
