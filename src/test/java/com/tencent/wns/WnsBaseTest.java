/*
 * Checks WNS base services on Robolectric: the trace log file and its report file, the heartbeat
 * alarm, the client info file cache and push broadcasts. setUp calls Global.init with the
 * application before each test, and the tests reach the context and system services through Global
 * afterwards.
 */
package com.tencent.wns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.base.Global;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.client.ipc.PushReceiver;
import com.tencent.wns.data.Client;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.service.WnsAlarm;
import com.tencent.wns.service.WnsNotify;
import com.tencent.wns.util.WnsInfoCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WnsBaseTest {

    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logLinesReachTheReportFileOfTheirTimeWindowAtTheFileLevel() throws Exception {
        WnsLog.i("Test", "kept line");
        // With file level 48 set, the info line logged next must be left out of the file while the
        // error line is kept; the line logged before the change stays.
        WnsTracer.setFileTraceLevel(48);
        WnsLog.i("Test", "info below the file level");
        WnsLog.e("Test", "error line");
        long now = System.currentTimeMillis();
        // Asks for the report file of the window around now with 60_000 ms; for a time three hours
        // earlier (3 * 3600_000 ms) the call must return null.
        String report = new String(Files.readAllBytes(WnsTracer.prepareReportLogFileByTime(now, 60_000).toPath()));
        assertTrue(report, report.contains("I/Test: kept line") && report.contains("E/Test: error line"));
        assertFalse(report.contains("below"));
        assertNull(WnsTracer.prepareReportLogFileByTime(now - 3 * 3600_000L, 60_000));
    }

    @Test
    public void heartbeatAlarmCallsItsListenersOncePerPeriodUntilStopped() {
        AtomicInteger arrived = new AtomicInteger();
        WnsAlarm.addListener(arrived::incrementAndGet);
        // The period is set before start() schedules the first alarm.
        WnsAlarm.setInteval(1000);
        WnsAlarm.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Global.getSystemService(Context.ALARM_SERVICE));
        // Each round fires the next scheduled alarm and runs the main looper, after which the
        // count must equal the round number, 1 then 2. So every alarm calls the listener once and
        // schedules the next alarm.
        for (int i = 1; i <= 2; i++) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, arrived.get());
        }
        // After stop() no alarm may remain scheduled.
        WnsAlarm.stop();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void clientInfoIsCachedInTheFilesDir() {
        Client client = new Client();
        client.setAppId(1000);
        // The client is written to wnsInfo.txt in the files dir, and reading it back must return
        // the app id 1000 set above.
        WnsInfoCacheUtil.saveWnsInfoToFile(Global.getContext(), client);
        assertTrue(new File(Global.getContext().getFilesDir(), "wnsInfo.txt").exists());
        assertEquals(1000, WnsInfoCacheUtil.readWnsInfoToFile(Global.getContext()).getAppId());
    }

    @Test
    public void pushBroadcastsReachTheReceiverOnlyFromTheAppItself() throws Exception {
        AtomicInteger arrived = new AtomicInteger();
        PushReceiver receiver = new PushReceiver() {
            // Always returns true, since the count is positive after incrementing.
            public boolean onPushReceived(PushData[] pushes) { return arrived.incrementAndGet() > 0; }
        };
        receiver.start();
        try {
            // A push sent from this app must reach the receiver once the main looper runs.
            WnsNotify.sendPush(PushData.create());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, arrived.get());
            // The same push action, sent from the context of another installed package, must not
            // reach the receiver, so the count stays at 1.
            Intent other = new Intent(WnsNotify.PUSH_ACTION);
            PushData.toIntent(other, PushData.create());
            PackageInfo otherApp = new PackageInfo();
            otherApp.packageName = "com.example.other";
            shadowOf(Global.getContext().getPackageManager()).installPackage(otherApp);
            Global.getContext().createPackageContext(otherApp.packageName, 0).sendBroadcast(other);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, arrived.get());
        } finally {
            // Stopped in finally so that the receiver does not stay registered after a failed
            // assertion.
            receiver.stop();
        }
    }
}
