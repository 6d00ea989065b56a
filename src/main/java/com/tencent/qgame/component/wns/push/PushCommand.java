/*
 * Command push filled by PushManager.getMessage from the msgid, cmd, content and uid JSON fields.
 */
package com.tencent.qgame.component.wns.push;

public class PushCommand implements IPushMessage {
	public String msgId;
	public String pushCmd;
	public String content;
	public long userId;
}
