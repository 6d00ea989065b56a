/*
 * Process-wide holder for the WNS integration. It starts the WNS service in one of two ways and
 * keeps the IAppData, IErrorEvent and IWnsEvent listeners that WnsClient reads. It tracks a server
 * clock, binds user ids and forwards push dispatcher registration to PushManager. The listeners
 * are plain fields, and WnsClient captures them when each request is created, so they must be set
 * before sending.
 */
package com.tencent.qgame.component.wns;

import android.app.Application;
import android.os.SystemClock;

import com.tencent.base.Global;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IErrorEvent;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.qgame.component.wns.push.IPushDispatcher;
import com.tencent.qgame.component.wns.push.PushCommand;
import com.tencent.qgame.component.wns.push.PushManager;
import com.tencent.qgame.component.wns.push.PushMsg;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

public class WnsManager {

    public IAppData appDataListener;

    public IErrorEvent errorEventListener;

    public IWnsEvent wnsEventListener;

    private long mLastServerTime = 0;
    private long mLastSetTime = 0;

    private WnsManager() {
    }

    public static WnsManager getInstance() {
        return Holder.instance;
    }

    /**
     * Starts WNS through initAndStartWns with app info built from the id, the application's
     * version and the channel; initWnsInProcess is the other path.
     */
    public void initWns(Application application, int appId, String channelId) {
        WnsAppInfo appInfo = new WnsAppInfo()
                .setAppId(appId)
                .setAppVersion(DeviceInfoUtil.getAppVersion(application))
                .setChannelId(channelId)
                .setWhichDns(1);

        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.initAndStartWns(application, appInfo);
    }

    /**
     * Initialises the Global base library before the service, then starts the service as a
     * separate step.
     */
    public void initWnsInProcess(Application application, int appId, String channelId) {
        Global.init(application, null);

        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.initWnsWithAppInfo(appId, DeviceInfoUtil.getAppVersion(application), channelId, false, 1);
        wnsService.startWnsService();
    }

    /**
     * Stores the server time together with the elapsed-realtime moment it arrived, so
     * getServerTime can advance it without the device wall clock.
     */
    public void setServerTime(long serverTime) {
        mLastSetTime = SystemClock.elapsedRealtime();
        mLastServerTime = serverTime;
    }

    /**
     * Returns seconds: the last server time plus whole seconds elapsed since it was set, or the
     * device clock when no positive server time is known. Example: set 1000 at 5000 ms elapsed and
     * read at 8500 ms, giving 1000 + 3500 / 1000 = 1003, since integer division drops the half
     * second.
     */
    public long getServerTime() {
        long serverTime;

        if (mLastServerTime > 0) {
            serverTime = mLastServerTime + ((SystemClock.elapsedRealtime() - mLastSetTime) / 1000);
        } else {
            serverTime = System.currentTimeMillis() / 1000;
        }

        return serverTime;
    }

    /**
     * Only a Long is taken as the server time; null or any other type is ignored.
     */
    public void decodeRespMsgTime(Object data) {
        if (Long.class.isInstance(data)) {
            WnsManager.getInstance().setServerTime((Long) data);
        }
    }


    public long getWid() {
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        return wnsService.getWid();
    }

    public void bindUid(String uid) {
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.bind(uid, new IWnsCallback.WnsBindCallback() {
            @Override
            public void onBindFinished(IWnsResult.IWnsBindResult iWnsBindResult) {

            }
        });
    }

    public void unBindUid(String uid) {
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.unbind(uid, new IWnsCallback.WnsUnbindCallback() {
            @Override
            public void onUnbindFinished(IWnsResult.IWnsUnbindResult iWnsUnbindResult) {

            }
        });
    }

    public void setWnsEventListener(IWnsEvent listener) {
        wnsEventListener = listener;
    }

    public IWnsEvent getWnsEventListener() {
        return wnsEventListener;
    }

    public void setAppDataListener(IAppData listener) {
        appDataListener = listener;
    }

    public void setErrorEventListener(IErrorEvent listener) {
        errorEventListener = listener;
    }

    ////////////////////////////////////////////////////////////
    // 推送相关
    ////////////////////////////////////////////////////////////
    public WnsManager addCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        PushManager.getInstance().addCommandDispatcher(dispatcher);
        return this;
    }

    /**
     * Like the other dispatcher methods, it delegates to the PushManager singleton and returns
     * this so that calls can be chained.
     */
    public WnsManager addMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        PushManager.getInstance().addMessageDispatcher(dispatcher);
        return this;
    }

    public WnsManager removeCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        PushManager.getInstance().removeCommandDispatcher(dispatcher);
        return this;
    }

    public WnsManager removeMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        PushManager.getInstance().removeMessageDispatcher(dispatcher);
        return this;
    }

    private static class Holder {
        private static final WnsManager instance = new WnsManager();
    }

}
