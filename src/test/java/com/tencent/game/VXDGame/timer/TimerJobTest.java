/*
 * Checks the timer jobs and the weak-notification alarms through Robolectric's alarm and
 * notification shadows. Tests write notify files into the user directory, send broadcasts or call
 * the jobs directly, then find the armed alarm by an extra on its saved PendingIntent. The alarm's
 * trigger time is compared with one computed here from the same wall clock. Firing an alarm and
 * idling the main looper runs the receiver, whose notification and re-armed alarm are then
 * checked. Results of the boss job are polled with await because they may arrive after the looper
 * is idle.
 */
package com.tencent.game.VXDGame.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.game.VXDGame.VXDApp;
import com.tencent.game.VXDGame.VXDGame;
import com.tencent.game.VXDGame.timer.job.BossTimerJob;
import com.tencent.game.VXDGame.timer.job.CheckinTimerJob;
import com.tencent.game.VXDGame.timer.job.ScheduleJobReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimerJobTest {
	/**
	 * The test application, cast to VXDApp for its user directory.
	 */
	private final VXDApp app = (VXDApp) RuntimeEnvironment.getApplication();
	/**
	 * Shadows of the alarm and notification services, read to inspect what the code armed and
	 * posted.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Robolectric's clock, which the jobs read, starts in 1970; Calendar reads the machine's. */
	@Before
	public void setClock() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private void writeNotify(String name, String text) throws Exception {
		// Notify files live under the user directory named by ScheduleJobReceiver.NotifyProfix;
		// mkdirs covers the first write in a fresh environment.
		File dir = new File(app.getUserDirectory(ScheduleJobReceiver.NotifyProfix));
		dir.mkdirs();
		// Files.write replaces earlier content, which the boot test relies on when it rewrites
		// worldboss.txt.
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to the receivers before the caller looks
		// at alarms.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ScheduledAlarm alarm(String key, Object value) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Compared with equals on the boxed extra, so an Integer id only matches an Integer
			// extra and a class name only a String.
			if (value.equals(shadowOf(a.operation).getSavedIntent().getExtras().get(key)))
				return a;
		}
		// Null when no alarm carries the value, as after removeNotification.
		return null;
	}

	/** The next time the clock shows hour:minute, as the jobs reckon it. */
	private static long next(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// An exact match with now counts as past and moves to tomorrow; for example at 13:00
		// next(11, 57) is tomorrow 11:57 and next(23, 0) is today 23:00.
		if (!c.after(now))
			c.add(Calendar.DAY_OF_YEAR, 1);
		return c.getTimeInMillis();
	}

	private static <T> T await(java.util.function.Supplier<T> what) throws InterruptedException {
		// Up to 100 polls of 50 ms, about five seconds; on timeout it returns null so the
		// following assertion fails.
		for (int i = 0; i < 100 && what.get() == null; i++)
			Thread.sleep(50);
		return what.get();
	}

	@Test
	public void bootArmsEachJobFromItsNotifyFileAndABadFileFallsBackToTheDefaults() throws Exception {
		// An entry at 1200 is expected to arm the boss alarm at 11:57, three minutes ahead, while
		// the checkin job, with no file, arms at 23:00.
		writeNotify("worldboss.txt", "1\n1 1200 0 0 boss\n");
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(next(11, 57), alarm(ScheduleJobReceiver.KEY_SCHEDULE_JOB, BossTimerJob.class.getName()).getTriggerAtMs());
		assertEquals(next(23, 0), alarm(ScheduleJobReceiver.KEY_SCHEDULE_JOB, CheckinTimerJob.class.getName()).getTriggerAtMs());

		// 12x0 cannot be read as a time, so the boss job falls back to its defaults: the earliest
		// still ahead of now among 12:27, 18:27, 20:27 and 22:57.
		writeNotify("worldboss.txt", "1\n1 12x0 0 0 boss\n");
		// A screen-on broadcast is expected to re-arm the jobs as well, reading the rewritten
		// file.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		long expected = Math.min(Math.min(next(12, 27), next(18, 27)), Math.min(next(20, 27), next(22, 57)));
		assertEquals(expected, alarm(ScheduleJobReceiver.KEY_SCHEDULE_JOB, BossTimerJob.class.getName()).getTriggerAtMs());
	}

	@Test
	public void scheduledJobAlarmRunsTheNamedJobAndArmsItAgain() throws Exception {
		Calendar now = Calendar.getInstance();
		// The current time as hhmm, so 9:05 gives 905 and the entry matches the present minute.
		int hhmm = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
		writeNotify("worldboss.txt", "1\n1 " + hhmm + " 0 0 boss_is_here\n");
		BossTimerJob.getInstance().start();
		ScheduledAlarm armed = alarm(ScheduleJobReceiver.KEY_SCHEDULE_JOB, BossTimerJob.class.getName());
		// Firing the armed alarm and idling runs the named job through ScheduleJobReceiver.
		alarms.fireAlarm(armed);
		shadowOf(Looper.getMainLooper()).idle();

		Notification shown = await(() -> notes.getNotification(BossTimerJob.notifyID));
		assertEquals("boss_is_here", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		ScheduledAlarm again = await(() -> alarm(ScheduleJobReceiver.KEY_SCHEDULE_JOB, BossTimerJob.class.getName()));
		// After running, the job arms itself again for a time still ahead.
		assertTrue(again.getTriggerAtMs() > System.currentTimeMillis());
	}

	@Test
	public void weakNotifyShowsTheNotificationArmsTheNextAndRemoveCancelsIt() {
		// Weak-notify times are in seconds, while alarm triggers are in milliseconds.
		int now = (int) (System.currentTimeMillis() / 1000);
		// Start 30 s ago with a 60 s interval and loop 2: the first firing is start + 60 = now +
		// 30 s, stored as (now + 30) * 1000 ms.
		ScheduleJobReceiver.addNotification(7, "come back", now - 30, 60, 2);
		ScheduledAlarm armed = alarm(ScheduleJobReceiver.WEAK_NOTIFY_ID, 7);
		assertEquals((now + 30) * 1000L, armed.getTriggerAtMs());
		alarms.fireAlarm(armed);
		shadowOf(Looper.getMainLooper()).idle();

		Notification shown = notes.getNotification(7);
		assertEquals("come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's channel must have been created, otherwise it would not show on newer
		// Android versions.
		assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
		assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
		// Tapping the notification opens VXDGame as an activity.
		assertEquals(VXDGame.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		ScheduledAlarm next = alarm(ScheduleJobReceiver.WEAK_NOTIFY_ID, 7);
		assertEquals((now + 30) * 1000L, next.getTriggerAtMs());
		// The re-armed alarm keeps the same trigger here and carries loop 1, one less than the 2
		// it was added with.
		assertEquals(1, shadowOf(next.operation).getSavedIntent().getIntExtra(ScheduleJobReceiver.WEAK_NOTIFY_LOOP, 0));

		ScheduleJobReceiver.removeNotification(7);
		// removeNotification cancels the pending alarm, so no alarm with id 7 remains.
		assertNull(alarm(ScheduleJobReceiver.WEAK_NOTIFY_ID, 7));
	}

	@Test
	public void weakNotifyAtItsStartArmsOneIntervalLater() {
		int now = (int) (System.currentTimeMillis() / 1000);
		// Starting exactly at now arms one interval later, now + 60 s; loop -1 is passed on
		// unchanged rather than counted down.
		broadcast(new Intent(ScheduleJobReceiver.ACTION_SCHEDULE_WEAK_NOTIFY).setPackage(app.getPackageName())
				.putExtra(ScheduleJobReceiver.WEAK_NOTIFY_ID, 8).putExtra(ScheduleJobReceiver.WEAK_NOTIFY_START, now)
				.putExtra(ScheduleJobReceiver.WEAK_NOTIFY_INTERVAL, 60).putExtra(ScheduleJobReceiver.WEAK_NOTIFY_LOOP, -1));
		ScheduledAlarm next = alarm(ScheduleJobReceiver.WEAK_NOTIFY_ID, 8);
		assertEquals((now + 60) * 1000L, next.getTriggerAtMs());
		assertEquals(-1, shadowOf(next.operation).getSavedIntent().getIntExtra(ScheduleJobReceiver.WEAK_NOTIFY_LOOP, 0));
	}
}
