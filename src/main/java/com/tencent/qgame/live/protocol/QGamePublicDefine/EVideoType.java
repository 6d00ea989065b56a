/*
 * Enumerates video types, including the end and forbidden-push states, as ten singleton objects
 * that each carry an int code and a name. Construction stores each object at a caller-given index
 * in a static table. The convert methods search that table by code or by name rather than indexing
 * it, which lets codes run past the table size.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * 视频的类型
 */
public final class EVideoType implements Serializable {

	public static final int _EM_VIDEO_TYPE_DEFAULT = 0;

	public static final int _EM_VIDEO_TYPE_LIVE = 1;

	public static final int _EM_VIDEO_TYPE_RACE = 2;

	public static final int _EM_VIDEO_TYPE_RECORD = 3;

	public static final int _EM_VIDEO_TYPE_AD = 4;

	public static final int _EM_VIDEO_TYPE_RACE_QGC = 5;

	public static final int _EM_VIDEO_TYPE_RACE_REGULAR = 6;

	/**
	 * 节目离线回放;
	 */
	public static final int _EM_VIDEO_TYPE_OFFLINE_LIVE = 7;
	/**
	 * 结束状态;
	 */
	public static final int _EM_VIDEO_TYPE_END = 100;

	/**
	 * 禁播状态，不允许推流;
	 */
	public static final int _EM_VIDEO_TYPE_LIVE_FORBID = 101;

	/**
	 * Sized to the ten constants below; slots 0 to 9 must all be filled before convert scans the
	 * whole length.
	 */
	private static EVideoType[] __values = new EVideoType[10];

	public static final EVideoType EM_VIDEO_TYPE_DEFAULT = new EVideoType(_EM_VIDEO_TYPE_DEFAULT, 0, "EM_VIDEO_TYPE_DEFAULT");

	public static final EVideoType EM_VIDEO_TYPE_LIVE = new EVideoType(_EM_VIDEO_TYPE_LIVE, 1, "EM_VIDEO_TYPE_LIVE");

	public static final EVideoType EM_VIDEO_TYPE_RACE = new EVideoType(_EM_VIDEO_TYPE_RACE, 2, "EM_VIDEO_TYPE_RACE");

	public static final EVideoType EM_VIDEO_TYPE_RECORD = new EVideoType(_EM_VIDEO_TYPE_RECORD, 3, "EM_VIDEO_TYPE_RECORD");

	public static final EVideoType EM_VIDEO_TYPE_AD = new EVideoType(_EM_VIDEO_TYPE_AD, 4, "EM_VIDEO_TYPE_AD");

	public static final EVideoType EM_VIDEO_TYPE_RACE_QGC = new EVideoType(_EM_VIDEO_TYPE_RACE_QGC, 5, "EM_VIDEO_TYPE_RACE_QGC");

	public static final EVideoType EM_VIDEO_TYPE_RACE_REGULAR = new EVideoType(_EM_VIDEO_TYPE_RACE_REGULAR, 6, "EM_VIDEO_TYPE_RACE_REGULAR");

	public static final EVideoType EM_VIDEO_TYPE_OFFLINE_LIVE = new EVideoType(_EM_VIDEO_TYPE_OFFLINE_LIVE, 7, "EM_VIDEO_TYPE_OFFLINE_LIVE");

	/**
	 * Index 8 and code 100 differ here. The table stays dense while the code keeps its protocol
	 * value, so convert(100) finds this object in the ninth slot.
	 */
	public static final EVideoType EM_VIDEO_TYPE_END = new EVideoType(8, _EM_VIDEO_TYPE_END, "EM_VIDEO_TYPE_END");

	public static final EVideoType EM_VIDEO_TYPE_LIVE_FORBID = new EVideoType(9, _EM_VIDEO_TYPE_LIVE_FORBID, "EM_VIDEO_TYPE_LIVE_FORBID");

	public int value() {
		return __value;
	}

	/**
	 * Never uses the code as an array index. For example, convert(101) scans slots 0 to 9 and
	 * returns EM_VIDEO_TYPE_LIVE_FORBID from slot 9. Unmatched codes assert or return null.
	 */
	public static EVideoType convert(int value) {
		for (int i = 0; i < __values.length; i ++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	public static EVideoType convert(String name) {
		for (int i = 0; i < __values.length; i ++) {
			if (__values[i].toString().equals(name)) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	public String toString() {
		return __T;
	}

	private int __value;

	private String __T = new String();

	private EVideoType(int index, int value, String s) {
		__T = s;
		__value = value;
		__values[index] = this;
	}

}
