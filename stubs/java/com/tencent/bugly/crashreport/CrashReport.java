/*
 * Stand-in for the crash report SDK (com.tencent.bugly.crashreport), which no registry serves. It sends
 * nothing: it keeps what it is told (calls, userData, strategy) and writes posted exceptions to the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each static method except getBuglyVersion, putUserData and removeUserData appends one line to
 * calls. Nothing here calls the callback held in strategy, while the real SDK calls it when it
 * catches a crash.
 */
public class CrashReport {
    public static final List<String> calls = new ArrayList<>();
    public static final Map<String, String> userData = new LinkedHashMap<>();
    public static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy userStrategy) {
        strategy = userStrategy;
        calls.add("initCrashReport " + appId + " " + isDebug);
    }

    public static void setCollectPrivacyInfo(Context context, boolean collect) {
        calls.add("setCollectPrivacyInfo " + collect);
    }

    public static void setServerUrl(String url) {
        calls.add("setServerUrl " + url);
    }

    public static void setSdkExtraData(Context context, String key, String value) {
        calls.add("setSdkExtraData " + key + " " + value);
    }

    public static void enableBugly(boolean enable) {
        calls.add("enableBugly " + enable);
    }

    public static void setUserId(String userId) {
        calls.add("setUserId " + userId);
    }

    /**
     * Gives fixed text, unlike the real SDK, which gives its own version name.
     */
    public static String getBuglyVersion(Context context) {
        return "stand-in";
    }

    public static void closeCrashReport() {
        calls.add("closeCrashReport");
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void removeUserData(Context context, String key) {
        userData.remove(key);
    }

    public static void postException(int type, String name, String msg, String stack, Map<String, String> extra) {
        calls.add("postException " + type + " " + name + " " + msg);
        Log.e("CrashReport", name + ": " + msg + "\n" + stack);
    }

    public static class UserStrategy {
        public String appChannel;
        public long appReportDelay;
        public String appVersion;
        public CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setAppReportDelay(long delayMillis) {
            appReportDelay = delayMillis;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            crashHandleCallback = callback;
        }
    }

    /** Told of a crash before it is reported; its answers are added to the report. None by default. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }
    }
}
