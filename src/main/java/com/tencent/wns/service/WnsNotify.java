/*
 * Sends service events and pushes to the client side. sendEvent packs an event code, an int and an
 * optional extra into a Message for the Messenger set by setMessenger. The push methods build
 * Intents with PUSH_ACTION, a per-package action string fixed once when the class loads. sendEvent
 * returns false when no Messenger has been set or sending fails, and WnsSuicide uses that result
 * to decide whether to exit directly.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.debug.WnsLog;

import java.io.Serializable;

public class WnsNotify {

	static final String TAG = "WnsNotify";

	/**
	 * -------------------------------------------------------------------------
	 * Push Action
	 * -------------------------------------------------------------------------
	 */

	public static final String PUSH_ACTION = String.format("wns.push.to.%s", Global.getPackageName());

	/**
	 * -------------------------------------------------------------------------
	 * Messenger
	 * -------------------------------------------------------------------------
	 */

	private static Messenger CLIENT_MESSENGER = null;

	public static final boolean sendEvent(int event) {
		return sendEvent(event, 0, null);
	}

	public static final boolean sendEvent(int event, int arg1) {
		return sendEvent(event, arg1, null);
	}

	public static final boolean sendEvent(int event, int arg1, Object object) {
		return sendEvent(event, arg1, object, null);
	}

	public static boolean sendEvent(int event, int arg1, Object object, String packageName) {
		boolean okey = false;
		Messenger messenger = getMessenger();
		if (messenger != null) {
			Message message = Message.obtain();
			message.what = event;
			message.arg1 = arg1;

			// Check order matters here: String and Integer are also Serializable, but they go to
			// the string key and to arg2. An object of any type other than these four is dropped
			// without notice.
			if (object != null) {
				if (object instanceof String) {
					message.getData().putString("event.extra", object.toString());
				} else if (object instanceof Integer) {
					message.arg2 = (Integer) object;
				} else if (object instanceof Long) {
					message.getData().putLong("event.extra", (Long) object);
				} else if (object instanceof Serializable) {
					message.getData().putSerializable("event.extra", (Serializable) object);
				}
			}

			if (packageName != null) {
				message.getData().putString("event.extra2", packageName);
			}
			try {
				messenger.send(message);
				okey = true;
			} catch (RemoteException e) {
				WnsLog.e(TAG, "sendEvent failed", e);
			}
		} else {
			WnsLog.i(TAG, "sendEvent messenger is null , event=" + event + ",arg1=" + arg1 + "obj=" +object +",ext="+packageName);
		}
		return okey;
	}

	public static void sendPush(PushData push) {
		// Addressed to this app's package and delivered both to a service and as a broadcast.
		Intent intent = new Intent(PUSH_ACTION);
		intent.setPackage(Global.getPackageName());
		PushData.toIntent(intent, push);

		Global.startService(intent);
		Global.sendBroadcast(intent);
	}

	public static void sendPush(PushData[] pushes) {
		Intent intent = new Intent(PUSH_ACTION);
		intent.setPackage(Global.getPackageName());
		PushData.toIntent(intent, pushes);

		Global.startService(intent);
		Global.sendBroadcast(intent);
	}

	public static void sendReborn() {
		// Unlike the other push methods, this sets no package and is only broadcast, with
		// push.type 2.
		Intent intent = new Intent(PUSH_ACTION);
		intent.putExtra("push.type", 2);

		Global.sendBroadcast(intent);
	}

	public static void sendTimer(String id, boolean expired) {
		Intent intent = new Intent(PUSH_ACTION);
		intent.setPackage(Global.getPackageName());
		intent.putExtra("push.type", 3);
		intent.putExtra("push.data", id);
		intent.putExtra("push.expired", expired);

		// Timer notices go only to a service, never as a broadcast; push.expired carries the
		// expired flag.
		Global.startService(intent);
	}

	static void setMessenger(Messenger messenger) {
		CLIENT_MESSENGER = messenger;
	}

	public static Messenger getMessenger() {
		return CLIENT_MESSENGER;
	}

}
