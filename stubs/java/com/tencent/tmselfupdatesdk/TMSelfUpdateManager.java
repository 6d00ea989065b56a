/*
 * Stand-in for the self-update SDK (com.tencent.tmselfupdatesdk), which no registry serves. There is no
 * update server and no app store: it records each call in calls, a check hands the listener no update info
 * (null; a test may set updateInfo to stand for the server's answer), the store counts as not installed
 * (1), and nothing is downloaded.
 */
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class TMSelfUpdateManager {
    public static final int YYB_NOT_INSTALLED = 1;
    private static final TMSelfUpdateManager INSTANCE = new TMSelfUpdateManager();
    public final List<String> calls = new ArrayList<>();
    private ITMSelfUpdateListener listener;
    public TMSelfUpdateUpdateInfo updateInfo;

    public static TMSelfUpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channelId, ITMSelfUpdateListener updateListener,
            YYBDownloadListener yybListener, Bundle extra) {
        listener = updateListener;
        calls.add("init " + channelId);
    }

    /**
     * This stub answers the listener at once, on the caller's thread. The real SDK answers only
     * after asking its server.
     */
    public void checkSelfUpdate() {
        calls.add("checkSelfUpdate");
        if (listener != null) {
            listener.onUpdateInfoReceived(updateInfo);
        }
    }

    public int checkYYBInstallState() {
        calls.add("checkYYBInstallState");
        return YYB_NOT_INSTALLED;
    }

    public void startSelfUpdate(boolean useYYB) {
        calls.add("startSelfUpdate " + useYYB);
    }

    public void onActivityResume() {
        calls.add("onActivityResume");
    }

    public void destroy() {
        calls.add("destroy");
    }
}
