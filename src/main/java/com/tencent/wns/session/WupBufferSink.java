package com.tencent.wns.session;

/** Takes the whole frames that WupBuffer cuts out of the stream. */
public interface WupBufferSink {
	/**
	 * frame includes its 8-byte header, mark and length.
	 */
	boolean OnRecvDownStream(byte[] frame);

	boolean OnRecvTlv(boolean isCompressed, boolean isLast, int uncompressLen, byte[] data);

	boolean OnAddTimeOut(int seqNo);
}
