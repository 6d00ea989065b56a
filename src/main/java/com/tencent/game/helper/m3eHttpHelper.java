package com.tencent.game.helper;

import android.app.Activity;

/**
 * Holds the activity that the engine's HTTP access needs; the engine reaches it through getInstance().
 */
public class m3eHttpHelper {
	private static m3eHttpHelper sInstance;
	private Activity mActivity;

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each create their
	 * own.
	 */
	public static synchronized m3eHttpHelper getInstance() {
		if (sInstance == null) {
			sInstance = new m3eHttpHelper();
		}
		return sInstance;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
}
