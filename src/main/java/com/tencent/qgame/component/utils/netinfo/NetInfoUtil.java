/*
 * Static helpers that pass all network work to NetInfoImpl. Each query method first hands its
 * context to NetInfoImpl.checkInitOps and only then reads a value. The register and unregister
 * methods forward without that step. getNetWorkTypeString builds a text label from the Wi-Fi,
 * mobile and mobile-type queries.
 */
package com.tencent.qgame.component.utils.netinfo;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * 网络相关信息检测工具类
 */
public class NetInfoUtil {
    /**
     * Connection kind codes, from -1 for NET_NONE up to 2 for NET_WIFI_NEEDAUTH.
     */
    public static final int NET_NONE = -1;
    public static final int NET_MOBILE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_WIFI_NEEDAUTH = 2;

    /**
     * Mobile generation codes. getNetWorkTypeString matches the result of getMobileInfo against
     * these, and both -1 and 3 give "UNKNOWN".
     */
    public static final int MOBILE_NONE = -1;
    public static final int MOBILE_2G = 0;
    public static final int MOBILE_3G = 1;
    public static final int MOBILE_4G = 2;
    public static final int MOBILE_UNKNOWN = 3;

    /**
     * 注册广播监听网络变化
     * @param context 上下文
     */
    public static void registerConnectionChangeReceiver(Context context, INetInfoHandler handler) {
        // Forwards straight to NetInfoImpl, unlike the query methods, with no checkInitOps call
        // first.
        NetInfoImpl.registerConnectionChangeReceiver(context, handler);
    }

    /**
     * 注册网络变化监听器
     * @param context 上下文
     * @param eventHandler 网络变化结果
     */
    public static void registerNetChangeReceiver(Context context, INetEventHandler eventHandler) {
        NetInfoImpl.registerNetChangeReceiver(context, eventHandler);
    }

    /**
     * Wifi网络是否可用
     * @param context 上下文
     * @return true:wifi可用,false反之
     */
    public static boolean isWifiConn(Context context) {
        // The context goes to checkInitOps before the read. The same two-step order repeats in
        // every query method below.
        NetInfoImpl.checkInitOps(context);
        return NetInfoImpl.isWifiConn();
    }

    /**
     * Mobile网络是否可用
     * @param context 上下文
     * @return true:Mobile可用,false反之
     */
    public static boolean isMobileConn(Context context) {
        NetInfoImpl.checkInitOps(context);
        return NetInfoImpl.isMobileConn();
    }

    /**
     * 当前使用的接口点
     * @param context 上下文
     * @return 接口点
     */
    public static String getCurrentAPN(Context context) {
        NetInfoImpl.checkInitOps(context);
        // Reads the static field directly after checkInitOps instead of calling a getter.
        // getSubtypeName reads subtypeName the same way.
        return NetInfoImpl.currentAPN;
    }

    /**
     * Mobile网络类型
     * @param context 上下文
     * @return Mobile网络类型
     */
    public static int getMobileInfo(Context context) {
        NetInfoImpl.checkInitOps(context);
        return NetInfoImpl.getMobileInfo();
    }

    public static String getNetWorkTypeString(Context context){
        String netInfo = "";
        // Wi-Fi is checked first, so when Wi-Fi and mobile both report connected the result is
        // "WIFI". Each helper calls checkInitOps again, so one call here can run it three times.
        if (isWifiConn(context)){
            netInfo = "WIFI";
        } else  if (isMobileConn(context)){
            // For example, getMobileInfo returning 1 (MOBILE_3G) gives "3G".
            switch (getMobileInfo(context)){
                case NetInfoUtil.MOBILE_4G:
                    netInfo = "4G";
                    break;
                case NetInfoUtil.MOBILE_3G:
                    netInfo = "3G";
                    break;
                case NetInfoUtil.MOBILE_2G:
                    netInfo = "2G";
                    break;
                case NetInfoUtil.MOBILE_UNKNOWN:
                case NetInfoUtil.MOBILE_NONE:
                    netInfo = "UNKNOWN";
                    break;
                // A code outside -1..3 leaves the label empty, the same as having no connection.
                default:
                   break;
            }
        }
        // Returns "" when neither Wi-Fi nor mobile is connected.
        return netInfo;
    }


    /**
     * Mobile网络，显示附加信息
     * @param context 上下文
     * @return Mobile网络，展示附加信息
     */
    public static String getSubtypeName(Context context) {
        NetInfoImpl.checkInitOps(context);
        return NetInfoImpl.subtypeName;
    }

    /**
     * Wifi/Mobile/WifiWithAuth，是否有可用链接
     * @param context 上下文
     * @return true:有可用链接，false反之
     */
    public static boolean isNetSupport(Context context) {
        NetInfoImpl.checkInitOps(context);
        return NetInfoImpl.isNetSupprt();
    }

    /**
     * 默认网络状态，同NetworkInfo
     * @param context 上下文
     * @return 网络状态
     */
    public static NetworkInfo getRecentNetworkInfo(Context context) {
        NetInfoImpl.checkInitOps(context);
        return NetInfoImpl.getRecentNetworkInfo();
    }

    /**
     * 解除网络变化监听
     * @param handler 网络变化信息处理器
     */
    public static boolean unregisterNetInfoHandler(INetInfoHandler handler) {
        // Returns the boolean from NetInfoImpl unchanged, with no checkInitOps call.
        return NetInfoImpl.unregisterNetInfoHandler(handler);
    }

    /**
     * 解除网络变化监听
     * @param eventHandler 网络变化事件处理器
     */
    public static boolean unregisterNetEventHandler(INetEventHandler eventHandler){
        return NetInfoImpl.unregisterNetEventHandler(eventHandler);
    }
}
