/*
 * Resolves Android resource identifiers by name and type in the package of the activity passed to
 * the constructor, logging and printing a stack trace whenever a lookup fails.
 */
package com.tencent.msdk.realnameauth.tool;

import android.app.Activity;
import android.content.res.Resources;

public class ResHelper {
	private Resources res         = null;
	private String    packageName = null;

	public ResHelper(Activity activity) {
		if (activity != null) {
			this.res = activity.getResources();
			this.packageName = activity.getPackageName();
		}
	}

	/**
	 * Gives -1 when no activity was supplied; otherwise getIdentifier returns 0 for an unknown
	 * name and that value is returned unchanged, so callers must treat any value at or below 0 as
	 * not found.
	 */
	public int getResByType(String resName, String resType) {
		int result = -1;

		if (res == null || packageName == null) {
			result = -1;
		} else {
			result = res.getIdentifier(resName, resType, packageName);
		}

		if (result <= 0) {
			PluginUtil.logError("Resource " + resName + " not found!");
			( new Exception(String.format("Resource %s(type=%s, pkg=%s) is not found", resName, resType, packageName)) ).printStackTrace();
			;
		}

		return result;
	}

	/**
	 * Shortcut for view ids, the "id" resource type.
	 */
	public int getResId(String resName) {
		return getResByType(resName, "id");
	}

}
