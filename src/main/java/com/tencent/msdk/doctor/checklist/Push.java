/*
 * Checks that the app's manifest declares the push components the way the push library needs, and
 * returns one readable message per problem found. check() first probes the classpath for the push
 * activity class and stops with a single message if it is absent. Otherwise each of four
 * components is looked up through the package manager in its own try block. A missing entry adds a
 * "must be defined" or "Lack of" message, and the remaining checks still run. An empty list means
 * every check passed.
 */
package com.tencent.msdk.doctor.checklist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.tencent.msdk.doctor.CheckBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Push extends CheckBase {
	public Push(Activity context) {
		super(context);
	}

	/**
	 * Messages are added in a fixed order: activity, push service, remote service, then receiver.
	 */
	public ArrayList<String> check() {
		ArrayList<String> str = new ArrayList<String>();
		String packageName = mContext.getPackageName();
		String XGPushActivity = "com.tencent.android.tpush.XGPushActivity";
		String XGPushService = "com.tencent.android.tpush.service.XGPushService";
		String XGRemoteService = "com.tencent.android.tpush.rpc.XGRemoteService";
		String XGPushReceiver = "com.tencent.android.tpush.XGPushReceiver";
		// Process names are matched with contains, so a full process name such as
		// "com.example.game:xg_service_v2" passes.
		String XGPushProcessName = ":xg_service_v2";

		try {
			// This only tests that the class can be found and loaded; nothing is instantiated.
			Class.forName(XGPushActivity);
		} catch (ClassNotFoundException e) {
			str.add("Xg_sdk.jar is not contained in your library");
			return str;
		}

		try {
			ActivityInfo re = mContext.getPackageManager().getActivityInfo(
					new ComponentName(packageName, XGPushActivity),
					PackageManager.GET_META_DATA);
			if (re.exported) {
				str.add("the exported of " + XGPushActivity
						+ " must be false");
			}

			// theme holds a style resource id, so this compares ids, and an activity with no
			// explicit theme (id 0) is reported too.
			if(re.theme != android.R.style.Theme_NoDisplay ){
				str.add("the theme of " + XGPushActivity
						+ " need to fill in android:style/Theme.NoDisplay");
			}
		} catch (PackageManager.NameNotFoundException e) {
			str.add("XGPushActivity must be defined in AndroidManifest.xml");
		}

		try {
			ServiceInfo re = mContext.getPackageManager().getServiceInfo(
					new ComponentName(packageName, XGPushService),
					PackageManager.GET_META_DATA);
			if (!re.exported) {
				str.add("the exported of " + XGPushService + " must be true");
			}

			if (!re.processName.contains(XGPushProcessName)) {
				str.add("the process of " + XGPushService + " must be " + XGPushProcessName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			str.add("Lack of recevice: " + XGPushService);
		}

		try {
			ServiceInfo re = mContext.getPackageManager().getServiceInfo(
					new ComponentName(packageName, XGRemoteService),
					PackageManager.GET_META_DATA);
			if (!re.exported) {
				str.add("the exported of " + XGRemoteService + " must be true");
			}

			// The remote service must be reachable by an intent whose action is the package name
			// plus ".PUSH_ACTION", for example "com.example.game.PUSH_ACTION".
			String action = packageName + ".PUSH_ACTION";
			List entryFound = mContext.getPackageManager().queryIntentServices(
					new Intent(action), 0);
			// Finding no service and finding only other services both end in the same message.
			if (entryFound != null && entryFound.size() != 0) {
				boolean entry = false;
				Iterator iterator = entryFound.iterator();

				while (iterator.hasNext()) {
					ResolveInfo en = (ResolveInfo) iterator.next();
					// The name is compared against the fully qualified class name that the package
					// manager resolved.
					if (en.serviceInfo != null
							&& XGRemoteService.equals(en.serviceInfo.name)) {
						entry = true;
						break;
					}
				}

				if (!entry) {
					str.add("the action of " + XGRemoteService + " must be "
							+ action);
				}
			} else {
				str.add("the action of " + XGRemoteService + " must be "
						+ action);
			}
		} catch (PackageManager.NameNotFoundException e) {
			str.add("Lack of recevice: " + XGRemoteService);
		}

		try {
			// Receivers are looked up with getReceiverInfo, which also returns an ActivityInfo, so
			// the process check reads the same field as for services.
			ActivityInfo re = mContext.getPackageManager().getReceiverInfo(
					new ComponentName(packageName, XGPushReceiver),
					PackageManager.GET_META_DATA);
			if (!re.processName.contains(XGPushProcessName)) {
				str.add("the process of " + XGPushReceiver + " must be "
						+ XGPushProcessName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			str.add("Lack of recevice: " + XGPushReceiver);
		}

		return str;
	}
}
