package com.tencent.msdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity that the chat app starts with its result; the game's wxapi.WXEntryActivity extends it.
 * Each intent goes to WXEntry, which relaunches the game and finishes this activity.
 */
public class BaseWXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new WXEntry(this).handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then return the newest intent, not the one that created the
		// activity.
		setIntent(intent);
		new WXEntry(this).handleIntent(intent);
	}

	/** The game's launcher activity, which WXEntry relaunches; null when the package declares none. */
	public Class<?> getMSDKStartActivity() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		try {
			// The class is loaded without running its static initializers. The result is null when
			// there is no launch intent or the class can't be found.
			return launch == null ? null : Class.forName(launch.getComponent().getClassName(), false, getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
