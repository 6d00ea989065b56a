/*
 * Stores one RecentlyServerData per network key in private shared preferences. setData serializes
 * the object, hex-encodes the bytes and writes them; getData reverses those steps.
 */
package com.tencent.wns.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.util.DataUtils;

/** The servers that last worked, per network key, kept in the shared preferences "wns_recent_server". */
public class RecentlyServerDataBase {
	private final SharedPreferences prefs = Global.getContext().getSharedPreferences("wns_recent_server", Context.MODE_PRIVATE);

	public RecentlyServerData getData(String key) {
		String hex = prefs.getString(key, null);
		try {
			// A missing key gives null, and so does any decode or deserialization error, so
			// callers never see an exception.
			return hex == null ? null : (RecentlyServerData) DataUtils.fromBytes(Convert.hexStrToBytes(hex));
		} catch (Exception e) {
			return null;
		}
	}

	public void setData(String key, RecentlyServerData data) {
		try {
			// apply() writes in the background. If serialization fails, the old entry for the key
			// stays as it was.
			prefs.edit().putString(key, Convert.bytesToHexStr(DataUtils.toBytes(data))).apply();
		} catch (java.io.IOException ignored) {
		}
	}
}
