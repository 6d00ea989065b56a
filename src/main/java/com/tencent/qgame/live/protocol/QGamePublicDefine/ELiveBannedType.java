/*
 * Two int codes for ban kinds, by room or by time, with no instance objects.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

public final class ELiveBannedType implements java.io.Serializable {
	public static final int _EM_LIVE_BANNED_TYPE_ROOM = 1;		// 封房间
	public static final int _EM_LIVE_BANNED_TYPE_TIME = 2;		// 封时间

}
