/*
 * Stand-in for the stats SDK's reporter (com.tencent.beacon), which no registry serves. It sends nothing:
 * it keeps the settings it is given and the events it is asked to report. It has no device id server, so
 * it has no Qimei: getQimei answers null, and the listener is handed null.
 */
package com.tencent.beacon.event.open;

import android.content.Context;

import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    public final Map<String, Object> settings = new LinkedHashMap<>();
    public final List<BeaconEvent> reported = new ArrayList<>();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    /**
     * The context and config are ignored; only the app key is kept.
     */
    public void start(Context context, String appKey, BeaconConfig config) {
        settings.put("appKey", appKey);
    }

    public void report(BeaconEvent event) {
        reported.add(event);
    }

    public Qimei getQimei() {
        return null;
    }

    public void getQimei(IAsyncQimeiListener listener) {
        listener.onQimeiDispatch(null);
    }

    public void setLogAble(boolean able) {
        settings.put("logAble", able);
    }

    public void setCollectProcessInfo(boolean collect) {
        settings.put("collectProcessInfo", collect);
    }

    public void setAppVersion(String version) {
        settings.put("appVersion", version);
    }

    public void setChannelID(String channel) {
        settings.put("channelID", channel);
    }

    public void setUserID(String userId) {
        settings.put("userID", userId);
    }

    public void setAndroidID(String androidId) {
        settings.put("androidID", androidId);
    }

    public void setMac(String mac) {
        settings.put("mac", mac);
    }

    public void setImei(String imei) {
        settings.put("imei", imei);
    }
}
