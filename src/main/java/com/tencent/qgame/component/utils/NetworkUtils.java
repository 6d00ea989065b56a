package com.tencent.qgame.component.utils;

import android.content.Context;

import com.tencent.qgame.component.utils.netinfo.NetInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network questions of the live parts, answered by NetInfoUtil.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return NetInfoUtil.isNetSupport(context);
    }

    /** NetInfoUtil.NET_WIFI (1), NET_MOBILE or NET_NONE. */
    public static int getNetworkType(Context context) {
        // Wifi is asked first; when neither wifi nor mobile is connected the answer is NET_NONE.
        return NetInfoUtil.isWifiConn(context) ? NetInfoUtil.NET_WIFI
                : NetInfoUtil.isMobileConn(context) ? NetInfoUtil.NET_MOBILE : NetInfoUtil.NET_NONE;
    }

    /** "WIFI", "4G", "3G", "2G", "UNKNOWN", or "" with no network. */
    public static String getNetWorkName(Context context) {
        return NetInfoUtil.getNetWorkTypeString(context);
    }

    /** {"type": getNetworkType, "name": getNetWorkName}. */
    public static JSONObject getNetworkInfo(Context context) throws JSONException {
        // The two fields are read by separate calls, so a network change between them can make
        // them disagree.
        return new JSONObject().put("type", getNetworkType(context)).put("name", getNetWorkName(context));
    }
}
