package com.tencent.wns.session;

/** A stream from the server that cannot be framed; errCode is what the session reports. */
public class WnsSocketExecption extends Exception {
	/**
	 * WupBuffer gives 526 for both a missing mark and a bad length.
	 */
	public final int errCode;

	public WnsSocketExecption(String message, int errCode) {
		super(message);
		this.errCode = errCode;
	}
}
