package com.tencent.msdk.sdkwrapper.group;

import android.os.Bundle;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.qq.QQSdk;

public class GroupSdk {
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
            // String comparison, not numeric: "10.0" sorts below "5.1" and would be rejected. A
            // null version skips the check.
            if(qqVersion.compareTo("5.1")<0){
                MLog.w("bindQQGroup require MobileQQ 5.1 or above");
                return;
            }
        }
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
        // Same null and string-ordering rules as bindQQGroup, with a threshold of "4.7"; the log
        // text still says 5.1.
        String qqVersion = QQSdk.getQQAppVersion();
        if(qqVersion!=null){
            if(qqVersion.compareTo("4.7")<0){
                MLog.w("bindQQGroup require MobileQQ 5.1 or above");
                return;
            }
        }
        MSDKEnv.getInstance().qqApi.joinQQGroup(MSDKEnv.getInstance().currentActivity, key);
    }
}
