package com.tencent.qgame.livesdk.activity;

import android.app.Activity;

/**
 * The base of the SDK's screens (IphoneTitleBarActivity and, through it, BrowserActivity).
 */
public class BaseActivity extends Activity {
}
