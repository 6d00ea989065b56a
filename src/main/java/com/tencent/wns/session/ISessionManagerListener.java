package com.tencent.wns.session;

/**
 * What the session manager tells the service: its state (0 disconnected, 1 connecting,
 * 2 connected) and server errors meant for the app (1915 and the like).
 */
public interface ISessionManagerListener {
	/**
	 * Called only when the state really changes, so oldState never equals newState.
	 */
	void onStateChanged(int oldState, int newState);

	void onServerError(int wnsCode, String message, String download);
}
