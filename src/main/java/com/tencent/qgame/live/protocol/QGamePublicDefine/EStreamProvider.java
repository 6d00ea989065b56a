/*
 * Defines three stream-provider constants as singleton objects, each pairing an int code with its
 * constant name. Each private constructor call records its instance in a shared static table, and
 * both convert methods search that table to map a wire code or a name back to the singleton.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EStreamProvider implements Serializable {
	public static final int _EM_SPROVIDER_DEFAULT = 0;

	public static final int _EM_SPROVIDER_TX_VIDEO = 1;

	public static final int _EM_SPROVIDER_TX_CLOUD = 2;

	/**
	 * This must stay declared before the constants, because static fields initialize in text order
	 * and each constructor writes into this array.
	 */
	private static EStreamProvider[] __values = new EStreamProvider[3];

	public static final EStreamProvider EM_SPROVIDER_DEFAULT = new EStreamProvider(_EM_SPROVIDER_DEFAULT, 0, "EM_SPROVIDER_DEFAULT");

	public static final EStreamProvider EM_SPROVIDER_TX_VIDEO = new EStreamProvider(_EM_SPROVIDER_TX_VIDEO, 1, "EM_SPROVIDER_TX_VIDEO");

	public static final EStreamProvider EM_SPROVIDER_TX_CLOUD = new EStreamProvider(_EM_SPROVIDER_TX_CLOUD, 2, "EM_SPROVIDER_TX_CLOUD");

	public int value() {
		return __value;
	}

	public static EStreamProvider convert(int value) {
		for (int i = 0; i < __values.length; i ++) {
			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		assert false;
		return null;
	}

	public static EStreamProvider convert(String name) {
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

	private EStreamProvider(int index, int value, String s) {
		__T = s;
		__value = value;
		__values[index] = this;
	}

}
