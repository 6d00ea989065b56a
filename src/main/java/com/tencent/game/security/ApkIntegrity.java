package com.tencent.game.security;

import android.content.Context;

/**
 * Holds the application context through which the APK is checked. The check itself runs in the
 * anti-cheat native library (tersafe), a host that is not rebuilt here.
 */
public class ApkIntegrity {
	private static ApkIntegrity sInstance;
	private Context mContext;

	public static synchronized ApkIntegrity getInstance() {
		if (sInstance == null) {
			sInstance = new ApkIntegrity();
		}
		return sInstance;
	}

	public void init(Context context) {
		// Keeps the application context, not the caller's, so a passed activity is not held after
		// it ends.
		mContext = context.getApplicationContext();
	}
}
