package com.tencent.wns.config;

import android.content.Context;

import com.tencent.base.Global;

/**
 * Small facts that the server tells and the next start needs (the operator seen per Wi-Fi BSSID
 * or APN), in the shared preferences "wns_extra_config".
 */
public class ExtraConfig {
	private static android.content.SharedPreferences prefs() {
		return Global.getContext().getSharedPreferences("wns_extra_config", Context.MODE_PRIVATE);
	}

	public static void writeConfig(String key, String value) {
		// apply writes to disk in the background, while the value can be read back at once.
		prefs().edit().putString(key, value).apply();
	}

	/** The operator that the server last told, as its number text. */
	public static String readOperator() {
		// Empty until writeConfig has stored "WIFI_OPERATOR".
		return prefs().getString("WIFI_OPERATOR", "");
	}
}
