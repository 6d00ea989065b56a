package com.tencent.wns.client.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;

/**
 * 推送广播接收器,业务方使用。
 * <p>
 * 业务方使用示例:
 * 
 * <pre>
 * <code>
 * class PushRecv extends PushReceiver {
 * 	
 * 	public boolean onPushReceived(PushData[] pushes) {
 * 		Log.i(TAG, "onPushReceived, " + pushes[0].getData().length);
 * 		return false;
 * 	}
 * 
 * 	public void onRebornTime() {
 * 		Log.i(TAG, "onRebornTime");
 * 	}
 * 	
 * }
 * </code>
 * </pre>
 * 业务需要在合适的生命周期回调中调用 start() 方法，并在相应的生命周期回调中调用 stop() 方法。
 * </p>
 * 
 */
public abstract class PushReceiver extends BroadcastReceiver {
	
	static public String PUSH_ACTION = String.format("wns.push.to.%s", Global.getPackageName());
	
	public void start() {
		IntentFilter intentFilter = new IntentFilter(PUSH_ACTION);
		Global.registerReceiver(this, intentFilter, Global.getPackageName() + ".component.permission.pushnotify");
	}
	
	public void stop() {
		try {
			Global.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {}
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean r = PUSH_ACTION.equals(intent.getAction());
		try {
			if (r) {
				int type = intent.getIntExtra("push.type", 0);
				// 1: 推送消息, 2: 重生时间, 3: WNS定时器
				if (type == 1) {
					PushData[] pushes = PushData.fromIntent(intent);
					PushReceiver.this.onPushReceived(pushes);
				} else if (type == 2) {
					PushReceiver.this.onRebornTime();
				} else if (type == 3) {
					boolean expired = intent.getBooleanExtra("push.expired", false);
					String id = intent.getStringExtra("push.data");
					PushReceiver.this.onWnsTimer(id, expired);
				}
			}
		} catch (Throwable e) {}
	}

	public void onWnsTimer(String id, boolean expired) {}
	
	public void onRebornTime() {}
	
	/**
	 * 必须实现，推送消息回调
	 * @param pushes
	 * @return true表示消息已经被处理,false表示消息没有被处理或未处理完毕。
	 */
	public abstract boolean onPushReceived(PushData[] pushes);

}
