// Stand-in for the base library's NetworkState (outside code, not in the tree): the connection
// kind and APN read off the active network.
package com.tencent.base.os.info;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {
    private final NetworkInfo info;

    NetworkState(NetworkInfo info) { this.info = info; }

    public boolean isConnected() { return info != null && info.isConnected(); }

    public String getApnName() { return info == null ? null : info.getExtraInfo(); }

    public NetworkType getType() {
        if (!isConnected()) return NetworkType.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return NetworkType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET: return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetworkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE: case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.MOBILE_4G;
                    default: return NetworkType.MOBILE_3G;
                }
            default: return NetworkType.OTHERS;
        }
    }

    @Override
    public String toString() { return getType() + ":" + getApnName(); }
}
