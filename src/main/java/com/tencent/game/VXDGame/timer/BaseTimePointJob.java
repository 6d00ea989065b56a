/*
 * Schedules a job to run at fixed times of day through AlarmManager. start() turns getTime() into
 * the next wall-clock point and sets a wake-up alarm whose broadcast carries the concrete class
 * name. When that broadcast is handled, work() runs doWork() and arms the following point, so each
 * run schedules the next one. stop() cancels by rebuilding the same broadcast.
 */
package com.tencent.game.VXDGame.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.game.VXDGame.VXDApp;
import com.tencent.game.VXDGame.timer.job.ScheduleJobReceiver;
import com.tencent.game.helper.XLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseTimePointJob implements TimerJob {
    private static final long serialVersionUID = 1L;

    /**
     * Derived from the simple class name, so all instances of one subclass share this id and
     * therefore one alarm request code.
     */
    public final int getId(){
        return this.getClass().getSimpleName().hashCode();
    }

    private int getRequestCode() {
        return this.getId();
    }

    /**
     * 是否启用
     */
    public boolean isEnabled(){
        return true;
    }

    @Override
    public final void work() {
        /**
         * 每天指定时间点执行doWork方法
         * 具体的doWork由子类实现
         */
        doWork();
        SystemClock.sleep(100);
        prepare4Next();
    }

    @Override
    public void start() {
        prepare4Next();
    }

    /**
     * Cancel finds the alarm only because action, package and request code match those built in
     * prepare4Next.
     */
    public void stop() {
        Intent intent = new Intent(ScheduleJobReceiver.ACTION_SCHEDULE_JOB).setPackage(VXDApp.self().getPackageName());
        intent.putExtra(ScheduleJobReceiver.KEY_SCHEDULE_JOB, this.getClass().getName());
        PendingIntent sender = PendingIntent.getBroadcast(VXDApp.self(), getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) VXDApp.self().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Takes the first entry, in array order, later than the current HHMM minute, so getTime() must
     * be ascending; non-positive entries are skipped. With {1230, 2300} at 13:05 this gives 23:00
     * today; at 23:10 nothing matches, so times[0] is used on the next day. Returns -1 for a null
     * or empty array.
     */
    private long getNextTimes() {
        long point = System.currentTimeMillis();
        int [] times = this.getTime();
        if(times == null || times.length == 0){
            return -1;
        }
        int nextPoint = times[0];
        boolean nextDay = true;
        for (int time:times){
            if(time > 0){
                Date date = new Date(point);
                int cPoint = 100*date.getHours() + date.getMinutes();
                if(cPoint < time){
                    nextPoint = time;
                    nextDay = false;
                    break;
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, nextPoint/100);
        calendar.set(Calendar.MINUTE, nextPoint%100);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if(nextDay){
            // Calendar is lenient by default, so going past the last day of the year rolls into
            // January.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        }
        return calendar.getTimeInMillis();
    }

    private void prepare4Next() {
        long point = this.getNextTimes();
        if(point <= 0) return;

        SimpleDateFormat FormatterYMDHM = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        XLog.v("prepare4Next set alarm: point:" + FormatterYMDHM.format(new Date(point)));
        Intent intent = new Intent(ScheduleJobReceiver.ACTION_SCHEDULE_JOB).setPackage(VXDApp.self().getPackageName());
        intent.putExtra(ScheduleJobReceiver.KEY_SCHEDULE_JOB, this.getClass().getName());
        // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with this request code, so
        // each subclass keeps one alarm.
        PendingIntent sender = PendingIntent.getBroadcast(VXDApp.self(), getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) VXDApp.self().getSystemService(Context.ALARM_SERVICE);

        am.set(AlarmManager.RTC_WAKEUP, point, sender);
    }

    protected abstract void doWork();

}
