/*
 * Marker for parsed pushes; the constants match the values of the JSON "type" field.
 */
package com.tencent.qgame.component.wns.push;

public interface IPushMessage {
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_CMD = 1;
}
