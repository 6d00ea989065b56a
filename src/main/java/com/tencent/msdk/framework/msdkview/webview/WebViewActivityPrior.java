package com.tencent.msdk.framework.msdkview.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msdk.webview.WebViewActivity;

/**
 * The browser's path for an SDK that does not run on the native core. WebViewActivity keeps it
 * behind isRunCppCode, which the tree's only implementation always sets, so it is never chosen; were
 * it chosen, having no browser of its own, it would close the screen and ignore the rest.
 */
public class WebViewActivityPrior {
    private final WebViewActivity activity;

    public WebViewActivityPrior(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        activity.finish();
    }

    public void onClick(View v) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setFullScreen(boolean isFullScreen) {
    }
}
