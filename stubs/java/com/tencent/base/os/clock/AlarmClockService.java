// Stand-in for the base library's AlarmClockService (outside code, not in the tree): arms an
// AlarmClock on AlarmManager with a broadcast of its name prefix, and re-arms it each time its
// listener answers true.
package com.tencent.base.os.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import com.tencent.base.Global;
import java.util.HashMap;
import java.util.Map;

public final class AlarmClockService {
    private static final Map<AlarmClock, BroadcastReceiver> receivers = new HashMap<>();

    public static synchronized boolean set(final AlarmClock clock) {
        AlarmManager am = (AlarmManager) Global.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return false;
        if (!receivers.containsKey(clock)) {
            BroadcastReceiver r = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    if (clock.getListener().onClockArrived(clock)) set(clock);
                    else cancel(clock);
                }
            };
            receivers.put(clock, r);
            Global.registerReceiver(r, new IntentFilter(clock.getNamePrefix()));
        }
        clock.pendingIntent = PendingIntent.getBroadcast(Global.getContext(), 0, new Intent(clock.getNamePrefix()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + clock.getInterval(), clock.pendingIntent);
        return true;
    }

    public static synchronized void cancel(AlarmClock clock) {
        BroadcastReceiver r = receivers.remove(clock);
        try {
            if (r != null) Global.unregisterReceiver(r);
        } catch (IllegalArgumentException registeredOnAnEarlierContext) {
            // an application that is gone (a test's) took the receiver with it
        }
        if (clock.pendingIntent != null) {
            ((AlarmManager) Global.getSystemService(Context.ALARM_SERVICE)).cancel(clock.pendingIntent);
            clock.pendingIntent = null;
        }
    }
}
