package com.tencent.msdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {
    /** The installed version of that package, or "" when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            // A missing package gives "", but an installed one can still give a null versionName.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
