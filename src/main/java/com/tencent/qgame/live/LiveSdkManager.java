/*
 * Holds process-wide live SDK setup in a lazily created singleton: it records the Application,
 * picks the WNS command names for the selected environment, and starts the WNS client. initLiveSDK
 * resolves the app id from its argument or from manifest meta-data, stores the Application, then
 * calls initWns. initWns initialises WnsManager for the main or another process and registers the
 * data and event listeners. Until setWnsCmd runs, getWnsCmd and getReportCmd return empty strings.
 * The environment type and public-version flag are static, so every caller sees the last value
 * set.
 */
package com.tencent.qgame.live;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.PackageUtils;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IErrorEvent;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.wns.WnsEventListener;

public class LiveSdkManager {
    private static final String TAG = LiveSdkManager.class.getSimpleName();

    public static final int WNSID_DEFAULT = 0;

    //环境类型
    public static int environmentType = 0;
    /**
     * True only after setWnsCmd is called with environment 0.
     */
    public static boolean IS_PUBLIC_VERSION = true;//是否外网版本

    private Application application;
    public volatile boolean isInit = false;//是否初始化了Live SDK
    private String wnsCmd = "";
    private String reportCmd = "";

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    private LiveSdkManager() {
    }

    /**
     * The static environment fields are written before the empty-id check, so they change even
     * when this throws. Environments other than 0, 1 and 2 leave both command names as they were.
     * Example: wnsId "202939" with environment 1 gives wnsCmd "pggsdk_realdbg.bin" while reportCmd
     * stays "pggreport_debug.bin".
     */
    public void setWnsCmd(String wnsId, int environment) {
        environmentType = environment;
        IS_PUBLIC_VERSION = environment == 0;
        if (TextUtils.isEmpty(wnsId)) {
            throw new RuntimeException("wns id is empty!");
        }
        switch (environment) {
            case 0:
                wnsCmd = "pggsdk_release.bin";
                reportCmd = "pggreport_release.bin";
                break;
            case 1:
                wnsCmd = "pggsdk_debug.bin";
                reportCmd = "pggreport_debug.bin";
                break;
            case 2:
                wnsCmd = "pggsdk_dev.bin";
                reportCmd = "pggreport_dev.bin";
                break;
        }

        //直播平台日常环境
        if ("202939".equals(wnsId) && environment == 1) {
            wnsCmd = "pggsdk_realdbg.bin";
        }

    }

    public String getWnsCmd() {
        return wnsCmd;
    }

    public String getReportCmd() {
        return reportCmd;
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this class, with no
     * explicit locking.
     */
    private static class Holder {
        private static final LiveSdkManager instance = new LiveSdkManager();
    }

    public static LiveSdkManager getInstance() {
        return Holder.instance;
    }


    /**
     * 初始化直播Sdk
     *
     * @param wnsid  WNS appid
     * @param getAppDataListener getAppData监听
     */
    public void initLiveSDK(int wnsid, Application application, IAppData getAppDataListener, boolean isMainProcess) {
        // An id of 0 means read WNS_APP_ID from the manifest meta-data. If the entry is absent,
        // the id stays 0 and the next check throws.
        if (wnsid == WNSID_DEFAULT) {
            Bundle data = PackageUtils.getApplicationMetaInfo(application);
            if (data != null) {
                wnsid = data.getInt("WNS_APP_ID", WNSID_DEFAULT);
            }
        }
        if (wnsid == WNSID_DEFAULT) {
            throw new RuntimeException("Can't get meta data named WNS_APP_ID from AndroidManifest.xml!");
        }

        this.application = application;
        //初始化wns
        initWns(application, wnsid, getAppDataListener, isMainProcess);
        LiveLog.d(TAG, "initLiveSDK begin with appid=", wnsid);
        LiveLog.d(TAG, "initLiveSDK end");
    }



    /**
     * 初始化Wns
     */
    public void initWns(Application application, int wnsid, IAppData getAppDataListener, boolean isMainProcess) {
        // The main process and other processes use different WnsManager entry points. Both pass
        // the manifest's InstallChannel meta value.
        if (isMainProcess) {
            WnsManager.getInstance().initWns(application, wnsid, DeviceInfoUtil.getAppMetaValue(application, "InstallChannel"));
        } else {
            WnsManager.getInstance().initWnsInProcess(application, wnsid, DeviceInfoUtil.getAppMetaValue(application, "InstallChannel"));
        }
        //注册wns的回调事件
        WnsManager.getInstance().setAppDataListener(getAppDataListener);
        WnsManager.getInstance().setWnsEventListener(new WnsEventListener());
    }

    /**
     * 设置 Wns 错误事件处理
     * @param errorEventListener
     */
    public void setErrorEventListener(IErrorEvent errorEventListener) {
        WnsManager.getInstance().setErrorEventListener(errorEventListener);
    }


}
