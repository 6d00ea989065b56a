/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth), which no registry serves. It signs nobody
 * in and shares nothing: it records what it was asked in calls, QQ counts as not installed, and sign-in and
 * share answer an error through the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tencent {
    public static final List<String> calls = new ArrayList<>();
    public static boolean permissionGranted;
    public String openId;
    public String accessToken;

    public static Tencent createInstance(String appId, Context context, String authorities) {
        calls.add("createInstance " + appId + " " + authorities);
        return new Tencent();
    }

    /** The mini app's parameters: the intent's string extras, less the source key. */
    public static Map<String, String> parseMiniParameters(Intent intent) {
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String && !"big_brother_source_key".equals(key)) {
                    params.put(key, extras.getString(key));
                }
            }
        }
        return params;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** No QQ screen was started, so there is no result of one to read: answers false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        calls.add("onActivityResultData " + requestCode + " " + resultCode);
        return false;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        return refuse("login " + params, listener);
    }

    public int startMiniApp(Activity activity, String appId, String path, String type) {
        return refuse("startMiniApp " + appId + " " + path + " " + type, null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        refuse("shareToQQ " + params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuse("shareToQzone " + params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuse("publishToQzone " + params, listener);
    }

    public void makeFriend(Activity activity, Bundle params) {
        refuse("makeFriend " + params, null);
    }

    private static int refuse(String call, IUiListener listener) {
        calls.add(call);
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed: the QQ open SDK is a stand-in", call));
        }
        return -1;
    }
}
