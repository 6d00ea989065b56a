/*
 * Asks the user for screen-capture permission and returns the answer through a ResultReceiver
 * passed in the starting intent. onCreate launches the system capture prompt, onActivityResult
 * stores its result and finishes, and onDestroy sends the stored code and data to the receiver
 * under KEY_RESULT_INTENT.
 */
package com.tencent.qgame.live.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * 获取截屏权限页面
 */

public class ProjectionPermissionGrantActivity extends Activity {
    private static final String TAG = "PermissionGrantActivity";
    public static final String KEY_RESULT_INTENT = "ResultIntent";
    public static final int REQUEST_MEDIA_PROJECTION = 31;
    public static final String KEY_PERMISSION_GRANT_CALLBACK = "PermissionGrantCallback";
    private ResultReceiver mPermissionCallback;
    private Integer mResultCode;
    private Intent mResultData;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, mPermissionCallback stays null and onDestroy reports nothing.
        ResultReceiver callback = getIntent().getParcelableExtra(KEY_PERMISSION_GRANT_CALLBACK);
        if (callback != null) {
            mPermissionCallback = callback;
        }
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mResultCode is an Integer so that null means no answer arrived for
        // REQUEST_MEDIA_PROJECTION; then nothing is sent. mResultData may be null, for example on
        // denial, and is sent as is.
        if (mPermissionCallback != null && mResultCode != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_RESULT_INTENT, mResultData);
            mPermissionCallback.send(mResultCode, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_MEDIA_PROJECTION == requestCode) {
            mResultCode = resultCode;
            mResultData = data;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // finish runs for any request code, so the activity closes after the first result it gets.
        finish();
    }
}
