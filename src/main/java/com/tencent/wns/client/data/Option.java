/*
 * Reads go straight to the preferences. Writes go through one shared editor, so several puts and
 * removes made anywhere are saved together by the next commit.
 */
package com.tencent.wns.client.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;

/**
 * WNS's stored options, in the shared preferences "wns_option"; put and remove chain until commit.
 */
public class Option {
	/**
	 * Made on first write and reused afterwards, so every writer adds to the same pending set of
	 * changes.
	 */
	private static SharedPreferences.Editor editor;

	private static SharedPreferences prefs() {
		return Global.getContext().getSharedPreferences("wns_option", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two first callers cannot each create an editor and lose each other's
	 * changes.
	 */
	private static synchronized SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = prefs().edit();
		}
		return editor;
	}

	/**
	 * A value that was put but not yet committed is not visible to these reads.
	 */
	public static String getString(String key, String def) { return prefs().getString(key, def); }
	public static long getLong(String key, long def) { return prefs().getLong(key, def); }
	public static SharedPreferences.Editor putString(String key, String value) { return edit().putString(key, value); }
	public static SharedPreferences.Editor putLong(String key, long value) { return edit().putLong(key, value); }
	public static SharedPreferences.Editor remove(String key) { return edit().remove(key); }
	/**
	 * Writes all pending changes synchronously and reports whether the write succeeded.
	 */
	public static boolean commit() { return edit().commit(); }
}
