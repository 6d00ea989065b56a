package com.tencent.pandora.tool;

import android.content.res.Resources;

/** Base of ResGetUtil: a resource's number, looked up by its name, type and package (0 if absent). */
public class ResID {
	public static int loadIdentifierResource(Resources resources, String name, String type, String packageName) {
		// Returns 0 when no resource has that name, type and package.
		return resources.getIdentifier(name, type, packageName);
	}
}
