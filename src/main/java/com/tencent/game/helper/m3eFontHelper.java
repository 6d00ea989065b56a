package com.tencent.game.helper;

import android.content.Context;

/**
 * Holds the context that the engine's font access needs; the engine reaches it through getInstance().
 */
public class m3eFontHelper {
	private static m3eFontHelper sInstance;
	private Context mContext;

	/**
	 * Lazily creates the one shared instance; synchronized so two threads cannot each create their
	 * own.
	 */
	public static synchronized m3eFontHelper getInstance() {
		if (sInstance == null) {
			sInstance = new m3eFontHelper();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
