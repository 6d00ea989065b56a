/*
 * Shows long or short toasts only while Constants.isDebug is set; any exception from building or
 * showing the toast is printed and never reaches the caller.
 */
package com.tencent.pandora.tool;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showLongMessage(Context context, String msg) {
		try {
			if (Constants.isDebug) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showShortMessage(Context context, String msg) {
		try {
			if (Constants.isDebug) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
