/*
 * Answers the web-view component's questions about the host app. It returns a fixed process name,
 * versions and app name, and the install channel. Debug mode follows the SDK's public-version
 * flag. It also builds user-agent fragments for the device IMEI and the current network type.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Application;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.netinfo.NetInfoUtil;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.live.LiveSdkManager;

public class WebviewAppSetting implements AppSettingInterface {
    @Override
    public boolean isDebugVersion() {
        // Debug exactly when the SDK is not built as the public version.
        return !LiveSdkManager.IS_PUBLIC_VERSION;
    }

    @Override
    public String getProcessName() {
        return " qgame";
    }

    @Override
    public String getSubVersion() {
        return "1.2.0";
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(1);
    }

    @Override
    public String getAppName() {
        return "com.tencent.qgamekit";
    }

    @Override
    public String getExtraUA() {
        String userAgent = "";
        // Starts with a space so it can be appended straight onto an existing user agent, giving "
        // IMEI/" followed by the device id.
        String imeiS = " IMEI/"+ DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication().getApplicationContext());
        userAgent = userAgent + imeiS;
        return userAgent;
    }

    @Override
    public String getNetWorkTypeString() {
        // Stays empty when neither Wi-Fi nor mobile data is connected, or when the mobile type
        // code is not one of the cases below.
        String netWorkTypeString = "";
        Application application = LiveSdkManager.getInstance().getApplication();
        if (NetInfoUtil.isWifiConn(application)) {
            netWorkTypeString = " NetType/WIFI";
        } else if (NetInfoUtil.isMobileConn(application)) {
            int networkType = NetInfoUtil.getMobileInfo(application);
            switch (networkType) {
                case 0:
                    netWorkTypeString = " NetType/2G";
                    break;
                case 1:
                    netWorkTypeString = " NetType/3G";
                    break;
                case 2:
                    netWorkTypeString = " NetType/4G";
                    break;
                case 3:
                case -1:
                    netWorkTypeString = " NetType/UNKNOWN";
                    break;
            }
        }
        return netWorkTypeString;
    }

    @Override
    public boolean isColorLevel() {
        return false;
    }

    @Override
    public String getChannelName() {
        return DeviceInfoUtil.getChannelName(LiveSdkManager.getInstance().getApplication(), "InstallChannel");
    }
}
