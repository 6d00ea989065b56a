/*
 * Receives the result intents of a PackageInstaller session and acts on the reported status. It
 * handles them both when first created and when an existing instance is reused through
 * onNewIntent. It has no layout and finishes right after handling each intent.
 */
package com.tencent.game.VXDGame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.util.Log;

public class InstallResultActivity extends Activity {
	private static final String S_LOGTAG = "VXDGame";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleInstallCallback(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored so that getIntent reflects the latest callback.
		setIntent(intent);
		handleInstallCallback(intent);
		finish();
	}

	private void handleInstallCallback(Intent intent) {
		if (null == intent) {
			return;
		}
		// Integer.MIN_VALUE as the default marks an intent with no status extra, and that case
		// falls through every branch without logging.
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, Integer.MIN_VALUE);
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (confirm != null) {
				// The system's confirmation intent is launched with NEW_TASK, and a failure to
				// start it is only logged.
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(confirm);
				} catch (Exception e) {
					Log.e(S_LOGTAG, "start package installer confirm activity fail", e);
				}
			}
		} else if (status == PackageInstaller.STATUS_SUCCESS) {
			Log.i(S_LOGTAG, "installAPK package installer success");
		} else if (status != Integer.MIN_VALUE) {
			// Any other status is treated as a failure and logged with the installer's message,
			// which is null if that extra is absent.
			String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
			Log.e(S_LOGTAG, "installAPK package installer status=" + status + ", message=" + message);
		}
	}
}
