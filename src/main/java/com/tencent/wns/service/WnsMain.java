package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The WNS service that the client binds; its binder is WnsBinder.
 */
public class WnsMain extends Service {
	private WnsBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		// Global is initialised before the binder is built, so the binder can use the shared
		// context.
		com.tencent.base.Global.init(this);
		// onBind hands every client this same binder; it is null before onCreate.
		binder = new WnsBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
