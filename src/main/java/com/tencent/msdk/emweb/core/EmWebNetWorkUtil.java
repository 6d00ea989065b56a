package com.tencent.msdk.emweb.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network type that the embedded page asks for, in NetworkChangeReceiver's codes: 0 none, 1 Wi-Fi, 2 mobile or other. */
public class EmWebNetWorkUtil {
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
