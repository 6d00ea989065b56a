/*
 * Each call builds a fresh SimpleHeartbeatStrategy; no instance is shared.
 */
package com.tencent.wns.heartbeat;

public class StrategyFactory {
	public static HeartbeatStrategy getDefaultHeartbeatStrategy() {
		return new SimpleHeartbeatStrategy();
	}
}
