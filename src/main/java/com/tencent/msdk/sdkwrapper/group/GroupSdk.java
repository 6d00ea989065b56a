/*
 * Asks the QQ API held in MSDKEnv to bind a game union to a QQ group or to join a group, using the
 * current activity. Both calls return early with a warning when the API or activity is missing, or
 * when the installed QQ version is below a minimum. compareVersion does the version ordering
 * without parsing numbers.
 */
package com.tencent.msdk.sdkwrapper.group;

import android.os.Bundle;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.qq.QQSdk;

public class GroupSdk {
    /**
     * If any precondition fails, the call does nothing and only logs a warning; the caller gets no
     * error.
     */
    public static void bindQQGroup(String groupID,String groupName, String zoneId,String key) {
        if (MSDKEnv.getInstance().qqApi == null) {
            MLog.w("qqapi is null");
            return;
        }
        if (MSDKEnv.getInstance().currentActivity == null) {
            MLog.w("currentActivity is null");
            return;
        }
        String qqVersion = QQSdk.getQQAppVersion();
        if(qqVersion!=null){
            // Numeric comparison of each dot-separated part, so "10.0" sorts above "5.1". A
            // null version skips the check.
            if(compareVersion(qqVersion, "5.1")<0){
                MLog.w("bindQQGroup require MobileQQ 5.1 or above");
                return;
            }
        }
        // The four string arguments are packed under fixed key names and passed on with the
        // current activity.
        Bundle data = new Bundle();
        data.putString("unionid", groupID);
        data.putString("union_name", groupName);
        data.putString("zoneid", zoneId);
        data.putString("signature", key);
        MSDKEnv.getInstance().qqApi.bindQQGroup(MSDKEnv.getInstance().currentActivity, data);
    }

    public static void joinQQGroup(String key)
    {
        if (MSDKEnv.getInstance().qqApi == null) {
            MLog.w("qqapi is null");
            return;
        }
        if (MSDKEnv.getInstance().currentActivity == null) {
            MLog.w("currentActivity is null");
            return;
        }
        // Same null and version-ordering rules as bindQQGroup, with a threshold of "4.7"; the log
        // text still says 5.1.
        String qqVersion = QQSdk.getQQAppVersion();
        if(qqVersion!=null){
            if(compareVersion(qqVersion, "4.7")<0){
                MLog.w("bindQQGroup require MobileQQ 5.1 or above");
                return;
            }
        }
        MSDKEnv.getInstance().qqApi.joinQQGroup(MSDKEnv.getInstance().currentActivity, key);
    }

    /**
     * Returns a negative, zero or positive value; the sign is what callers test, not the size.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Each part is cut at its first non-digit and loses its leading zeros, so "8rc2"
            // becomes "8" and "05" becomes "5"; a missing part becomes "".
            String x = i < a.length ? a[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
            String y = i < b.length ? b[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
            // A longer digit string is the larger number, which avoids integer parsing and
            // overflow: "5.10" against "5.1" gives 2 against 1 in the second part, so the result
            // is positive.
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        // Trailing zero parts count as equal: in "5.1" against "5.1.0", the third parts become ""
        // and "" (the "0" is stripped), so the result is 0.
        return 0;
    }
}
