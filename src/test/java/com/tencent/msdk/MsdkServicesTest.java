/*
 * Exercises the SDK's Java services that report back to the native core, with every native
 * callback replaced by a shadow that appends one line to the shared calls list. setUp empties that
 * list, starts a fresh activity and initialises WGPlatform on it, and tearDown hands the same
 * activity to onDestory. Each test drives one service (push tags and local messages, crash
 * reports, stats, self-update, location, HTTP DNS, permissions, channel id, network changes or
 * task timers) and compares calls or the state the library classes recorded. Work that may finish
 * on another thread is checked with await, which polls calls for the expected line.
 */
package com.tencent.msdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.permission.PermissionChecker;
import com.tencent.msdk.framework.task.TaskManager;
import com.tencent.msdk.framework.task.TinyTaskManager;
import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.framework.tools.MSDKBeaconUtil;
import com.tencent.msdk.framework.tools.NetworkChangeReceiver;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.sdkwrapper.DataStatistics.DatastatBridge;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sdkwrapper.bugly.BuglySdk;
import com.tencent.msdk.sdkwrapper.httpdns.HttpDnsBridge;
import com.tencent.msdk.sdkwrapper.lbs.Lbs;
import com.tencent.msdk.sdkwrapper.myapp.Myapp;
import com.tencent.msdk.sdkwrapper.push.MSDKPushUtil;
import com.tencent.special.httpdns.ResolverTest;
import com.tencent.special.httpdns.core.config.Settings;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's services that the native core calls (push, crash, stats, update, location, DNS, ...). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MsdkServicesTest.Bugly.class, MsdkServicesTest.Stat.class, MsdkServicesTest.Update.class,
        MsdkServicesTest.Locating.class, MsdkServicesTest.Permission.class, MsdkServicesTest.Reachability.class,
        MsdkServicesTest.Task.class, MsdkServicesTest.TinyTask.class, ResolverTest.DualStack.class })
public class MsdkServicesTest {
    /** What reached the native core. */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    // Replaces the crash callbacks that go to the native core.
    @Implements(BuglySdk.class)
    public static class Bugly {
        /**
         * Logs only type and message, enough to tell which crash reached the core.
         */
        @Implementation protected static void OnCrashNotify(int type, String errorType, String msg, String stack) {
            calls.add("crash " + type + " " + msg);
        }
        /**
         * This fixed text is expected back as extmsg in the crash data.
         */
        @Implementation protected static String OnCrashExtMessageNotify() { return "scene=battle"; }
    }

    @Implements(DatastatBridge.class)
    public static class Stat {
        /**
         * Answers true on every call, so the stats paths run.
         */
        @Implementation protected static boolean needDataStat() { return true; }
    }

    @Implements(Myapp.class)
    public static class Update {
        /**
         * Logs size, feature and url only; patch size, status and method are left out.
         */
        @Implementation protected static void onCheckNeedUpdateInfo(long size, String feature, long patchSize,
                int status, String url, int method) {
            calls.add("update " + size + " " + feature + " " + url);
        }
    }

    @Implements(Lbs.class)
    public static class Locating {
        /**
         * Logged as "located seq lat lng country city", with the province left out; empty country
         * and city leave two trailing spaces.
         */
        @Implementation protected static void locationSucceed(int seq, double lat, double lng, String country,
                String province, String city) {
            calls.add("located " + seq + " " + lat + " " + lng + " " + country + " " + city);
        }
        @Implementation protected static void locationFail(int seq, int error) {
            calls.add("not located " + seq + " " + error);
        }
    }

    @Implements(PermissionActivity.class)
    public static class Permission extends ShadowActivity {
        /**
         * Logs the request code, the grant results and the extra text handed back.
         */
        @Implementation protected static void onPermissionResult(int code, String[] permissions, int[] grants,
                String extra) {
            calls.add("permissions " + code + " " + Arrays.toString(grants) + " " + extra);
        }
    }

