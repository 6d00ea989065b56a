/* Stand-in for the push SDK's settings (com.tencent.android.tpush): it keeps each setting it is given. */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class XGPushConfig {
    public static final Map<String, Object> settings = new LinkedHashMap<>();

    public static void enableDebug(Context context, boolean enable) {
        settings.put("debug", enable);
    }

    public static void setAccessId(Context context, long accessId) {
        settings.put("accessId", accessId);
    }

    public static void setAccessKey(Context context, String accessKey) {
        settings.put("accessKey", accessKey);
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        settings.put("pullUpOtherApp", enable);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        settings.put("otherPush", enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        settings.put("miPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        settings.put("miPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        settings.put("mzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        settings.put("mzPushAppKey", appKey);
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        settings.put("oppoNotification", enable);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        settings.put("oppoPushAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        settings.put("oppoPushAppKey", appKey);
    }

    public static void setHuaweiDebug(boolean enable) {
        settings.put("huaweiDebug", enable);
    }
}
