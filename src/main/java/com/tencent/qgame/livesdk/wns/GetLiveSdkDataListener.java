/*
 * Supplies per-request data to the WNS layer: app and device info, the user session, and the
 * command name to send. getAppInfo builds a new SAppInfo on each call, with fixed version fields,
 * the device IMEI, the current game ID and heap and device details in ext_info. For the live-end
 * command, it also attaches the LiveMonitor stat string. getUidSession refreshes the account
 * before reading it. getWnsCmd maps the report command to LiveSdkManager's report command and
 * every other command to its general WNS command.
 */
package com.tencent.qgame.livesdk.wns;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.util.HashMap;

public class GetLiveSdkDataListener implements IAppData {

    @Override
    public Object getAppInfo(String cmd) {
        SAppInfo appInfo = new SAppInfo();
        appInfo.version_code = 1L;
        appInfo.version_name = "1.2.0";
        appInfo.platform = 1;
        appInfo.imei = DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication());
        appInfo.terminal_type = 1;
        appInfo.egame_id = LiveBroadcastManager.instance().getGameID();
        HashMap<String, String> appExtInfo = new HashMap<String, String>();
        // Both values are byte counts from the current runtime, taken when the request is built.
        appExtInfo.put("max_heap", String.valueOf(Runtime.getRuntime().maxMemory()));
        appExtInfo.put("free_heap", String.valueOf(Runtime.getRuntime().freeMemory()));
        appExtInfo.put("osVersion", Build.VERSION.SDK);
        appExtInfo.put("brand", Build.BRAND);
        appExtInfo.put("model", Build.MODEL);
        appInfo.ext_info = appExtInfo;

        // 开播结束信息
        if (!TextUtils.isEmpty(cmd) && cmd.equals("pgg_qcloud_live_on_off_svr.live_end")) {
            // The stat string is cleared after it is added, so it goes with only one live_end
            // request; when it is null, no end_stat key is added.
            String statString = LiveMonitor.getInstance().getStatString();
            if (statString != null) {
                LiveLog.d("live extInfo=", statString);
                appExtInfo.put("end_stat", statString);
                LiveMonitor.getInstance().clearStatString();
            }
        }
        return appInfo;
    }

    @Override
    public Object getUidSession() {
        // Refreshed first so the openid, token, login type and appid read below are current.
        AccountManager.getInstance().updateAccount();
        SUidSession uidSession = new SUidSession();
        // Falls back to uid 0 when no user profile has been loaded.
        uidSession.uid = LiveDataManager.getInstance().mUserProfile != null ? LiveDataManager.getInstance().mUserProfile.uid : 0L;
        uidSession.openid = AccountManager.getInstance().getOpenId();
        uidSession.access_token = AccountManager.getInstance().getAccessToken();
        uidSession.login_type = AccountManager.getInstance().getLoginType();
        uidSession.appid = AccountManager.getInstance().getAppId();
        uidSession.user_type = 4;
        return uidSession;
    }

    @Override
    public String getWnsCmd(String cmd) {
        // The incoming cmd is used only to spot the report command; it is not part of either
        // returned name.
        if (!TextUtils.isEmpty(cmd) && cmd.equals("pgg_qcloud_live_manage_mt_svr.report")) {
            return LiveSdkManager.getInstance().getReportCmd();
        }
        return LiveSdkManager.getInstance().getWnsCmd();
    }
}
