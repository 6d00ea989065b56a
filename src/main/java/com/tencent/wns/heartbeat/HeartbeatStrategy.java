package com.tencent.wns.heartbeat;

/**
 * Decides per heartbeat scene whether a heartbeat is sent and whether it resets the period.
 */
public abstract class HeartbeatStrategy {
	/**
	 * scene is a byte code chosen by the caller.
	 */
	public abstract boolean canSendHB(byte scene);

	public abstract boolean enableResetHBPeriod(byte scene);
}
