package com.tencent.msdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.msdk.framework.mlog.MLog;

import java.util.Arrays;

/**
 * The screen that PermissionChecker.requestPermissions starts: it asks the user for the permissions
 * in its "permission" extra (comma-separated), hands the answer to the native core with the
 * "requestCode" and "extra" it was given, and closes. Below API 23 the permissions were granted at
 * install, and with nothing to ask it answers at once.
 */
public class PermissionActivity extends Activity {
    public static native void onPermissionResult(int requestCode, String[] permissions, int[] grantResults,
            String extra);

    private String extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        extra = intent.getStringExtra("extra");
        // Falls back to 0 when the starter gave no request code.
        int requestCode = intent.getIntExtra("requestCode", 0);
        String permission = intent.getStringExtra("permission");
        // An absent or empty extra gives no permissions rather than one empty name.
        String[] permissions = TextUtils.isEmpty(permission) ? new String[0] : permission.split(",");
        // Runtime requests exist only from API 23 on.
        if (Build.VERSION.SDK_INT >= 23 && permissions.length > 0) {
            requestPermissions(permissions, requestCode);
        } else {
            // A zero-filled array reports every permission as granted, since PERMISSION_GRANTED is
            // 0.
            onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MLog.i("permissions " + Arrays.toString(permissions) + " answered " + Arrays.toString(grantResults));
        onPermissionResult(requestCode, permissions, grantResults, extra);
        // Closes whatever the answer, so each start produces exactly one result for native code.
        finish();
    }
}
