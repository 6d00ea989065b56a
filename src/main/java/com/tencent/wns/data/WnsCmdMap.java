package com.tencent.wns.data;

/**
 * Whether the server takes short commands (a downstream flag says so). No short forms are known
 * here, so every command keeps its long form.
 */
public class WnsCmdMap {
	private static final WnsCmdMap instance = new WnsCmdMap();
	/**
	 * volatile, so a change made on one thread is seen by the others without a lock.
	 */
	private volatile boolean enableShortCommand;

	public static WnsCmdMap instance() {
		return instance;
	}

	public boolean enableShortCommand() {
		return enableShortCommand;
	}

	public void setEnableShortCommand(boolean enable) {
		enableShortCommand = enable;
	}

	/**
	 * The command comes back unchanged, whatever enableShortCommand holds.
	 */
	public String getShortCommand(String command) {
		return command;
	}
}
