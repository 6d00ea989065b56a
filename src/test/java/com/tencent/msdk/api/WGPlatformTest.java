/*
 * Checks WGPlatform's start-up, launch-intent routing and lifecycle forwarding under Robolectric.
 * Shadows turn the native core calls and the QQ and WX platform event hooks into strings in calls.
 * setUp clears the shared MSDKEnv fields so each test binds a fresh activity, and tearDown
 * destroys through WGPlatform.onDestory. notifiers counts registered NetworkChangeReceiver
 * instances, showing whether Initialized registered one and whether destroying the activity
 * removed it.
 */
package com.tencent.msdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.refactor.MSDKInterfaceNative;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.tools.NetworkChangeReceiver;
import com.tencent.msdk.sdkwrapper.qq.QQSdk;
import com.tencent.msdk.sdkwrapper.wx.WXSdk;
import com.tencent.tauth.Tencent;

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

import java.util.ArrayList;
import java.util.List;

/**
 * All three shadows are on for every test, so each native hop WGPlatform makes lands in calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WGPlatformTest.Native.class, WGPlatformTest.QQNative.class, WGPlatformTest.WXNative.class })
public class WGPlatformTest {
    /** What reached the native core. */
    static final List<String> calls = new ArrayList<>();

    @Implements(MSDKInterfaceNative.class)
    public static class Native {
        @Implementation protected static void init() { calls.add("init"); }
        @Implementation protected static void onResume() { calls.add("onResume"); }
        @Implementation protected static void onStop() { calls.add("onStop"); }
        @Implementation protected static void onDestroy() { calls.add("onDestroy"); }
    }

    @Implements(QQSdk.class)
    public static class QQNative {
        /**
         * The qq and wx prefixes keep the two platforms' events apart in one list.
         */
        @Implementation protected static void platformEvent(String msg) { calls.add("qq " + msg); }
    }

    @Implements(WXSdk.class)
    public static class WXNative {
        @Implementation protected static void platformRespEvent(String resp) { calls.add("wx " + resp); }
    }

    private ActivityController<Activity> game;

    @Before
    public void setUp() {
        calls.clear();
        // MSDKEnv is a singleton that outlives each test; clearing application and currentActivity
        // keeps an earlier test's activity out of this one.
        MSDKEnv.getInstance().application = null;
        MSDKEnv.getInstance().currentActivity = null;
        // setup() runs create, start and resume, so the lifecycle test's first pause starts from a
        // resumed activity.
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        WGPlatform.onDestory(game.get());
    }

    private void initialize() {
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.qqAppId = "1101";
        info.wxAppId = "wx42";
        WGPlatform.Initialized(game.get(), info);
    }

    private long notifiers() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Asks the shadow application which registered receivers match a connectivity-change
        // intent and keeps those of NetworkChangeReceiver, so 1 means registered once and 0 means
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).stream()
                .filter(r -> r instanceof NetworkChangeReceiver).count();
    }

    @Test
    public void initializedFillsTheEnvironmentAndCreatesTheChatAndQQApis() {
        initialize();
        MSDKEnv env = MSDKEnv.getInstance();
        assertEquals("1101", env.gameInfo.qqAppId);
        assertSame(game.get(), WeGame.getInstance().getActivity());
        assertSame(game.get().getApplication(), WeGame.getInstance().getContext());
        assertNotNull(env.wxApi);
        // The last app id in WXAPIFactory.registered must be the one set in MsdkBaseInfo.
        assertEquals("wx42", WXAPIFactory.registered.get(WXAPIFactory.registered.size() - 1));
        assertNotNull(env.qqApi);
        // The expected string joins app id, package name and file provider name with no space
        // after the package, matching how the recorded call is formatted.
        assertTrue(Tencent.calls.contains("createInstance 1101 " + game.get().getPackageName()
                + env.gameInfo.fileProviderName));
        assertTrue(WGPlatform.isInited);
        assertTrue(calls.contains("init"));
        assertEquals(1L, notifiers());
    }

    @Test
    public void handleCallbackHandsTheLaunchExtrasToQQAndWXBothTimesTheGameCalls() {
        // No initialize here: routing is expected to work before Initialized. The extras give the
        // qq hook an openid and the wx hook an event type with JSON data.
        Intent intent = new Intent().putExtra("platform", "qq_m").putExtra("openid", "o1")
                .putExtra("wx_event_type", 2).putExtra("wx_event_data", "{\"wx_code\":\"c\"}");
        WGPlatform.handleCallback(intent);
        WeGame.getInstance().handleCallback(intent);
        // Each entry point forwards once to QQ and then to WX, giving four calls, and the second
        // pair must equal the first.
        assertEquals(4, calls.size());
        assertTrue(calls.get(0).startsWith("qq {\"openid\":\"o1\""));
        assertEquals("wx {\"wx_code\":\"c\"}", calls.get(1));
        assertEquals(calls.subList(0, 2), calls.subList(2, 4));
    }

    @Test
    public void theLifecycleReachesWeGameAndASecondDestroyIsHarmless() {
        initialize();
        calls.clear();
        // Pause and resume add onStop then onResume, and the explicit WGPlatform.onResume adds a
        // second onResume.
        game.pause().resume();
        WGPlatform.onResume();
        assertEquals(List.of("onStop", "onResume", "onResume"), calls);
        game.pause().stop().destroy();
        // Stopping and destroying the activity must unregister the network receiver.
        assertEquals(0L, notifiers());
        WGPlatform.onDestory(game.get());
        // subList(4, 6) skips what this second pause and stop added; the activity's destroy and
        // the extra onDestory each reach native onDestroy without throwing, and tearDown destroys
        // yet again.
        assertEquals(List.of("onDestroy", "onDestroy"), calls.subList(4, 6));
    }
}
