package com.tencent.wns.access;

import java.util.Map;
import java.util.TreeMap;

/**
 * One access record: numbered fields (9 uin, 10 command, 11 code, 12 time cost, 15 ip, 16 port,
 * 17 detail, ...), kept as text.
 */
public class Statistic {
	/**
	 * A TreeMap, so toString lists fields by number; setting a key again overwrites it.
	 */
	private final Map<Integer, String> values = new TreeMap<Integer, String>();

	public void setValue(int key, Object value) {
		// A null value is stored as the text "null".
		values.put(key, String.valueOf(value));
	}

	public String getValue(int key) {
		return values.get(key);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
