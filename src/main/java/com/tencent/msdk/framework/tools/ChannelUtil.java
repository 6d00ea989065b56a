/*
 * Reads the channel id from the running APK and holds a process-wide platform id that can move off
 * its default only once. getChannelId picks a reader from the signing configuration: with the V3
 * or V2 flag it uses ApkChannelTool.readChannel, otherwise ApkExternalInfoTool reads the APK file.
 * An IOException or an empty result falls back to DEFAULT_CHANNEL. setPlatformIdFromIntent maps
 * launch bundle keys to a platform id and passes it through setPlatformId.
 */
package com.tencent.msdk.framework.tools;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.apkchannel.ApkChannelTool;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.pf.ApkExternalInfoTool;
import com.tencent.msdk.tools.T;

import java.io.File;
import java.io.IOException;

public class ChannelUtil {
    public final static String PLATFORMID_QQ = "qq_m";
    public final static String PLATFORMID_WX = "wechat";
    public final static String PLATFORMID_3366 = "3366_m";
    public final static String PLATFORMID_MOBILE = "mobile";
    public final static String PLATFORMID_MYAPP = "myapp_m";
    public final static String PLATFORMID_QZONE = "qzone_m";
    public final static String PLATFORMID_QB = "qqbrowser_m";
    public final static String PLATFORMID_DEFAULT = "desktop_m";
    /**
     * Returned when reading the channel throws an IOException or gives an empty comment.
     */
    private static final String DEFAULT_CHANNEL = "73213123";  // default channel

    /**
     * Starts at PLATFORMID_DEFAULT. setPlatformId replaces it only while it still equals that
     * value, so the first non-empty value set wins.
     */
    private static String platformId = PLATFORMID_DEFAULT;

    public static String getChannelId() {
        // Needs MSDKEnv's currentActivity to be set, because the path of the installed APK is
        // taken from it.
        Activity act = MSDKEnv.getInstance().currentActivity;
        String apkSelfFilePath = act.getPackageCodePath();

        String comment;
        try {
            // V3 is checked before V2, so when both flags are on, only the V3 branch logs and
            // reports. Both signing branches read the channel the same way.
            if (ConfigManager.SigningEnabled(act, "V3SIGNING_ENABLED")) {
                MLog.i("V3SigningEnabled:true");
                WeGame.getInstance().reportFunction(true, "V3SigningEnabled", null);
                comment = ApkChannelTool.readChannel(apkSelfFilePath);
            } else if (ConfigManager.SigningEnabled(act, "V2SIGNING_ENABLED")) {
                MLog.i("V2SigningEnabled:true");
                WeGame.getInstance().reportFunction(true, "V2SigningEnabled", null);
                comment = ApkChannelTool.readChannel(apkSelfFilePath);
            } else {
                MLog.i("V3SigningEnabled:false, V2SigningEnabled:false");
                comment = ApkExternalInfoTool.readChannelId(new File(apkSelfFilePath));
            }

        } catch (IOException e) {
            MLog.w(e);
            return DEFAULT_CHANNEL;
        }
        MLog.i("Comment: " + comment);
        // An empty comment is treated like a read error and replaced with DEFAULT_CHANNEL.
        if (T.ckIsEmpty(comment)) {
            comment = DEFAULT_CHANNEL;
        }
        return comment;
    }

    public static String getPlatformId() {
        MLog.i("platformId is " + platformId);
        return platformId;
    }

    public static void setPlatformId(String platformVal) {
        MLog.i("setPlatformId to " + platformVal);
        // Empty input is ignored, leaving the current value in place.
        if (!T.ckIsEmpty(platformVal)) {
            // When platformId already be assign value, don't override it.
            if (platformId.equals(PLATFORMID_DEFAULT)) {
                platformId = platformVal;
            }
            MLog.i("platformId is " + platformId);
        }
    }

    public static void setPlatformIdFromIntent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Keys are tried in order, and the first non-empty one decides. platformId and platform
        // pass their own value, current_uin gives qq_m, wx_callback gives wechat and
        // KEY_REPORT_CHID gives mobile. For example, a bundle with both current_uin and
        // wx_callback yields qq_m. If none match, bmpId stays empty and setPlatformId ignores it.
        String bmpId = "";
        if (!T.ckIsEmpty(bundle.getString("platformId"))) {
            bmpId = bundle.getString("platformId");
        } else if (!T.ckIsEmpty(bundle.getString("platform"))) {
            bmpId = bundle.getString("platform");
        } else if (!T.ckIsEmpty(bundle.getString("current_uin"))) {
            bmpId = PLATFORMID_QQ;
        } else if (!T.ckIsEmpty(bundle.getString("wx_callback"))) {
            bmpId = PLATFORMID_WX;
        } else if (!T.ckIsEmpty(bundle.getString("KEY_REPORT_CHID"))) {
            bmpId = "mobile";
        }
        setPlatformId(bmpId);
    }
}