    @Implements(NetworkChangeReceiver.class)
    public static class Reachability extends ShadowBroadcastReceiver {
        /**
         * Logs the network type the receiver reports.
         */
        @Implementation protected static void OnReachabilityChanged(int type) { calls.add("reachability " + type); }
    }

    @Implements(TaskManager.class)
    public static class Task {
        /**
         * Each timer run of the native task logs "task", and each tiny run "tiny task".
         */
        @Implementation protected static void runNativeTask() { calls.add("task"); }
    }

    @Implements(TinyTaskManager.class)
    public static class TinyTask {
        @Implementation protected static void runNativeTinyTask() { calls.add("tiny task"); }
    }

    // The activity the SDK is initialised on, also used to drive pause and resume.
    private ActivityController<Activity> game;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        calls.clear();
        MSDKEnv.getInstance().application = null; // so that Initialized hooks this test's lifecycle
        // setup() takes the activity through create, start and resume before the SDK sees it.
        game = Robolectric.buildActivity(Activity.class).setup();
        WGPlatform.Initialized(game.get(), new MsdkBaseInfo());
    }

    @After
    public void tearDown() {
        // The SDK's destroy call, as spelled, so hooks set up in setUp do not outlive the test.
        WGPlatform.onDestory(game.get());
    }

    // Polls every 50 ms for about five seconds, then asserts and prints all calls on failure.
    private static void await(String call) throws InterruptedException {
        for (int i = 0; i < 100 && !calls.contains(call); i++) {
            Thread.sleep(50);
        }
        assertTrue(calls.toString(), calls.contains(call));
    }

    @Test
    public void pushRegistersThenKeepsTagsAndAddsLocalNotificationsWithOnlyTheFieldsSet() throws Exception {
        MSDKPushUtil.RegisterAppPush();
        // XGPushManager records its calls and tags, which the test reads directly.
        assertTrue(XGPushManager.calls.contains("registerPush"));
        MSDKPushUtil.SetPushTag("vip");
        assertTrue(XGPushManager.tags.contains("vip"));
        MSDKPushUtil.DeletePushTag("vip");
        assertFalse(XGPushManager.tags.contains("vip"));

        JSONObject message = new JSONObject();
        // Every known key is filled with -1 or an empty string, which should count as unset.
        for (String key : "type action_type icon_type lights ring vibrate style_id builderId".split(" ")) {
            message.put(key, -1);
        }
        for (String key : ("content custom_content activity packageDownloadUrl icon_res packageName date hour"
                + " intent min title url ring_raw small_icon").split(" ")) {
            message.put(key, "");
        }
        // Only these three fields are set to real values.
        message.put("title", "Energy is full").put("hour", "20").put("custom_content", "{\"gift\":1}");
        assertTrue(MSDKPushUtil.AddLocalNotification(message.toString()) > 0);
        XGLocalMessage added = XGPushManager.localMessages.get(XGPushManager.localMessages.size() - 1);
        // Only the set fields are copied, and custom_content is parsed into a map whose number 1
        // comes back as the string "1".
        assertEquals(Map.of("title", "Energy is full", "hour", "20", "custom_content", Map.of("gift", "1")),
                added.fields);
        // A message lacking the other keys is rejected with 0 instead of being added.
        assertEquals(0, MSDKPushUtil.AddLocalNotification("{\"title\":\"no other keys\"}"));
    }

    @Test
    public void crashReportHonoursThePrivacySwitchAndTheCrashCallbackTellsTheNativeCore() {
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        // Goes through the native-call bridge: functionName names the method, paramsClass its
        // parameter types and paramsData the values, here app id, user id and channel.
        MSDKMethodC2J.callJavaMethod("{\"functionName\":\"initBugly\",\"paramsClass\":[\"java.lang.String\","
                + "\"java.lang.String\",\"java.lang.String\"],\"paramsData\":[\"bugly1\",\"o1\",\"ch1\"]}");
        assertTrue(CrashReport.calls.containsAll(
                List.of("setCollectPrivacyInfo true", "initCrashReport bugly1 false", "setUserId o1")));
        // The channel is handed to the crash strategy, not to initCrashReport.
        assertEquals("ch1", CrashReport.strategy.appChannel);

        CrashReport.CrashHandleCallback callback = CrashReport.strategy.crashHandleCallback;
        // A type 0 crash is passed to the core and gets the core's extra text and the SDK version
        // added.
        Map<String, String> data = callback.onCrashHandleStart(0, "java.lang.IllegalStateException", "boom", "at x");
        assertEquals("scene=battle", data.get("extmsg"));
        assertEquals(MSDKEnv.getInstance().getMSDKVersion(), data.get("msdkver"));
        // A type 1 crash does not reach the core, so calls ends with only the type 0 crash.
        callback.onCrashHandleStart(1, "java.lang.IllegalStateException", "caught", "at y");
        assertEquals(List.of("crash 0 boom"), calls);
    }

    @Test
    public void statsKeepThePrivacySwitchAndReportEventsWithTheDefaults() {
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        MSDKBeaconUtil.initBeacon("beacon1", "o1", "ch1");
        BeaconReport beacon = BeaconReport.getInstance();
        // collectProcessInfo follows the privacy switch, both on and off, after init.
        assertEquals(true, beacon.settings.get("collectProcessInfo"));
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        assertEquals(false, beacon.settings.get("collectProcessInfo"));

        // A failed report becomes a realtime event with the given parameters plus msdkversion.
        WeGame.getInstance().reportFunction(false, "WGLogin", new HashMap<>(Map.of("step", "2")));
        BeaconEvent event = beacon.reported.get(beacon.reported.size() - 1);
        assertEquals("WGLogin", event.code);
        assertEquals(EventType.REALTIME, event.type);
        assertFalse(event.succeed);
        assertEquals("2", event.params.get("step"));
        assertEquals(MSDKEnv.getInstance().getMSDKVersion(), event.params.get("msdkversion"));

        // Saving matId in the settings store is what getQimei reads back.
        SettingDBHelper.save("matId", "qimei-1");
        assertEquals("qimei-1", MSDKEnv.getInstance().getQimei());
    }

    @Test
    public void selfUpdateHandsTheUpdateInfoToTheNativeCoreUntilItIsDestroyed() {
        TMSelfUpdateManager sdk = TMSelfUpdateManager.getInstance();
        sdk.updateInfo = new TMSelfUpdateUpdateInfo(2048, "new maps", 512, 0, "http://localhost/game.apk", 1);
        Myapp.init();
        Myapp.checkNeedUpdate();
        // Cleared right after the check, so the logged call shows the info was handed over during
        // checkNeedUpdate itself.
        sdk.updateInfo = null;
        assertEquals(List.of("update 2048 new maps http://localhost/game.apk"), calls);
        assertEquals(TMSelfUpdateManager.YYB_NOT_INSTALLED, Myapp.checkYYBInstalled());
        Myapp.onDestroy();
        // After destroy, checkYYBInstalled answers -1 instead of the library's status.
        assertEquals(-1, Myapp.checkYYBInstalled());
        Myapp.init(); // the game's activity comes back
        // init after destroy restores the status answer.
        assertEquals(TMSelfUpdateManager.YYB_NOT_INSTALLED, Myapp.checkYYBInstalled());
    }

    @Test
    public void aLocationRequestIsAlwaysAnswered() {
        MSDKEnv.getInstance().application = null; // the location library fails
        // Request 0, with no application, ends as error -1.
        Lbs.getLocationInfo(0);
        MSDKEnv.getInstance().application = app;
        // Without location permission, request 1 fails with error 1.
        Lbs.getLocationInfo(1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission but no fix, request 2 fails with error 2.
        Lbs.getLocationInfo(2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // With a simulated GPS fix, request 3 succeeds with its coordinates and empty country and
        // city.
        Lbs.getLocationInfo(3);
        assertEquals(List.of("not located 0 -1", "not located 1 1", "not located 2 2", "located 3 22.5 114.0  "),
                calls);
    }

    @Test
    public void httpDnsAnswersTheNamesItsServerKnowsAndEmptyForOthers() throws Exception {
        // The server's answer for game.test is expected to come back as one IPv4 and one IPv6
        // address under the DualStack shadow.
        HttpServer server = ResolverTest.startServer(Collections.singletonMap("game.test", "1.2.3.4,60|127.0.0.1"));
        try {
            HttpDnsBridge.initHttpDns();
            assertArrayEquals(new String[] { "1.2.3.4", "fd00:0:0:0:0:0:0:1" }, HttpDnsBridge.getIpByName("game.test"));
            // An unknown name gives a single empty string, not an empty array.
            assertArrayEquals(new String[] { "" }, HttpDnsBridge.getIpByName("nowhere.test"));
            BeaconReport beacon = BeaconReport.getInstance();
            // Each lookup is reported as a WGhttpdns_ip event.
            assertEquals("WGhttpdns_ip", beacon.reported.get(beacon.reported.size() - 1).code);
        } finally {
            server.stop(0);
            // Settings.server is static; clearing it keeps this server from reaching later tests.
            Settings.server = null;
        }
    }

    @Test
    public void thePermissionScreenAsksTheUserAndHandsTheAnswerBack() {
        // The camera permission is not granted at the start.
        assertFalse(PermissionChecker.checkPermission(game.get(), Manifest.permission.CAMERA));
        // Permissions go as one comma-separated string; PermissionActivity is expected to split it
        // and ask with code 7.
        PermissionChecker.requestPermissions(game.get(), Manifest.permission.CAMERA + ","
                + Manifest.permission.RECORD_AUDIO, 7, "for the voice chat");
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
                request.requestedPermissions);

        // Granted in the shadow application so the later checkPermission sees it; the array passed
        // below is what reaches the core.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(7, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, hence [0, -1].
        assertEquals(List.of("permissions 7 [0, -1] for the voice chat"), calls);
        assertTrue(screen.isFinishing());
        assertTrue(PermissionChecker.checkPermission(game.get(), Manifest.permission.CAMERA));

        calls.clear(); // with nothing to ask, the core is answered at once
        // An empty permission string still starts the screen, which answers with an empty result.
        PermissionChecker.requestPermissions(game.get(), "", 8, "nothing");
        screen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup().get();
        assertEquals(List.of("permissions 8 [] nothing"), calls);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theChannelFallsBackToTheDefaultAndTheFirstLaunchPlatformStays() {
        assertEquals("73213123", ChannelUtil.getChannelId()); // the APK carries no channel
        // The first callback fixes a platform id other than the default.
        WGPlatform.handleCallback(new Intent().putExtra("current_uin", "10001"));
        String first = ChannelUtil.getPlatformId();
        assertNotEquals(ChannelUtil.PLATFORMID_DEFAULT, first);
        WGPlatform.handleCallback(new Intent().putExtra("wx_callback", "wx"));
        // A later callback with other extras leaves the platform id as it was.
        assertEquals(first, ChannelUtil.getPlatformId());
    }

    @Test
    public void theNetworkNotifierTellsTheNativeCoreWhenTheNetworkGoes() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is expected to be reported as type 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("reachability 0"), calls);
    }

    @Test
    public void theTaskTimersRunTheNativeTasksAndFollowTheLifecycle() throws Exception {
        // await allows about five seconds, so the first task run must come sooner than that.
        TaskManager.registerTimer(60);
        await("task");
        game.pause();
        // The list is cleared after pause, so the next await shows that resume restarts the timer.
        calls.clear();
        game.resume();
        await("task");

        TinyTaskManager.registerTimer(1);
        // startTask is private and called through reflection to start the tiny timer without a
        // lifecycle event.
        Method startTask = TinyTaskManager.class.getDeclaredMethod("startTask");
        startTask.setAccessible(true);
        startTask.invoke(TinyTaskManager.getInstance());
        await("tiny task");
        // Paused again before tearDown destroys the SDK.
        game.pause();
    }
}
