package com.tencent.game.helper;

import android.app.Activity;

import com.zendatix.NPSystemInfo;

/** The engine's device information: NPSystemInfo reads it from the activity. */
public class SystemInfo {
	/**
	 * Hands the activity straight to NPSystemInfo. This class keeps no reference to it.
	 */
	public static void Init(Activity activity) {
		NPSystemInfo.Init(activity);
	}
}
