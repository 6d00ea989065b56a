/*
 * Represents whether a video URL is the original or a replacement, as two singleton objects that
 * pair an int code with a name. Each constructor call fills a static table, which the convert
 * methods search to turn a code or name back into the shared instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EVideoUrlStatus implements Serializable {
	public static final int _EM_VIDEO_URL_STATUS_ORIGINAL = 0;

	public static final int _EM_VIDEO_URL_STATUS_REPLACE = 1;

	private static EVideoUrlStatus[] __values = new EVideoUrlStatus[2];

	public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_ORIGINAL = new EVideoUrlStatus(_EM_VIDEO_URL_STATUS_ORIGINAL, 0, "EM_VIDEO_URL_STATUS_ORIGINAL");

	public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_REPLACE = new EVideoUrlStatus(_EM_VIDEO_URL_STATUS_REPLACE, 1, "EM_VIDEO_URL_STATUS_REPLACE");

	public int value() {
		return __value;
	}

	public static EVideoUrlStatus convert(int value) {
		for (int i = 0; i < __values.length; i ++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	/**
	 * Compares against toString(), so "EM_VIDEO_URL_STATUS_REPLACE" returns the second constant.
	 * An unmatched name asserts or returns null.
	 */
	public static EVideoUrlStatus convert(String name) {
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

	private EVideoUrlStatus(int index, int value, String s) {
		__T = s;
		__value = value;
		__values[index] = this;
	}

}
