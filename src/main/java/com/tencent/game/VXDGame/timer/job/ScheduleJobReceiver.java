/*
 * Receives the app's broadcasts and drives two alarm mechanisms. Scheduled-job broadcasts carry a
 * TimerJob class name that is handed to a lazily created TimerJobQueue. Boot, connectivity and
 * screen-on broadcasts re-arm the check-in and boss jobs. Separately, addNotification() sets a
 * one-shot alarm for a message at an epoch-second time. Each time that alarm fires, doNotify()
 * shows the message and, for repeating entries, calls addNotification() again for the next
 * interval.
 */
package com.tencent.game.VXDGame.timer.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.game.VXDGame.R;
import com.tencent.game.VXDGame.VXDApp;
import com.tencent.game.VXDGame.timer.TimerJob;
import com.tencent.game.VXDGame.timer.TimerJobQueue;
import com.tencent.game.helper.NotificationBar;
import com.tencent.game.helper.XLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleJobReceiver extends BroadcastReceiver {
	public static final String ACTION_SCHEDULE_JOB = "com.tencent.game.vxdgame.SCHEDULE_JOB";
	public static final String KEY_SCHEDULE_JOB = "com.tencent.game.vxdgame.key.SCHEDULE_JOB";
	public static final String KEY_SCHEDULE_DATA = "com.tencent.game.vxdgame.key.SCHEDULE_DATA";

	public static final String ACTION_SCHEDULE_WEAK_NOTIFY = "com.tencent.game.vxdgame.WEAK_NOTIFY";
	public static final String WEAK_NOTIFY_ID = "com.tencent.game.vxdgame.key.WEAK_NOTIFY_ID";
	public static final String WEAK_NOTIFY_START = "com.tencent.game.vxdgame.key.WEAK_NOTIFY_START";
	public static final String WEAK_NOTIFY_MSG = "com.tencent.game.vxdgame.key.WEAK_NOTIFY_MSG";
	public static final String WEAK_NOTIFY_INTERVAL = "com.tencent.game.vxdgame.key.WEAK_NOTIFY_INTERVAL";
	public static final String WEAK_NOTIFY_LOOP = "com.tencent.game.vxdgame.key.WEAK_NOTIFY_LOOP";

	public final static String NotifyProfix = "/Library/Caches/Notify/";

	/**
	 * Static, so one worker thread serves every scheduled-job broadcast in this process.
	 */
	private static TimerJobQueue mQueue;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		XLog.v("onReceive, action:" + action);
		if(action.equals(ACTION_SCHEDULE_JOB)){
			String clazzName = intent.getStringExtra(KEY_SCHEDULE_JOB);
			if (TextUtils.isEmpty(clazzName)) {
				return;
			}
			if (mQueue == null) {
				mQueue = new TimerJobQueue();
			}
			mQueue.add(clazzName);
		}else if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			startAllTimerJob();
		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			startAllTimerJob();
		}else if(action.equals(Intent.ACTION_SCREEN_ON)){
			startAllTimerJob();
		}else if(action.equals(ACTION_SCHEDULE_WEAK_NOTIFY)){
			doNotify(context, intent);
		}
	}


	/**
	 * Re-arming a job replaces its previous alarm with the same request code rather than adding
	 * another.
	 */
	public static void startAllTimerJob() {
		for (TimerJob job : new TimerJob[] { CheckinTimerJob.getInstance(), BossTimerJob.getInstance() }) {
			if (job.isEnabled())
				job.start();
		}
	}


	public static void addNotification(int iID, String strMsg,
			int uiStartTime, int uiIterval, int iLoopTimes) {
		XLog.v(String.format("addNotification, id:%d, msg:%s, uiStartTime%s, uiIterval:%s, loop:%s", iID, strMsg,
				uiStartTime, uiIterval, iLoopTimes));
		Log.v("m3e", String.format("addNotification, id:%d, msg:%s, uiStartTime%s, uiIterval:%s, loop:%s", iID, strMsg,
				uiStartTime, uiIterval, iLoopTimes));

	    SimpleDateFormat FormatterYMDHM = new SimpleDateFormat("yyyy年M月d日 HH:mm");
	    XLog.v("startTime:" + FormatterYMDHM.format(new Date((long)uiStartTime*1000)));
	    XLog.v("next starttime:" + FormatterYMDHM.format(new Date((uiStartTime+uiIterval)*1000L)));

		Intent intent = new Intent(ACTION_SCHEDULE_WEAK_NOTIFY).setPackage(VXDApp.self().getPackageName());
		intent.putExtra(WEAK_NOTIFY_ID, iID);
		intent.putExtra(WEAK_NOTIFY_START, uiStartTime);
		intent.putExtra(WEAK_NOTIFY_MSG, strMsg);
		intent.putExtra(WEAK_NOTIFY_INTERVAL, uiIterval);
		intent.putExtra(WEAK_NOTIFY_LOOP, iLoopTimes);

		// The notification id doubles as request code, so a later call with the same id replaces
		// the pending alarm.
		PendingIntent sender = PendingIntent.getBroadcast(
				VXDApp.self(), iID,
				intent,
		        PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) VXDApp.self().
				getSystemService(Context.ALARM_SERVICE);

		// Steps a past start forward by whole intervals, at most 101 times: start = now - 90 s
		// with interval 60 gives now + 30 s. If the point is still not in the future, as with
		// interval 0, no alarm is set.
		long point = (long)uiStartTime * 1000;
		long now = System.currentTimeMillis();
		int maxLoop = 100;
		while(point < now && maxLoop >= 0){
			point += (long)uiIterval * 1000;
			maxLoop--;
		}
		if(point > now) {
			am.set(AlarmManager.RTC_WAKEUP, point, sender);
		}
	}

	public static void removeNotification(int id){
		Intent intent = new Intent(ACTION_SCHEDULE_WEAK_NOTIFY).setPackage(VXDApp.self().getPackageName());

		// Extras play no part in PendingIntent matching, so action, package and id are enough to
		// reach the alarm set by addNotification().
		PendingIntent sender = PendingIntent.getBroadcast(
				VXDApp.self(), id,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) VXDApp.self().
				getSystemService(Context.ALARM_SERVICE);

		am.cancel(sender);
	}

	public static void doNotify(Context context, Intent intent){
		int id = intent.getIntExtra(WEAK_NOTIFY_ID, 0);
		int start = intent.getIntExtra(WEAK_NOTIFY_START, 0);
		String msg = intent.getStringExtra(WEAK_NOTIFY_MSG);
		// A missing interval defaults to one day in seconds.
		int uiIterval = intent.getIntExtra(WEAK_NOTIFY_INTERVAL, 3600*24);
		int loop = intent.getIntExtra(WEAK_NOTIFY_LOOP, 0);
		NotificationBar.showNotification(VXDApp.self(),
				VXDApp.self().getString(R.string.app_name), msg, id);
		XLog.f(String.format("doNotify, id:%d, msg:%s, uiIterval:%s, loop:%s", id, msg, uiIterval, loop));

		Log.v("m3e", String.format("doNotify, id:%d, msg:%s, uiIterval:%s, loop:%s", id, msg, uiIterval, loop));

		// Loop -1 repeats without end, and a positive loop counts the remaining repeats and is
		// decremented on each firing. Zero or below -1 stops, so loop 2 yields three notifications
		// in all.
		if(loop == 0 || loop < -1){
			return;
		}

		// start, now and the interval are all in seconds
		int point = start;
		int now = (int)(System.currentTimeMillis()/1000);
		int maxLoop = 100;
		// Advances from the original start by up to 100 intervals until past now; unlike
		// addNotification(), a point exactly equal to now is also stepped.
		while(point <= now && maxLoop > 0){
			point += uiIterval;
			maxLoop--;
		}

		if(point > now) {
			if (loop > 0) {
				loop--;
			}
			addNotification(id, msg, point, uiIterval, loop);
		}
	}
}
