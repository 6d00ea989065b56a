/*
 * A broadcast receiver that classifies the device's active network as unreachable, Wi-Fi or other,
 * and passes the matching code to the native OnReachabilityChanged. The activity given at
 * construction is only held and handed back by its getter. onReceive does not use it.
 */
package com.tencent.msdk.framework.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.msdk.framework.mlog.MLog;

public class NetworkChangeReceiver extends BroadcastReceiver
{

    /**
     * Codes 0, 1 and 2 are the only values passed to the native callback.
     */
    private static final int Reachable_Not_Reachable = 0;

    private static final int Reachable_Via_WiFi = 1;

    private static final int Reachable_Via_WWAN = 2;

    private Activity registerActivity = null;

    public NetworkChangeReceiver(Activity activity)
    {
        registerActivity = activity;
    }

    public Activity getRegisterActivity()
    {
        return registerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MLog.i("network change");
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager no code is sent at all, only an error log.
        if (connectMgr != null)
        {
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            // No active network is reported the same as an unavailable one.
            if (activeNetInfo == null)
            {
                OnReachabilityChanged(Reachable_Not_Reachable);
            } else
            {
                MLog.i("network change to " + activeNetInfo.getTypeName()
                        + ", isAvailable:" + activeNetInfo.isAvailable());
                if (!activeNetInfo.isAvailable())
                {
                    OnReachabilityChanged(Reachable_Not_Reachable);
                } else
                {
                    // Any available network that is not Wi-Fi, for example mobile data, is
                    // reported as WWAN.
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        OnReachabilityChanged(Reachable_Via_WiFi);
                    } else
                    {
                        OnReachabilityChanged(Reachable_Via_WWAN);
                    }
                }
            }

        } else
        {
            MLog.e("Get ConnectivityManager failed");
        }
    }

    /**
     * This is declared native, so the library implementing it must be loaded before a broadcast
     * arrives. Otherwise the call throws UnsatisfiedLinkError.
     */
    public static native void OnReachabilityChanged(int type);
}
