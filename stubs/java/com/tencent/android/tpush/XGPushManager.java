/*
 * Stand-in for the push SDK's manager (com.tencent.android.tpush), which no registry serves. There is no
 * push server: registration answers onFail. It keeps what it is told (tags, account, local notifications,
 * which it numbers from 1 but does not show) and records each call in calls.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class XGPushManager {
    public static final List<String> calls = new ArrayList<>();
    public static final Set<String> tags = new LinkedHashSet<>();
    public static final List<XGLocalMessage> localMessages = new ArrayList<>();
    public static String account;
    private static long lastId;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        calls.add("registerPush");
        callback.onFail(null, -1, "no push server: the push SDK is a stand-in");
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        calls.add("unregisterPush");
        if (callback != null) {
            callback.onFail(null, -1, "no push server: the push SDK is a stand-in");
        }
    }

    public static void setTag(Context context, String tag) {
        calls.add("setTag " + tag);
        tags.add(tag);
    }

    public static void deleteTag(Context context, String tag) {
        calls.add("deleteTag " + tag);
        tags.remove(tag);
    }

    public static void bindAccount(Context context, String newAccount) {
        calls.add("bindAccount " + newAccount);
        account = newAccount;
    }

    public static void delAccount(Context context, String oldAccount) {
        calls.add("delAccount " + oldAccount);
        if (oldAccount != null && oldAccount.equals(account)) {
            account = null;
        }
    }

    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        calls.add("addLocalNotification " + msg);
        localMessages.add(msg);
        return ++lastId;
    }

    public static void clearLocalNotifications(Context context) {
        calls.add("clearLocalNotifications");
        localMessages.clear();
    }
}
