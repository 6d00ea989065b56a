package com.tencent.wns.session;

/**
 * Where servers come from: reset gives the first ones to try, getNext the next after a failure,
 * save keeps the one that worked.
 */
public abstract class IServerManager {
	public abstract ServerProfile[] reset(boolean isBackground);

	/**
	 * lastProfile is the server that failed and lastErrCode why; a null or empty result makes the
	 * session manager give up.
	 */
	public abstract ServerProfile[] getNext(ServerProfile lastProfile, int lastErrCode);

	public abstract boolean save(ServerProfile newProfile);

	public abstract boolean isNeedReset();
}
