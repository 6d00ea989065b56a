// Stand-in for the base library's NetworkDash (outside code, not in the tree): the state of the
// active network, its APN and operator, read from Android's connectivity and telephony services.
package com.tencent.base.os.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import com.tencent.base.Global;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkDash {
    private static final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    private static NetworkState last;

    public static NetworkState getCurrState() {
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService(Context.CONNECTIVITY_SERVICE);
        return new NetworkState(cm == null ? null : cm.getActiveNetworkInfo());
    }

    public static synchronized void addListener(NetworkStateListener l) {
        if (last == null) {
            last = getCurrState();
            Global.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    NetworkState old = last;
                    last = getCurrState();
                    for (NetworkStateListener x : listeners) x.onNetworkStateChanged(old, last);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.add(l);
    }

    public static NetworkType getType() { return getCurrState().getType(); }
    public static boolean isAvailable() { return getCurrState().isConnected(); }
    public static boolean isWifi() { return getType() == NetworkType.WIFI; }
    public static boolean isEthernet() { return getType() == NetworkType.ETHERNET; }

    public static boolean isMobile() {
        NetworkType t = getType();
        return t == NetworkType.MOBILE_2G || t == NetworkType.MOBILE_3G || t == NetworkType.MOBILE_4G;
    }

    public static String getApnName() { return getCurrState().getApnName(); }

    public static String getApnNameOrWifiOrEthernet() {
        return isWifi() ? "wifi" : isEthernet() ? "ethernet" : getApnName();
    }

    public static AccessPoint getAccessPoint() { return AccessPoint.forName(getApnName()); }

    public static boolean isWap() { return getAccessPoint().getName().endsWith("wap"); }

    public static String getIMSI() {
        try {
            return ((TelephonyManager) Global.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The operator of the APN, or with fromIMSI of the SIM. */
    public static ServiceProvider getProvider(boolean fromIMSI) {
        return fromIMSI ? ServiceProvider.fromIMSI(getIMSI()) : getAccessPoint().getProvider();
    }

    public static ServiceProvider getProvider() { return getProvider(false); }

    public static int getCellLevel() {
        try {
            return ((TelephonyManager) Global.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength().getLevel();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
