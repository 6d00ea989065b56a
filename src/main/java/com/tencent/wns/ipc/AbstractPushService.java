/*
 * Dispatches push and timer intents aimed at this app to subclass hooks. PUSH_ACTION embeds the
 * package name once at class load. onStartCommand ignores any intent with a different action and
 * reads the push.type extra. Type 1 arrays go to onPushReceived, type 3 payloads go to onWnsTimer,
 * and other types are dropped.
 */
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;

public abstract class AbstractPushService extends Service {

	public static String PUSH_ACTION = String.format("wns.push.to.%s",  Global.getPackageName());
	
	public abstract boolean onPushReceived(PushData[] pushs);
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null && AbstractPushService.PUSH_ACTION.equals(intent.getAction())) {
			try {
				int type = intent.getIntExtra("push.type", 0);
				if (type == 1) {
					PushData[] pushs = PushData.fromIntent(intent);
					if (pushs != null && pushs.length > 0) {
						onPushReceived(pushs);
					}
				} else if (type == 3) {
					boolean expire = intent.getBooleanExtra("push.expired", false);
					String data = intent.getStringExtra("push.data");
					onWnsTimer(data, expire);
				}
			} catch (Throwable e) { // just in case
				
			}
		}
		
		// Any Throwable from parsing or the hooks is swallowed above, so the default Service start
		// result is returned either way.
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void onWnsTimer(String data, boolean expire) { }

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
