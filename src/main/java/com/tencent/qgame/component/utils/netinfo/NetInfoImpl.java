/*
 * Keeps one cached view of the device's connectivity and answers NetInfoUtil's queries from it
 * without asking the system again. The first register call runs checkInitOps, which fills the
 * cache and installs a broadcast receiver. Until then sNetType stays NET_NONE, so every query
 * reports no network. Each broadcast recomputes the cache, and only when the none, mobile or wifi
 * kind changes does it call the transition handlers and then the on/off handlers.
 */
package com.tencent.qgame.component.utils.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network state that NetInfoUtil reads: taken on the first query and refreshed by each
 * connectivity broadcast, which also tells the handlers the transition between none, mobile and wifi.
 */
class NetInfoImpl {
    /**
     * NetInfoUtil reads these directly; both are empty when no network is connected.
     */
    static String currentAPN = "";
    static String subtypeName = "";
    /**
     * A non-null value marks setup as done; the application context is kept so that no activity is
     * held alive.
     */
    private static Context sContext;
    private static NetworkInfo sInfo;
    private static int sNetType = NetInfoUtil.NET_NONE;
    /**
     * Copy-on-write lists let a handler unregister inside its own callback, because each
     * notification loop walks a snapshot.
     */
    private static final List<INetInfoHandler> sInfoHandlers = new CopyOnWriteArrayList<>();
    private static final List<INetEventHandler> sEventHandlers = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so that two first callers cannot both register a receiver; update runs first so
     * the first broadcast has a real previous kind to compare with.
     */
    static synchronized void checkInitOps(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
            update();
            sContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onNetChange();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private static void update() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        sInfo = cm.getActiveNetworkInfo();
        boolean connected = sInfo != null && sInfo.isConnected();
        // Any connected type other than wifi counts as mobile.
        sNetType = !connected ? NetInfoUtil.NET_NONE
                : sInfo.getType() == ConnectivityManager.TYPE_WIFI ? NetInfoUtil.NET_WIFI : NetInfoUtil.NET_MOBILE;
        // getExtraInfo may be null, so it falls back to empty.
        currentAPN = connected && sInfo.getExtraInfo() != null ? sInfo.getExtraInfo() : "";
        subtypeName = connected ? sInfo.getSubtypeName() : "";
    }

    /**
     * from must be read before update overwrites sNetType.
     */
    private static void onNetChange() {
        int from = sNetType;
        update();
        int to = sNetType;
        // A broadcast that keeps the kind, such as mobile to mobile on another subtype, notifies
        // nobody, though currentAPN and subtypeName are still refreshed.
        if (from == to) {
            return;
        }
        // For example, going from NET_MOBILE to NET_WIFI calls onNetMobile2Wifi with the new APN.
        // Because from differs from to, each else branch knows that from is the remaining kind.
        for (INetInfoHandler handler : sInfoHandlers) {
            if (to == NetInfoUtil.NET_WIFI) {
                if (from == NetInfoUtil.NET_NONE) handler.onNetNone2Wifi(currentAPN); else handler.onNetMobile2Wifi(currentAPN);
            } else if (to == NetInfoUtil.NET_MOBILE) {
                if (from == NetInfoUtil.NET_NONE) handler.onNetNone2Mobile(currentAPN); else handler.onNetWifi2Mobile(currentAPN);
            } else if (from == NetInfoUtil.NET_WIFI) {
                handler.onNetWifi2None();
            } else {
                handler.onNetMobile2None();
            }
        }
        for (INetEventHandler handler : sEventHandlers) {
            handler.onNetChangeEvent(to != NetInfoUtil.NET_NONE);
        }
    }

    static void registerConnectionChangeReceiver(Context context, INetInfoHandler handler) {
        checkInitOps(context);
        // Adding a handler twice makes it called twice per change; each unregister removes one
        // copy.
        sInfoHandlers.add(handler);
    }

    static void registerNetChangeReceiver(Context context, INetEventHandler handler) {
        checkInitOps(context);
        sEventHandlers.add(handler);
    }

    static boolean unregisterNetInfoHandler(INetInfoHandler handler) {
        return sInfoHandlers.remove(handler);
    }

    static boolean unregisterNetEventHandler(INetEventHandler handler) {
        return sEventHandlers.remove(handler);
    }

    static boolean isWifiConn() {
        return sNetType == NetInfoUtil.NET_WIFI;
    }

    static boolean isMobileConn() {
        return sNetType == NetInfoUtil.NET_MOBILE;
    }

    static boolean isNetSupprt() {
        return sNetType != NetInfoUtil.NET_NONE;
    }

    /**
     * Null before setup or when there is no active network, and possibly a network that is not
     * connected.
     */
    static NetworkInfo getRecentNetworkInfo() {
        return sInfo;
    }

    /** The mobile generation of the current network, from its subtype. */
    static int getMobileInfo() {
        // This guard also keeps sInfo non-null below, since NET_MOBILE is only set while sInfo is
        // connected.
        if (!isMobileConn()) {
            return NetInfoUtil.MOBILE_NONE;
        }
        switch (sInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetInfoUtil.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetInfoUtil.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetInfoUtil.MOBILE_4G;
            default:
                return NetInfoUtil.MOBILE_UNKNOWN;
        }
    }
}
