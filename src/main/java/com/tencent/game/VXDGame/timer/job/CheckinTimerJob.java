/*
 * Shows check-in reminders driven by files under the user directory. getTime() adds a 12:30 alarm
 * only while a flogin file exists, plus 23:00 every day. doWork() chooses by the current time.
 * Near 12:30 it shows the first line of flogin, or a default text, then deletes the file so later
 * schedules drop 12:30. Otherwise, on weekends only, it reads checkin.txt and notifies unless its
 * count has three or more bits set.
 */
package com.tencent.game.VXDGame.timer.job;

import com.tencent.game.VXDGame.R;
import com.tencent.game.VXDGame.VXDApp;
import com.tencent.game.VXDGame.timer.BaseTimePointJob;
import com.tencent.game.helper.NotificationBar;
import com.tencent.game.helper.XLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class CheckinTimerJob extends BaseTimePointJob {
    private static final long serialVersionUID = 1L;

    public static final int notifyID = CheckinTimerJob.class.hashCode();
    private static CheckinTimerJob _instance = null;
    private static final String BLANK = " ";

    public static synchronized CheckinTimerJob getInstance() {
        if (_instance == null) {
            _instance = new CheckinTimerJob();
        }
        return _instance;
    }

    public void doWork() {
        XLog.v("CheckinTimerJob, doWork");

        long now = System.currentTimeMillis();
        Calendar calendarTime =  Calendar.getInstance();
        calendarTime.set(Calendar.HOUR_OF_DAY, 12);
        calendarTime.set(Calendar.MINUTE, 30);
        calendarTime.set(Calendar.SECOND, 0);
        calendarTime.set(Calendar.MILLISECOND, 0);

        // Within 30 minutes of 12:30 today this branch always returns, even without flogin, so the
        // weekend reminder can only come from the 23:00 alarm.
        if (Math.abs(now - calendarTime.getTimeInMillis()) < 30 * 60 * 1000) {
            String dir = VXDApp.self().getUserDirectory(
                    ScheduleJobReceiver.NotifyProfix);
            XLog.v("flogin dir:" + dir);

            File file = new File(dir + "flogin");
            if (!file.exists()) {
                XLog.v("flogin file not exit");
                return;
            }

            try {
                FileReader fReader = new FileReader(file);
                BufferedReader br = new BufferedReader(fReader);
                String msg = "天天炫斗正在召唤你，赶快升级到14级领取签到奖励吧！";
                String line = br.readLine();
                if (line != null) {
                    msg = line;
                }
                NotificationBar.showNotification(VXDApp.self(), VXDApp.self()
                        .getString(R.string.app_name), msg, notifyID);
                file.delete();
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar numbers the days from Sunday as 1 to Saturday as 7.
        int weekDays = calendar.get(Calendar.DAY_OF_WEEK);
        XLog.v("weekDays:" + weekDays);
        if (weekDays == 1 || weekDays == 7) { // 只有周六、周日才有提醒
            try {
                String dir = VXDApp.self().getUserDirectory(
                        ScheduleJobReceiver.NotifyProfix);
                XLog.v("dir:" + dir);

                File file = new File(dir + "checkin.txt");
                if (!file.exists()) {
                    XLog.v("file not exit");
                    return;
                }

                String line;
                FileReader fReader = new FileReader(file);
                BufferedReader br = new BufferedReader(fReader);
                int count = 0;
                String msg = "来自星星的召唤，登录就送188钻石";
                while ((line = br.readLine()) != null) {
                    // A count= line supplies an integer and a msg= line replaces the default text;
                    // a later line of either kind wins, and a non-numeric count ends the method
                    // without a notification.
                    if (line.startsWith("count=")) {
                        count = Integer.parseInt(line.substring(6));
                        continue;
                    }
                    if (line.startsWith("msg=")) {
                        msg = line.substring(4);
                    }
                }

                // Counts the set bits of a non-negative count: 11 (binary 1011) gives 3 and
                // suppresses the reminder, 5 (binary 101) gives 2 and shows it, and a missing
                // count stays 0 and shows it.
                int j = 0;
                do {
                    j += count % 2;
                    count = count >> 1;
                } while (count > 0);

                if (j < 3) {
                    NotificationBar.showNotification(VXDApp.self(), VXDApp
                            .self().getString(R.string.app_name), msg,
                            notifyID);
                }

                br.close();
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int[] getTime() {
        String dir = VXDApp.self().getUserDirectory(
                ScheduleJobReceiver.NotifyProfix);

        File file = new File(dir + "flogin");
        if (file.exists()) {
            // 12:30 comes before 23:00 so the array stays ascending, as the base scheduler's
            // search requires.
            return new int[] { 1230, 2300 };
        }

        return new int[] { 2300 };
    }

    @Override
    public Object getData() {
        return null;
    }




}
