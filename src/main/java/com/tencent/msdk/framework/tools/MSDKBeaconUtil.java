/*
 * Wraps the Beacon reporting SDK: it starts the SDK with app, user and channel ids, reports events
 * from a map or a JSON string, and fetches two device ids, the older QIMEI (stored as matId) and
 * qimei36. Both id lookups try the settings database first, then the SDK, and save what they find
 * back to the database. qimei36 is also kept in a static field. initBeacon registers an instance
 * with MSDKSensitive and pushes the current collection switch and sensitive JSON through the two
 * interface methods.
 */
package com.tencent.msdk.framework.tools;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKBeaconUtil implements MSDKSensitiveInterface {
    /**
     * Receives the result of reqMatid and getQimei36. reqMatid calls onTimeout when it fails.
     * getQimei36 only ever calls onSuccess, and passes null when the async lookup returns nothing
     * usable.
     */
    public interface MatIdCallback {
        public void onSuccess(String matId);

        public void onTimeout();
    }

    // beacon敏感数据，mac地址字段
    private final static String MASK_BEACON_MAC_ADDRESS_KEY = "WiFiMacAddress";

    // deviceid
    private final static String MASK_BEACON_ANDROID_ID_KEY = "AndroidID";

    // Imei
    private final static String MASK_BEACON_IMEI_KEY = "Imei";

    private final static String KEY_BEACON_PAGE_PATH_ENABLE = "BEACON_PAGE_PATH_ENABLE";
    private final static String KEY_BEACON_CC_ENABLE = "BEACON_CC_ENABLE";
    private final static String KEY_BEACON_SENSOR_ENABLE = "BEACON_SENSOR_ENABLE";

    /**
     * Upper bound in milliseconds for the background polling loop in reqMatid. The loop sleeps one
     * second between reads, so it makes about ten attempts.
     */
    private static long sMatIdTimeOut = 10 * 1000;

    /**
     * Holds whatever the latest SDK read returned. It is shared by the polling thread and later
     * synchronous calls, and earlier values remain when the SDK returns no Qimei.
     */
    private static String mMatId = "";

    // qimei36 缓存
    private static String qimei36 = null;

    private static final String KEY_QIMEI36 = "qimei36";

    public static String getBeaconVersion() {
        return "";
    }

    /**
     * Cleared by the first reqMatid call that gets past the database and config checks. Later
     * calls read the SDK once on the caller's thread instead of polling.
     */
    private static boolean firstGetQIMEI = true;

    public static void reqMatid(final MatIdCallback callback) {
        // A matId already saved in the settings database returns at once, before the
        // Beacon-disabled check is even reached.
        String tmpMatId = SettingDBHelper.get("matId");
        if (!T.ckIsEmpty(tmpMatId)) {
            callback.onSuccess(tmpMatId);
            return;
        }

        // When configuration turns Beacon off, the callback gets onTimeout right away and the
        // first-call flag stays set.
        if (!ConfigManager.needBeacon(MSDKEnv.getInstance().application)) {
            MLog.e("Beacon SDK has been closed!");
            callback.onTimeout();
            return;
        }
        // 首次调用时在子线程中轮询QIMEI，直到获取成功或超时
        if (firstGetQIMEI) {
            firstGetQIMEI = false;
            new Thread() {
                @Override
                public void run() {

                    setName(MSDKThreadTool.getThreadName("Beacon"));
                    // 轮询QIMEI信息的开始时间。
                    long startTime = System.currentTimeMillis();

                    // 超时处理，如果没有在规定时间内识别成功，则跳出循环，计为失败
                    while (System.currentTimeMillis() < startTime + sMatIdTimeOut) {
                        try {
                            Qimei qimeiLocal = null;

                            qimeiLocal = BeaconReport.getInstance().getQimei();

                            // A non-null Qimei with an empty old id counts as not ready yet, so
                            // the loop sleeps and tries again.
                            if (null != qimeiLocal) {
                                mMatId = qimeiLocal.getQimeiOld();
                                if (!T.ckIsEmpty(mMatId)) {
                                    MLog.i("Async Got QIMEI: " + mMatId);
                                    // Saving it lets later reqMatid calls return from the first
                                    // database check without touching the SDK.
                                    SettingDBHelper.save("matId", mMatId);
                                    callback.onSuccess(mMatId);
                                    return;
                                }
                            }

                            sleep(1000);
                        } catch (InterruptedException e) {
                            MLog.e(e);
                            return;
                        } catch (Exception exception) {
                            MLog.e(exception);
                            return;
                        }
                    }

                    MLog.w("Async Get QIMEI timeout(getQIMEI)!");
                    // Reached only when the time window passes without a non-empty id.
                    callback.onTimeout();
                }
            }.start();

        } else {
            // Later calls do not wait. If the SDK has no Qimei, the mMatId left by an earlier read
            // is used, and an empty value leads to onTimeout.
            Qimei qimeiLocal = BeaconReport.getInstance().getQimei();
            if (null != qimeiLocal) {
                mMatId = qimeiLocal.getQimeiOld();
            }
            MLog.i("Get QIMEI: " + mMatId);
            if (!T.ckIsEmpty(mMatId)) {
                SettingDBHelper.save("matId", mMatId);
                callback.onSuccess(mMatId);
            } else {
                callback.onTimeout();
            }
        }
    }

    /**
     * 获取qimei36，结果通过callback返回
     */
    public static void getQimei36(final MatIdCallback callback) {
        if (null == callback) {
            MLog.e("call back is empty, return!");
            return;
        }

        // 如果已经存在变量中，直接返回
        if (null != qimei36) {
            callback.onSuccess(qimei36);
            return;
        }

        // 从Setting db里取
        qimei36 = SettingDBHelper.get(KEY_QIMEI36);
        // An empty database value falls through to the SDK lookups below.
        if (!T.ckIsEmpty(qimei36)) {
            MLog.i("Get qimei36 from Setting db:" + qimei36);
            callback.onSuccess(qimei36);
            return;
        }

        // db里没有，尝试用本地缓存的qimei获取
        Qimei qimeiLocal = BeaconReport.getInstance().getQimei();
        // A missing Qimei and a Qimei with a null new id both fall through to the async request.
        if (null != qimeiLocal && null != qimeiLocal.getQimeiNew()) {
            qimei36 = qimeiLocal.getQimeiNew();
            MLog.i("Get qimei36 from qimeiLocal:" + qimeiLocal.getQimeiNew());
            // 缓存qimei36到Setting db
            SettingDBHelper.save(KEY_QIMEI36, qimei36);
            callback.onSuccess(qimei36);
            return;
        }

        // 本地缓存中没有，通过异步回调获取
        MLog.i("Getting qimei36 from qimei async");
        // The result arrives through the listener, possibly after this method has returned. On
        // success it is cached in both the field and the database, so later calls return from the
        // first check.
        BeaconReport.getInstance().getQimei(new IAsyncQimeiListener() {
            @Override
            public void onQimeiDispatch(Qimei qimei) {
                MLog.i("qimei36 from onQimeiDispatch " + qimei);
                if (null != qimei && null != qimei.getQimeiNew()) {
                    qimei36 = qimei.getQimeiNew();
                    SettingDBHelper.save(KEY_QIMEI36, qimei36);
                    callback.onSuccess(qimei36);
                } else {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void initBeacon(String appId, String openId, String strChanel) {

        MLog.i("Beacon init, appid:" + appId + " openId:" + openId + " channelId:" + strChanel);

        // The instance is registered first and then given the current switch and sensitive JSON
        // directly, so values set before init also reach the SDK.
        MSDKBeaconUtil sdkb = new MSDKBeaconUtil();
        // 注册需要通知的对象
        MSDKSensitive.RegistSensitiveObserver(sdkb);

        // 同步是否允许采集敏感信息
        boolean isOpen = MSDKSensitive.getCouldCollectSensitiveInfo();
        sdkb.setCouldCollectSensitiveInfo(isOpen);

        // 同步敏感信息
        String memberId = MSDKSensitive.getSensitiveInfo();
        sdkb.setSensitiveInfo(memberId);

        // SDK logging follows the stat-log config flag for the application.
        boolean isrunning = ConfigManager.needStatLog(MSDKEnv.getInstance().application);
        BeaconReport.getInstance().setLogAble(isrunning);

        // build Config
        BeaconConfig config = BeaconConfig.builder().build();

        // Set APP version
        BeaconReport.getInstance().setAppVersion(MSDKEnv.getInstance().getAppVersion());

        // 设置指定的渠道
        BeaconReport.getInstance().setChannelID(strChanel);

        // The user id starts as the openId given here. setLoginStateToBeasonSDK replaces it later.
        BeaconReport.getInstance().setUserID(openId);

        // 设置后启动Beacon系统
        BeaconReport.getInstance().start(MSDKEnv.getInstance().application, appId, config);
    }

    public static void setLoginStateToBeasonSDK(String openId) {
        MLog.i("Beacon set openid:" + openId);
        BeaconReport.getInstance().setUserID(openId);
    }

    public static void reportEvent(boolean isok, String eventName, Map<String, String> params,
            boolean isRealTime) {
        BeaconEvent.Builder builder;
        // Real-time events use EventType.REALTIME and all others use NORMAL. params go to the SDK
        // as given, before they are formatted for the log.
        builder = BeaconEvent.builder()
                .withCode(eventName)
                .withParams(params)
                .withType(isRealTime ? EventType.REALTIME : EventType.NORMAL) // 是否实时上报
                .withIsSucceed(isok);
        BeaconReport.getInstance().report(builder.build());

        // 打印结果
        StringBuilder paramsBuilder = new StringBuilder();
        // The log line joins entries as key=value followed by an ampersand, so a map {a=1} logs
        // params=a=1&. A null map logs empty params.
        if (null != params) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            Iterator<Map.Entry<String, String>> temp = entrySet.iterator();
            while (temp.hasNext()) {
                Map.Entry<String, String> entry = temp.next();
                paramsBuilder.append(entry.getKey()).append("=").append(entry.getValue())
                        .append("&");
            }
        }
        MLog.i(
                "EventName=" + eventName + "&isok=" + isok + "&params=" + paramsBuilder.toString());
    }

    /**
     * Shorthand that reports the event as succeeded.
     */
    public static void reportEvent(String eventName, String paramstr, boolean isRealTime) {
        reportEvent(true, eventName, paramstr, isRealTime);
    }

    public static void reportEvent(boolean isok, String eventName, String paramstr,
            boolean isRealTime) {
        try {
            JSONObject params = new JSONObject(paramstr);
            if (null != params) {
                // paramstr must be a JSON object with an eventList array of key and value items.
                // For example, {"eventList":[{"key":"a","value":"1"}]} becomes the map {a=1}.
                // Without eventList, a warning is logged and nothing is sent.
                if (params.has("eventList")) {
                    Map<String, String> map = new HashMap<String, String>();

                    JSONArray arrray = params.getJSONArray("eventList");
                    for (int i = 0; i < arrray.length(); i++) {
                        JSONObject temp = arrray.getJSONObject(i);
                        // A missing key or value becomes an empty string, so items without a key
                        // collapse onto the empty key. With repeated keys, the last value wins.
                        String key = "";
                        String value = "";
                        if (temp.has("key")) {
                            key = temp.getString("key");
                        }
                        if (temp.has("value")) {
                            value = temp.getString("value");
                        }
                        map.put(key, value);
                    }
                    reportEvent(isok, eventName, map, isRealTime);
                } else {
                    MLog.w("Json has not key of eventList");
                }
            } else {
                MLog.w("Get eventList json is null;");
            }
        } catch (JSONException e) {
            MLog.w(
                    "reportEvent failed!eventName:" + eventName + " paramsJsonStr:" + paramstr);
        }
    }

    @Override
    public void setCouldCollectSensitiveInfo(boolean isOpen) {
        MLog.i("BeaconUtil setCouldCollectSensitiveInfo:" + isOpen);
        BeaconReport.getInstance().setCollectProcessInfo(isOpen);
    }

    @Override
    public void setSensitiveInfo(String jsonValue) {
        MLog.i("BeaconUtil setSensitiveInfo:" + jsonValue);
        try {
            if (!T.ckIsEmpty(jsonValue)) {
                JSONObject json = new JSONObject(jsonValue);
                BeaconReport beaconReport = BeaconReport.getInstance();
                if (json.has(MASK_BEACON_ANDROID_ID_KEY)) {
                    String value = json.getString(MASK_BEACON_ANDROID_ID_KEY);
                    MLog.i("Set AndroidID to Beacon:" + value);
                    beaconReport.setAndroidID(value);
                }
                if (json.has(MASK_BEACON_MAC_ADDRESS_KEY)) {
                    String value = json.getString(MASK_BEACON_MAC_ADDRESS_KEY);
                    MLog.i("Set WiFiMacAddress to Beacon:" + value);
                    beaconReport.setMac(value);
                }

                if (json.has(MASK_BEACON_IMEI_KEY)) {
                    String value = json.getString(MASK_BEACON_IMEI_KEY);
                    MLog.i("Set Imei to Beacon:" + value);
                    beaconReport.setImei(value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
