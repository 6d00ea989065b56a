/*
 * Looks up each package's PackageInfo and treats a missing package as not installed rather than as
 * an error. The single and batch queries share that lookup, and the batch helper runs one
 * per-package answer over each name in turn. String results come back quoted, ready to drop into a
 * script. isAppInstalled and startAppWithPkgName return booleans instead.
 */
package com.tencent.qgame.component.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.function.BiFunction;

/**
 * The app API's answers about installed apps, as JavaScript values. A batch takes package names
 * joined by '|' and answers a string of the results joined the same way.
 */
public class PackageUtil {
    /**
     * Flags 0 ask only for the basic info. NameNotFoundException is how the package manager
     * reports an absent package, so null here means "not installed".
     */
    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Every answer but the first is preceded by '|'. Then the whole string is quoted once.
     * Example: "a|b", where only a is installed at version 1.2, gives "1.2|0" with the quotes.
     * split drops trailing empty names, so "a|" yields one answer.
     */
    private static String batch(Context context, String packageNames, BiFunction<Context, String, String> answer) {
        StringBuilder result = new StringBuilder();
        for (String packageName : packageNames.split("\\|")) {
            result.append(result.length() == 0 ? "" : "|").append(answer.apply(context, packageName));
        }
        return JSONObject.quote(result.toString());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    /** The installed version name, or "0". */
    public static String checkAppInstalled(Context context, String packageName) {
        return JSONObject.quote(versionName(context, packageName));
    }

    private static String versionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        // A package that is installed but has no version name also reads as "0".
        return info == null || info.versionName == null ? "0" : info.versionName;
    }

    public static String checkAppInstalledBatch(Context context, String packageNames) {
        return batch(context, packageNames, PackageUtil::versionName);
    }

    public static String isAppInstalledBatch(Context context, String packageNames) {
        return batch(context, packageNames, (c, p) -> isAppInstalled(c, p) ? "1" : "0");
    }

    public static String getAppsVerionCodeBatch(Context context, String packageNames) {
        return batch(context, packageNames, (c, p) -> {
            PackageInfo info = info(c, p);
            // Absent packages count as version code 0.
            return String.valueOf(info == null ? 0 : info.versionCode);
        });
    }

    /** Starts the app's launcher activity with the extras; false when the app has none. */
    public static boolean startAppWithPkgName(Context context, String packageName, Bundle extras) {
        // Null both when the package is not installed and when it has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        // NEW_TASK lets a context that is not an activity start the app.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
