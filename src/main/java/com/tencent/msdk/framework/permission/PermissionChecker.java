/*
 * Checks runtime permissions against both the device API level and the app's target SDK, and
 * starts PermissionActivity to ask for a permission. getTargetApi reads the target SDK from the
 * package manager and caches it in a static field, which checkPermission uses. requestPermissions
 * passes the permission, the request code and an optional extra to the activity as intent extras.
 */
package com.tencent.msdk.framework.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.tencent.msdk.PermissionActivity;
import com.tencent.msdk.tools.Logger;

public class PermissionChecker {

    /**
     * Zero means the target SDK has not been read yet. A successful lookup stores it, so later
     * calls skip the package manager. A null context or a failed lookup leaves it at zero, and the
     * next call tries again.
     */
    private static int targetSdkVersion = 0;

    public PermissionChecker() {
    }

    //get the targetSdk version
    public static int getTargetApi(Context context) {

        if (targetSdkVersion != 0) {
            return targetSdkVersion;
        } else {
            if (context != null) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    targetSdkVersion = info.applicationInfo.targetSdkVersion;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetSdkVersion;
    }

    public static void requestPermissions(Context cxt, String permissions, int requestCode, String extra) {
        try {
            Intent intent = new Intent(cxt, PermissionActivity.class);
            intent.putExtra("permission", permissions);
            intent.putExtra("requestCode", requestCode);
            // The extra is added only when it is non-empty, so the activity finds it absent rather
            // than empty.
            if (!TextUtils.isEmpty(extra)) {
                intent.putExtra("extra", extra);
            }
            // Any exception while building the intent or starting the activity is logged and
            // swallowed, so the caller is not told whether the activity opened.
            cxt.startActivity(intent);
        } catch (Exception e) {
            Logger.d("start PermissionActivity is Exception please add this activity to AndroidManifest.xml");
            e.printStackTrace();
        }
    }

    public static boolean checkPermission(Context cxt, String permission) {
        // Starts as granted. The method returns true without asking the system when the device is
        // below API 23, the target SDK is below 23, or the context is null. For example, an app
        // targeting 22 on an API 30 device gets true.
        boolean selfCheck = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (getTargetApi(cxt) >= 23 && cxt != null) {
                int managerPermissionResult = ContextCompat.checkSelfPermission(cxt, permission);
                Logger.d("current Permission:" + managerPermissionResult);
                selfCheck = managerPermissionResult == PackageManager.PERMISSION_GRANTED;
            }
        }
        return selfCheck;
    }
}
