/*
 * Models six user-origin categories as singleton objects, each carrying an int code and its own
 * name, and registers them in a static lookup table when the class initializes. value() and
 * toString() expose a constant's code and name, and the convert overloads reverse those mappings.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * App，H5，WEB等
 */
public final class EUserFromType implements Serializable {

	/**
	 * App
	 */
	public static final int _EM_USER_FROM_TYPE_APP = 0;

	/**
	 * H5
	 */
	public static final int _EM_USER_FROM_TYPE_H5 = 1;

	/**
	 * web
	 */
	public static final int _EM_USER_FROM_TYPE_WEB = 2;

	/**
	 * 微信公众号
	 */
	public static final int _EM_USER_FROM_TYPE_WXOA = 3;

	/**
	 * 电竞助手
	 */
	public static final int _EM_USER_FROM_TYPE_DJZS = 4;

	/**
	 * GameClub
	 */
	public static final int _EM_USER_FROM_TYPE_GC = 5;

	/**
	 * The length must equal the number of constants: convert reads every slot, so an unfilled slot
	 * would make value() throw NullPointerException.
	 */
	private static EUserFromType[] __values = new EUserFromType[6];

	public static final EUserFromType EM_USER_FROM_TYPE_APP = new EUserFromType(_EM_USER_FROM_TYPE_APP, 0, "EM_USER_FROM_TYPE_APP");

	public static final EUserFromType EM_USER_FROM_TYPE_H5 = new EUserFromType(_EM_USER_FROM_TYPE_H5, 1, "EM_USER_FROM_TYPE_H5");

	public static final EUserFromType EM_USER_FROM_TYPE_WEB = new EUserFromType(_EM_USER_FROM_TYPE_WEB, 2, "EM_USER_FROM_TYPE_WEB");

	public static final EUserFromType EM_USER_FROM_TYPE_WXOA = new EUserFromType(_EM_USER_FROM_TYPE_WXOA, 3, "EM_USER_FROM_TYPE_WXOA");

	public static final EUserFromType EM_USER_FROM_TYPE_DJZS = new EUserFromType(_EM_USER_FROM_TYPE_DJZS, 4, "EM_USER_FROM_TYPE_DJZS");

	public static final EUserFromType EM_USER_FROM_TYPE_GC = new EUserFromType(_EM_USER_FROM_TYPE_GC, 5, "EM_USER_FROM_TYPE_GC");

	public int value() {
		return __value;
	}

	/**
	 * Scans the table linearly by code; for example, 3 returns EM_USER_FROM_TYPE_WXOA. An unknown
	 * code throws AssertionError when assertions are enabled and otherwise yields null.
	 */
	public static EUserFromType convert(int value) {
		for (int i = 0; i < __values.length; i ++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	/**
	 * Matches exactly and case-sensitively against toString(), so a null name matches nothing.
	 */
	public static EUserFromType convert(String name) {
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

	/**
	 * The index picks the table slot and the value sets the code; in this class the two are always
	 * equal.
	 */
	private EUserFromType(int index, int value, String s) {
		__T = s;
		__value = value;
		__values[index] = this;
	}

}
