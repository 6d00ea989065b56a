/*
 * Reminds the player of boss appearances listed in worldboss.txt under the user directory.
 * getTime() reads the file and asks for alarms delta minutes before each listed HHMM time, using a
 * fixed list when the file cannot be read. When an alarm fires, doWork() rereads the file and
 * picks the first entry, in time order, whose time plus delta lies within 30 minutes of now. It
 * then shows that entry's message as a notification. mBossData is overwritten by both calls.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BossTimerJob extends BaseTimePointJob {
    private static final long serialVersionUID = 1L;

    public static final int notifyID = BossTimerJob.class.hashCode();

    private static BossTimerJob _instance = null;
    private static final String BLANK = " ";
    private static final int delta = 3;

    public static synchronized BossTimerJob getInstance() {
        if (_instance == null) {
            _instance = new BossTimerJob();
        }
        return _instance;
    }

    /**
     * One parsed line of the file; ordering by notifyTime (HHMM) keeps the list, and so the alarm
     * array, ascending.
     */
    private class BossData implements Comparable<BossData>{
        int type;
        int notifyTime;
        String actStart;
        String actEnd;
        String msg;

        public int compareTo(BossData o) {
            return this.notifyTime - o.notifyTime;
        }
    }
    List<BossData> mBossData;

    @Override
    public void doWork() {
        XLog.v("BossTimerJob, doWork");
        mBossData = getBossShowData();
        if(mBossData == null || mBossData.size() == 0){
            return;
        }

        BossData bossData = null;
        long now = System.currentTimeMillis();

        for (int i = 0; i < mBossData.size(); i++) {
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.set(Calendar.HOUR_OF_DAY,
                    mBossData.get(i).notifyTime / 100);
            // The minute may pass 59 here and the lenient Calendar carries it into the hour. For
            // notifyTime 1230 the alarm fires at 12:27 and this target is 12:33, about six minutes
            // away, inside the window.
            calendarTime.set(Calendar.MINUTE,
                    mBossData.get(i).notifyTime % 100 + delta);
            calendarTime.set(Calendar.SECOND, 0);
            calendarTime.set(Calendar.MILLISECOND, 0);

            if (Math.abs(now - calendarTime.getTimeInMillis()) < 30 * 60 * 1000) {
                bossData = mBossData.get(i);
                break;
            }
        }
        if(bossData == null){
            XLog.v("BossTimerJob, doWork, bossData is null");
            return;
        }

        XLog.v("BossTimerJob, doWork, bossData:" + bossData);
        NotificationBar
                .showNotification(VXDApp.self(),
                        VXDApp.self().getString(R.string.app_name),
                        bossData.msg, notifyID);
    }

    @Override
    public int[] getTime() {
        mBossData = getBossShowData();
        int[] times ;
        if (mBossData == null) {
            times = new int[] { 1227, 1827, 2027, 2257 };
        } else {
            // A readable file with no valid lines yields a zero-length array, for which the base
            // class sets no alarm.
            times = new int[mBossData.size()];
            for (int i = 0; i < mBossData.size(); i++) {
                // Converts HHMM to minutes before subtracting delta so the hour borrows correctly:
                // 1200 becomes 720, minus 3 is 717, back to 1157.
                int minutes = mBossData.get(i).notifyTime / 100 * 60 + mBossData.get(i).notifyTime % 100 - delta;
                times[i] = minutes / 60 * 100 + minutes % 60;
            }
        }
        return times;
    }

    /**
     * 读配置文件，得到boss 的出现时间
     */
    private List<BossData> getBossShowData(){
        String fileName = VXDApp
                .self()
                .getUserDirectory(ScheduleJobReceiver.NotifyProfix);
        fileName += "worldboss.txt";

        XLog.v("getBossShowData fileName:" + fileName);

        try {
            File file = new File(fileName);
            if (! file.exists()){
                XLog.v("getBossShowData file is not exists");
                return null;
            }

            FileReader fReader = new FileReader(file);
            BufferedReader br = new BufferedReader(fReader);
            // The first line is read and discarded; entries start on the second line.
            String line = br.readLine();
            if (line == null){
                br.close();
                XLog.v("getBossShowData file is not content");
                return null;
            }

            List<BossData> bossData = new ArrayList<BossData>();
            BossData data;
            String [] strItem;
            while ((line = br.readLine()) != null) {
                // Fields are split on single spaces as type, HHMM time, start, end, message; the
                // message is only the fifth token, and lines with fewer than five tokens are
                // skipped.
                strItem = line.split(BLANK);
                if (strItem == null || strItem.length < 5){
                    continue;
                }
                data = new BossData();
                data.type = Integer.parseInt(strItem[0]);
                data.notifyTime = Integer.parseInt(strItem[1]);
                data.actStart = strItem[2];
                data.actEnd = strItem[3];
                data.msg = strItem[4];
                bossData.add(data);
            }
            Collections.sort(bossData);
            br.close();
            return bossData;

        } catch (IOException | NumberFormatException e) {
            // A non-numeric type or time abandons the whole file and returns null, so getTime()
            // falls back to its fixed list.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Object getData() {
        return null;
    }


}
