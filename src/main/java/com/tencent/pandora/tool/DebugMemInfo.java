/*
 * Debug helpers that report this app's process memory and show text as a toast or a dialog, all
 * through a static Activity stored by initDebugMem. initDebugMem must run before any other method,
 * since each one reads that field.
 */
package com.tencent.pandora.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class DebugMemInfo {

	private static Activity context = null;

	public static void initDebugMem(Activity act) {
		context = act;
	}

	public static String getmem_SELF() {
		String str = null;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();

		// Every running process is printed; the first whose name contains the package name is
		// reported and returned, and null is returned when none matches.
		for (RunningAppProcessInfo runningAppProcessInfo : procInfo) {
			System.out.println(runningAppProcessInfo.processName
					+ String.format(",pid = %d", runningAppProcessInfo.pid));

			if (runningAppProcessInfo.processName.indexOf(context
					.getPackageName()) == -1) {
				continue;
			}
			int[] pids = new int[] { runningAppProcessInfo.pid };
			// One pid is passed, so the single result sits at index 0.
			Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);

			StringBuffer strbuf = new StringBuffer();
			strbuf.append(" proccess Name:")
					.append(runningAppProcessInfo.processName)
					.append("\n pid:").append(runningAppProcessInfo.pid)
					.append("\n dalvikPss:").append(self_mi[0].dalvikPss)
					.append("\n nativePss:").append(self_mi[0].nativePss)
					.append("\n TotalPss:").append(self_mi[0].getTotalPss());

			str = strbuf.toString();
			Log.w("DebugMemInfo", str);
			return str;
		}

		return str;
	}

	public static void toastMemInfo(String str) {
		Toast.makeText(context, str, 5000).show();
	}

	public static void ShowDialog(final String mContent) {
		// The dialog is built inside runOnUiThread so callers on any thread can show it.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
				mBuilder.setTitle("").setMessage(mContent)
						.setPositiveButton("\u0237\ufffd\ufffd", null);
				mBuilder.show();
			}
		});

	}

}
