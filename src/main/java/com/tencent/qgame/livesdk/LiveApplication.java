/*
 * Application that runs in each app process and sets up the live SDK from onCreate. It first hands
 * itself to LiveSdkManager and the HTTP queue, then initializes the SDK once, either in a process
 * whose name ends in ":live" or in the main process named after the package. The last argument of
 * initLiveSDK is false for the live process and true for the main one. Lifecycle callbacks count
 * started activities to resume the broadcast when the first one starts and pause it when the last
 * one stops. onCreate ends by sizing the shared image cache from available memory.
 */
package com.tencent.qgame.livesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.tencent.base.BaseApplication;
import com.tencent.qgame.component.utils.CommonLruCache;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.share.HttpRequestQueue;
import com.tencent.qgame.livesdk.wns.GetErrorEventListener;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;

public class LiveApplication extends BaseApplication {
    public static final String TAG = "LiveApplication";
    /**
     * Static and shared across the process; it stays null until onCreate has run to its end.
     */
    public static LruCache<String, Object> sImageCache;

    /**
     * Activities started but not yet stopped in this process; a move from 0 to 1 resumes the
     * broadcast and a move from 1 to 0 pauses it.
     */
    public int mActivityCount = 0;
    private String name;
    private String mainProcessName;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        LiveSdkManager.getInstance().setApplication(this);
        HttpRequestQueue.INSTANCE.init(this);

        name = LiveProcessManager.getProcessName(this);
        mainProcessName = getPackageName();
        Log.d(TAG, "name=" + name);
        // In the live process, initialization also requires the name to end in ":live", and isInit
        // stops a second init.
        if (LiveProcessManager.getInstance().isLiveProcess(this)) {
            if (!TextUtils.isEmpty(name) && name.endsWith(":live")) {
                if (!LiveSdkManager.getInstance().isInit) {
                    Log.d(TAG, "init wns in live");
                    LiveSdkManager.getInstance().initLiveSDK(0, this, new GetLiveSdkDataListener(), false);
                    LiveSdkManager.getInstance().setErrorEventListener(new GetErrorEventListener());
                    LiveSdkManager.getInstance().isInit = true;
                }
            }
        } else {
            // In any other process the SDK is initialized only when the process name equals the
            // package name, so extra processes skip it.
            if (LiveSdkManager.getInstance().isInit) {
                //已经初始化了就不管了
            } else {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mainProcessName) && name.equals(mainProcessName)) {
                    Log.d(TAG, "init wns in main");
                    LiveSdkManager.getInstance().initLiveSDK(0, this, new GetLiveSdkDataListener(), true);
                    LiveSdkManager.getInstance().setErrorEventListener(new GetErrorEventListener());
                    LiveSdkManager.getInstance().isInit = true;
                }
            }
        }

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // Image cache gets three sixteenths of available memory; for example 1600 units gives 300.
        // Held within 1 and Integer.MAX_VALUE: LruCache takes no size below 1.
        long imageMemoryCacheSize = (DeviceInfoUtil.getSystemAvailableMemory(this) * 3 / 16);
        sImageCache = new CommonLruCache<String, Object>((int) Math.max(1, Math.min(Integer.MAX_VALUE, imageMemoryCacheSize)));
    }

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted...name=" + name);
            Log.d(TAG, "onActivityStarted...mActivityCount=" + mActivityCount);
            BridgeManager.getInstance().setActivityStart(true);
            // Because && binds tighter than ||, this reads as count 0 and name non-empty and
            // either (main name non-empty and equal to name) or name ends in ":live".
            if (mActivityCount == 0 && !TextUtils.isEmpty(name) && (!TextUtils.isEmpty(mainProcessName)
                    && name.equals(mainProcessName) || name.endsWith(":live"))) {
                Log.d(TAG, "resumeLiveBroadcast");
                BridgeManager.getInstance().resumeLiveBroadcast();
            }
            // The count goes up after the check, so only the start that finds zero running
            // activities resumes the broadcast.
            mActivityCount++;
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
            // The count goes down before the check, so the pause below fires when the last started
            // activity stops.
            mActivityCount--;
            Log.d(TAG, "onActivityStopped...name=" + name);
            Log.d(TAG, "onActivityStopped...mActivityCount=" + mActivityCount);
            // Cleared on every stop, even while other activities in this process are still
            // started.
            BridgeManager.getInstance().setActivityStart(false);
            if (mActivityCount == 0 && !TextUtils.isEmpty(name) && (!TextUtils.isEmpty(mainProcessName) && name.equals(mainProcessName) || name.endsWith(":live"))) {
                Log.d(TAG, "onActivityStopped");
                // 1: 主进程, 2: live 进程
                BridgeManager.getInstance().pauseLiveBroadcast(true, (name.equals(mainProcessName) ? 1 : 2));
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

}
