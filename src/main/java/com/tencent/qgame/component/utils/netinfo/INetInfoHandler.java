/*
 * Declares callbacks for moves between no network, Wi-Fi and mobile, most with an APN.
 */
package com.tencent.qgame.component.utils.netinfo;

/**
 * 网络变换信息处理
 */
public interface INetInfoHandler {
    void onNetNone2Wifi(String apn);
    void onNetNone2Mobile(String apn);
    void onNetMobile2None();
    void onNetWifi2None();
    void onNetWifi2Mobile(String apn);
    void onNetMobile2Wifi(String apn);
}
