package com.tencent.msdk.framework.tools;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;

/** Java-side helpers for the native core: the network notifier and the game's QQ app id. */
public class MSDKJniHelper {
    private static NetworkChangeReceiver networkReceiver = null;

    /** Registers the notifier on the game activity once; it reports to the native side. */
    public static void startInternetConnectionNotifier() {
        Activity activity = MSDKEnv.getInstance().currentActivity;
        if (activity == null || networkReceiver != null) {
            return;
        }
        networkReceiver = new NetworkChangeReceiver(activity);
        activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        MLog.i("Internet connection notifier started");
    }

    /** Destroy arrives twice (the game's onDestory and the lifecycle callback): only the first unregisters. */
    public static void stopInternetConnectionNotifier(Activity activity) {
        if (networkReceiver == null || networkReceiver.getRegisterActivity() != activity) {
            return;
        }
        activity.unregisterReceiver(networkReceiver);
        networkReceiver = null;
        MLog.i("Internet connection notifier stopped");
    }

    public static String getQQAppId() {
        return MSDKEnv.getInstance().gameInfo.qqAppId;
    }
}
