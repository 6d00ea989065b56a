package com.tencent.game.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.game.VXDGame.VXDApp;

public class Utils {

	/** The id of the app's resource of the given type and name, 0 when there is none. */
	public static int getResId(String type, String name) {
		VXDApp app = VXDApp.self();
		// Looks only in the app's own package. getIdentifier returns 0 when no such resource
		// exists.
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	/** The access point of the active network: its extra info (the APN on mobile), else its type name. */
	public static String getDefaultAPN(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either the service or the active network can be missing. Both cases return an empty
		// string rather than null.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		String apn = info.getExtraInfo();
		return apn != null && apn.length() > 0 ? apn : info.getTypeName();
	}
}
