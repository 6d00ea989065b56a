/*
 * Wraps a ProgressDialog showing a fixed message for the given Activity. It is created on the
 * first show() and reused after that; until then, hide() does nothing and isShowing() returns
 * false.
 */
package com.tencent.msdk.realnameauth;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog {
    private Activity activity;
    private String msg;
    private ProgressDialog loadingDialog = null;

    public LoadingDialog(Activity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    /**
     * 展示loading，已创建过则直接显示
     */
    public void show() {
        if (this.loadingDialog == null) {
            this.loadingDialog = ProgressDialog.show(activity, null, this.msg);
        } else {
            this.loadingDialog.show();
        }
    }

    public void hide() {
        if (this.loadingDialog != null) {
            // cancel() closes the dialog but keeps the instance, so the next show() redisplays the
            // same one.
            this.loadingDialog.cancel();
        }
    }

    public boolean isShowing() {
        return this.loadingDialog == null ? false : this.loadingDialog.isShowing();
    }
}
