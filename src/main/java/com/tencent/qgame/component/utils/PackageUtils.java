/*
 * Reads the app's own manifest meta-data through the package manager.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {
    /** The application's manifest meta-data, null when it has none. */
    public static Bundle getApplicationMetaInfo(Context context) {
        try {
            // Without GET_META_DATA the metaData bundle is not filled in.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
