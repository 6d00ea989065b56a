package com.tencent.wns.session;

/** Runs a message that was posted to the connection's thread. */
public interface MsgProc {
	/**
	 * Runs on the connection's thread, so slow work here delays later posted messages.
	 */
	void OnMsgProc(int uMsg, Object lParam, int wParam);
}
