/*
 * Message push that holds the raw JSON text; getMessage sets pushStr to it.
 */
package com.tencent.qgame.component.wns.push;

public class PushMsg implements IPushMessage {
    public int type = IPushMessage.TYPE_MESSAGE;
    public String pushStr = "";
}
