/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth), which no registry serves. It signs nobody
 * in and shares nothing: it records what it was asked in calls (and a request's Bundle in lastParams), QQ
 * counts as not installed, and sign-in and share answer an error through the listener, unless a test's own
 * call to answerNext set another answer for the next one.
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
    /** For answerNext: the user cancelled. */
    public static final Object CANCEL = new Object();
    public static Bundle lastParams;
    private static Object nextAnswer;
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

    /** For a test only: the next sign-in or share answers this (CANCEL, a UiError, or what onComplete gets). */
    public static void answerNext(Object answer) {
        nextAnswer = answer;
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

    /**
     * expiresIn is ignored in this stub, while the QQ open SDK keeps the token's expiry along with
     * the token.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    /**
     * In this stub the listener is called before login returns. The QQ open SDK answers later,
     * through onActivityResultData once its screen closes.
     */
    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        return answer("login " + params, listener);
    }

    public int startMiniApp(Activity activity, String appId, String path, String type) {
        return answer("startMiniApp " + appId + " " + path + " " + type, null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        answer("shareToQQ " + params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        answer("shareToQzone " + params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        answer("publishToQzone " + params, listener);
    }

    public void makeFriend(Activity activity, Bundle params) {
        lastParams = params;
        answer("makeFriend " + params, null);
    }

    public void bindQQGroup(Activity activity, Bundle params) {
        lastParams = params;
        answer("bindQQGroup " + params, null);
    }

    public void joinQQGroup(Activity activity, String key) {
        answer("joinQQGroup " + key, null);
    }

    private static int answer(String call, IUiListener listener) {
        calls.add(call);
        Object answer = nextAnswer;
        nextAnswer = null;
        if (listener == null) {
            return -1;
        } else if (answer == CANCEL) {
            listener.onCancel();
        } else if (answer != null && !(answer instanceof UiError)) {
            listener.onComplete(answer);
            return 0;
        } else {
            listener.onError(answer != null ? (UiError) answer
                    : new UiError(-1, "QQ is not installed: the QQ open SDK is a stand-in", call));
        }
        return -1;
    }
}
