package com.tencent.game.helper;

import android.content.Context;

/**
 * Holds the context that the engine's file access needs; the engine reaches it through getInstance().
 */
public class m3eFileHelper {
	private static m3eFileHelper sInstance;
	private Context mContext;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized m3eFileHelper getInstance() {
		if (sInstance == null) {
			sInstance = new m3eFileHelper();
		}
		return sInstance;
	}

	/**
	 * The last context set is the one kept. Nothing here clears it.
	 */
	public void setContext(Context context) {
		mContext = context;
	}
}
