/*
 * Represents the enabled and disabled video states as two singleton objects, each holding an int
 * code and its name. The private constructor files each object into a static table that
 * convert(int) and convert(String) search.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EVideoStatus implements Serializable {
	public static final int _EM_VIDEO_STATUS_ENABLED = 0;

	public static final int _EM_VIDEO_STATUS_DISABLED = 1;

	private static EVideoStatus[] __values = new EVideoStatus[2];

	public static final EVideoStatus EM_VIDEO_STATUS_ENABLED = new EVideoStatus(_EM_VIDEO_STATUS_ENABLED, 0, "EM_VIDEO_STATUS_ENABLED");

	public static final EVideoStatus EM_VIDEO_STATUS_DISABLED = new EVideoStatus(_EM_VIDEO_STATUS_DISABLED, 1, "EM_VIDEO_STATUS_DISABLED");

	public int value() {
		return __value;
	}

	/**
	 * A code other than 0 or 1 finds no match. With assertions enabled this throws AssertionError;
	 * otherwise it returns null, so callers must handle null.
	 */
	public static EVideoStatus convert(int value) {
		for (int i = 0; i < __values.length; i ++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	public static EVideoStatus convert(String name) {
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

	private EVideoStatus(int index, int value, String s) {
		__T = s;
		__value = value;
		__values[index] = this;
	}

}
