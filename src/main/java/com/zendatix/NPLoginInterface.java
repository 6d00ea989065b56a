package com.zendatix;

import android.app.Activity;

/** Keeps the activity through which the engine's login calls run. */
public class NPLoginInterface {
	/**
	 * Holds only the activity from the last Init call.
	 */
	private static Activity sActivity;

	public static void Init(Activity activity) {
		sActivity = activity;
	}
}
