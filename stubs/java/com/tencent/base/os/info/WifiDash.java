// Stand-in for the base library's WifiDash (outside code, not in the tree): the connected Wi-Fi
// access point, read from Android's Wi-Fi service.
package com.tencent.base.os.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.tencent.base.Global;

public final class WifiDash {
    private static WifiInfo info() {
        WifiManager wm = (WifiManager) Global.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getBSSID() {
        WifiInfo i = info();
        return i == null ? null : i.getBSSID();
    }

    public static int getSignalLevel() {
        WifiInfo i = info();
        return i == null ? -1 : WifiManager.calculateSignalLevel(i.getRssi(), 5);
    }

    public static String getWifiInfo() {
        WifiInfo i = info();
        return i == null ? "N/A" : "[" + i.getSSID() + "," + i.getBSSID() + ",level=" + getSignalLevel() + "]";
    }
}
