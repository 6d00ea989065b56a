/*
 * Sets up Bugly crash reporting for the app and wraps the CrashReport and BuglyLog calls the rest
 * of the SDK uses. initBugly builds a user strategy whose crash callback adds the SDK version, an
 * external message, the X5 WebView crash info and extra bytes to each report, then applies config
 * overrides for the app id and report server. The privacy-collection flag is set before init and
 * kept in step afterwards through a registered BuglySensitive observer. The other static methods
 * are thin wrappers that take the application context from MSDKEnv.
 */
package com.tencent.msdk.sdkwrapper.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class MSDKBuglyUtil {
    /**
     * Config keys read through ConfigManager; a non-empty value overrides the app id passed to
     * initBugly or sets the report server URL.
     */
    private static final String KEY_BUGLY_APP_ID = "BUGLY_APP_ID";
    private static final String KEY_BUGLY_REPORT_URL_ANDROID="BUGLY_REPORT_URL_ANDROID";
    private static boolean isBuglyOpenSwitch = false;

    /**
     * One shared observer, registered in initBugly, that passes later privacy-switch changes on to
     * CrashReport.
     */
    private static BuglySensitive buglySensitive = new BuglySensitive();
    /**
     * The whole setup sits in one try, so any exception is logged and swallowed, and Bugly may be
     * left uninitialised or only partly configured.
     */
    public static void initBugly(String appId, final String openid,
                                 String channelId) {

        try{
            final Context context = MSDKEnv.getInstance().application;
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(channelId);
            // Upload of reports waits 5000 ms after init.
            strategy.setAppReportDelay(5000);
            strategy.setAppVersion(MSDKEnv.getInstance().getAppVersion());

            // Both callback methods are synchronized on the callback object, so crashes reported
            // from several threads are handled one at a time.
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                synchronized public Map<String, String> onCrashHandleStart(int crashType,
                                                                                          String errorType, String errorMessage, String errorStack) {
                    String crashTypeName = "unknown";
                    // Maps Bugly's crash type codes to readable names for the log only; for
                    // example 3 gives JAVA_U3D, and any code outside 0 to 3 stays "unknown".
                    switch (crashType) {
                        case 1:
                            crashTypeName = "JAVA_CATCH";
                            break;
                        case 0:
                            crashTypeName = "JAVA_CRASH";
                            break;
                        case 2:
                            crashTypeName = "JAVA_NATIVE";
                            break;
                        case 3:
                            crashTypeName = "JAVA_U3D";
                            break;
                    }

                    MLog.e("Crash Happen Type:" + crashType + " TypeName:" + crashTypeName);
                    MLog.w("errorType:" + errorType);
                    MLog.w("errorMessage:" + errorMessage);
                    MLog.w("errorStack:" + errorStack);

                    // The base implementation may return null, so a new map is created to make
                    // sure the later puts always have a target.
                    Map<String, String> userDatas = super.onCrashHandleStart(crashType, errorType,
                            errorMessage, errorStack);
                    if (userDatas == null){
                        userDatas = new HashMap<String,String>();
                    }
                    // Every report carries the SDK version, whatever the crash type.
                    userDatas.put("msdkver",MSDKEnv.getInstance().getMSDKVersion());
                    // caught Java exceptions (type 1) are not forwarded to the crash listener
                    if (crashType != 1)
                        BuglySdk.OnCrashNotify(crashType, errorType, errorMessage, errorStack);
                    {
                        String extMessage = BuglySdk.OnCrashExtMessageNotify();
                        MLog.i("extMsg:" + extMessage);
                        // Null or empty values are left out, so the report never holds a blank
                        // extmsg or x5CrashInfo entry.
                        if (!TextUtils.isEmpty(extMessage))
                            userDatas.put("extmsg", extMessage);
                    }
                    {
                        String x5CrashInfo = WebView.getCrashExtraMessage(MSDKEnv.getInstance().application);
                        MLog.i("x5CrashInfo:" + x5CrashInfo);
                        if (!TextUtils.isEmpty(x5CrashInfo))
                            userDatas.put("x5CrashInfo", x5CrashInfo);
                    }
                    return userDatas;
                }

                synchronized public byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                        String errorType, String errorMessage, String errorStack) {
                    // The listener's bytes are returned unchanged; null is allowed and only
                    // logged.
                    byte[] extraData = BuglySdk.OnCrashExtDataNotify();
                    if (extraData != null) {
                        MLog.i("extraData len:" + extraData.length);
                    } else {
                        MLog.w("extraData is null");
                    }
                    return extraData;
                }
            });

            // Bugly's debug flag follows the stat-log setting in config.
            Boolean isDebug = ConfigManager.needStatLog(context);

            //setting custom bugly app id
            String customAppID = ConfigManager.readValueByKey(context,KEY_BUGLY_APP_ID);
            if (!TextUtils.isEmpty(customAppID)) {
                appId = customAppID;
                MLog.i("init and set custom bugly app id:" + appId);
            }

            {
                // The privacy flag is applied before initCrashReport so it holds from the first
                // report; the observer registered next keeps it current afterwards.
                MLog.i("setCollectPrivacyInfo:" + MSDKSensitive.getCouldCollectSensitiveInfo());
                CrashReport.setCollectPrivacyInfo(context,MSDKSensitive.getCouldCollectSensitiveInfo());
                MSDKSensitive.RegistSensitiveObserver(buglySensitive);
            }

            CrashReport.initCrashReport(context, appId, isDebug, strategy);

            // The server URL is set only after init, and only when config supplies one.
            String serverUrl = ConfigManager.readValueByKey(context, KEY_BUGLY_REPORT_URL_ANDROID);
            if (!TextUtils.isEmpty(serverUrl)) {
                MLog.i("set bugly server url:" + serverUrl);
                CrashReport.setServerUrl(serverUrl);
            }

            // For example, an SDK version "3.3.0" is stored as the extra data value "3.3.0_ref".
            String msdkVersionRef = MSDKEnv.getInstance().getMSDKVersion()+"_ref";
            CrashReport.setSdkExtraData(context,"YOUR_MSDK_BUGLY_APP_ID",msdkVersionRef);
            CrashReport.enableBugly(true);


            // The user id is set only for a non-empty openid; setLoginStateToBuglySDK can set it
            // later.
            if (!TextUtils.isEmpty(openid)) {
                CrashReport.setUserId(openid);
                MLog.i("init and set bugly userid:" + openid);
            }

            MLog.i("init Bugly in java appid:" + appId + ",channelId:" + channelId + ",openid:" + openid
                    + ",msdkVersion:" + msdkVersionRef);
        }
        catch(Exception e)
        {
            MLog.e("init bugly exception in java");
            MLog.e(e);
        }
    }

    public static String getBuglyVersion(){
        Context context = MSDKEnv.getInstance().application;
        return CrashReport.getBuglyVersion(context);
    }



    /**
     * Unlike initBugly, there is no empty check, so null or "" is handed straight to CrashReport.
     */
    public static void setLoginStateToBuglySDK(String openid) {
        MLog.i("openid is set in crashreport:" + openid);
        CrashReport.setUserId(openid);
    }

    /**
     * Six levels are mapped to the matching BuglyLog call under one tag; S, null or any other
     * level logs nothing.
     */
    public static void buglyLog(eBuglyLogLevel logLevel, String log) {
        final String kMSDKBuglyLogTag = "MSDKBuglyLog";
        if (logLevel == eBuglyLogLevel.eBuglyLogLevel_S) {
            // silent level: nothing is logged
        } else if (logLevel == eBuglyLogLevel.eBuglyLogLevel_E) {
            BuglyLog.e(kMSDKBuglyLogTag, log);
        } else if (logLevel == eBuglyLogLevel.eBuglyLogLevel_W) {
            BuglyLog.w(kMSDKBuglyLogTag, log);
        } else if (logLevel == eBuglyLogLevel.eBuglyLogLevel_D) {
            BuglyLog.d(kMSDKBuglyLogTag, log);
        } else if (logLevel == eBuglyLogLevel.eBuglyLogLevel_I) {
            BuglyLog.i(kMSDKBuglyLogTag, log);
        } else if (logLevel == eBuglyLogLevel.eBuglyLogLevel_V) {
            BuglyLog.v(kMSDKBuglyLogTag, log);
        }
    }

    public static void closeCrashReport(){
        MLog.i("closeCrashReport called...");
        CrashReport.closeCrashReport();
    }

    /**
     * The value comes first and the key second, the reverse of putUserData's order; any exception
     * is logged, not thrown.
     */
    public static void setGameStatus(String gameStatus,String statusKey){
        try {
            //比如设置key为：整个游戏项目当前状态/对战中； value为：该游戏的对战中状态/得分：__点
            MLog.i("Set gameStatus:" + gameStatus + " statusKey:" + statusKey);
            Context context = MSDKEnv.getInstance().application;
            CrashReport.putUserData(context,statusKey,gameStatus);
        }catch (Exception e)
        {
            MLog.e(e);
        }
    }

    public static void removeGameStatus(String statusKey){
        try {
            //比如设置key为：整个游戏项目当前状态/对战中； value为：该游戏的对战中状态/得分：__点
            MLog.i("Remove statusKey:" + statusKey);
            Context context = MSDKEnv.getInstance().application;
            CrashReport.removeUserData(context,statusKey);
        }catch (Exception e)
        {
            MLog.e(e);
        }
    }

    /**
     * There is no try here, so any exception from postException reaches the caller.
     */
    public static void reportException(int type, String name, String msg, String stack,
            Map<String, String> extraDatas) {
        CrashReport.postException(type, name, msg, stack, extraDatas);
    }

    /**
     * Also reached through BuglySensitive whenever the privacy switch changes.
     */
    public static void setCouldCollectSensitiveInfo(boolean couldCollectSensitiveInfo){
        MLog.i("enable bugly device info:" + couldCollectSensitiveInfo);
        CrashReport.setCollectPrivacyInfo(MSDKEnv.getInstance().application,couldCollectSensitiveInfo);
    }





    /**
     * Only the collect flag is forwarded; setSensitiveInfo ignores its argument.
     */
    private static class BuglySensitive implements MSDKSensitiveInterface {
        @Override
        public void setCouldCollectSensitiveInfo(boolean couldCollect){
            MSDKBuglyUtil.setCouldCollectSensitiveInfo(couldCollect);
        }

        @Override
        public void setSensitiveInfo(String s) {
        }
    }
}
