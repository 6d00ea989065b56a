/*
 * Keeps a process-wide set of time-window timers keyed by id and persists them to local options
 * storage. The private constructor loads the saved map once, and each change that adds or removes
 * a timer rewrites the whole map through save(). Callers add windows with setTimer, and remove or
 * query them by exact id or by an id ending in "*", which matches by prefix. triggerTimer compares
 * every window with the current time: it notifies the listener of open windows and drops expired
 * ones. The public methods are synchronized on the singleton, so changes, saves and listener
 * callbacks never overlap.
 */
package com.tencent.wns.timer;

import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.client.data.Option;
import com.tencent.wns.debug.WnsLog;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WnsTimerCenter {
    public static final String TAG = "WnsTimerCenter";
    public static final String WNS_TIMER_CENTER = "WnsTimerCenter";

    private static WnsTimerCenter instance = new WnsTimerCenter();
    /**
     * Holds timers keyed by their id; fromStr may replace this reference with the deserialized
     * map, so it is not final.
     */
    private ConcurrentHashMap<String, WnsTimer> timers;

    /* 调用类需要实现接口 */
    public interface TimerListener {
        /**
         * isTimeOut is false while the window is open and true once, when an expired timer is
         * dropped; wifiOnly echoes the flag given to setTimer.
         */
        void onTime(String id, boolean isTimeOut, boolean wifiOnly);
    }

    public static WnsTimerCenter getInstance() {
        return instance;
    }

    private WnsTimerCenter() {
        timers = new ConcurrentHashMap<String, WnsTimer>();
        init();
    }

    /* 从本地缓存中读取存储的定时器信息 */
    private void init() {
        // The stored value is the hex form of the serialized map written by save(); nothing stored
        // leaves the map empty.
        String wnsTimer = Option.getString(WNS_TIMER_CENTER, "");
        if (!TextUtils.isEmpty(wnsTimer)) {
            fromStr(wnsTimer);
        }
    }

    /* 将定时器信息存入本地缓存 */
    private void save() {
        // An empty map yields null here, so the else branch deletes the stored key instead of
        // writing an empty value.
        String dataStr = formatStr();
        if (!TextUtils.isEmpty(dataStr)) {
            Option.putString(WNS_TIMER_CENTER, dataStr).commit();
        } else {
            Option.remove(WNS_TIMER_CENTER).commit();
        }
    }

    private String formatStr() {
        String ret = null;
        if(!timers.isEmpty()){
            try{
                // Serializes the whole map, so WnsTimer must be serializable for anything to be
                // saved; a failure is only logged and then leads to the stored key being removed.
                byte[] bytes = DataUtils.toBytes(timers);
                if (bytes != null) {
                    ret = Convert.bytesToHexStr(bytes);
                }
            }catch (IOException e){
                WnsLog.e(TAG, "", e);
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private void fromStr(String dataStr) {
        try{
            byte[] bytes = Convert.hexStrToBytes(dataStr);
            if(bytes != null){
                ConcurrentHashMap<String, WnsTimer> tmp = (ConcurrentHashMap<String, WnsTimer>) DataUtils.fromBytes(bytes);
                // An empty or unreadable result keeps the current map, and every exception is
                // logged rather than thrown, so a corrupt stored value leaves the center empty.
                if(tmp != null && tmp.size() > 0){
                    timers = tmp;
                }
            }
        }catch (OptionalDataException e){
            WnsLog.e(TAG, "", e);
        } catch (ClassNotFoundException e) {
            WnsLog.e(TAG, "", e);
        } catch (IOException e) {
            WnsLog.e(TAG, "", e);
        }
    }

    public synchronized int setTimer(String timerId, long start, long end, boolean isWifiOnly) {
        int ret = -1;
        // Rejects an empty id, an inverted or empty window, and a window already over, returning
        // -1; for example start 100 and end 50 fail. An existing id is overwritten.
        if (!TextUtils.isEmpty(timerId) && start < end && end > System.currentTimeMillis()) {
            WnsTimer wnsTimer = new WnsTimer(timerId, start, end, isWifiOnly);
            timers.put(timerId, wnsTimer);
            save();
            ret = 0;
        }
        return ret;
    }

    public synchronized int removeTimer(String timerId){
        int ret = 0;
        if(!TextUtils.isEmpty(timerId)){
            // A trailing "*" turns the id into a prefix: "push_*" removes every key starting with
            // "push_" and returns how many went. A lone "*" leaves an empty prefix, which removes
            // nothing and returns 0.
            if(timerId.endsWith("*")){
                String pattern = timerId.substring(0, timerId.length() - 1);
                ret = removeTimerByPrefix(pattern);
            }else {
                WnsTimer removedTimer = timers.remove(timerId);
                if(removedTimer != null){
                    save();
                }
                // Exact removal returns 0 if a timer was removed and -1 if the id was unknown; an
                // empty id returns 0.
                ret = removedTimer == null ? -1 : ret;
            }
        }
        return ret;
    }

    public synchronized int removeTimerByPrefix(String prefix) {
        int ret = 0;
        if (TextUtils.isEmpty(prefix)) {
            return ret;
        } else {
            Set<String> keys = timers.keySet();
            // Removing entries while iterating is allowed here because ConcurrentHashMap iterators
            // are weakly consistent; save() runs once at the end and only if something was
            // removed.
            for (String key : keys) {
                if (key.startsWith(prefix)) {
                    WnsTimer wnsTimer = timers.remove(key);
                    if (wnsTimer != null) {
                        ret++;
                    }
                }
            }
            if (ret > 0) {
                save();
            }
            return ret;
        }
    }

    /*
    * Notice:
    *    timerListener.onTime 会阻塞遍历，凡是耗时操作最好要用线程包装
    */
    public synchronized int triggerTimer(TimerListener timerListener) {
        // Starts at -1 so that the final ++ret gives the number of callbacks made: two callbacks
        // raise ret to 1, and 2 is returned. A null listener returns -1.
        int ret = -1;
        if (timerListener == null) {
            return ret;
        } else {
            long currentTime = System.currentTimeMillis();
            boolean hasUpdate = false;
            for (WnsTimer wnsTimer : timers.values()) {
                // Timers whose window has not started yet are neither notified nor removed.
                if ((currentTime >= wnsTimer.start) && (currentTime <= wnsTimer.end)) {
                    timerListener.onTime(wnsTimer.id, false, wnsTimer.wifiOnly);
                    ret++;
                } else if ((currentTime > wnsTimer.end)) {
                    // The expired timer is removed before its timeout callback, so a checkTimer
                    // call made from inside the callback no longer sees it.
                    timers.remove(wnsTimer.id);
                    timerListener.onTime(wnsTimer.id, true, wnsTimer.wifiOnly);
                    ret++;

                    hasUpdate = true;
                }
            }
            if (hasUpdate) {
                save();
            }
            return ++ret;
        }
    }

    public synchronized boolean checkTimer(String timerId) {
        if (!TextUtils.isEmpty(timerId)) {
            // Same "*" rule as removeTimer; a lone "*" gives an empty prefix, which every key
            // starts with, so it reports whether any timer exists.
            if (timerId.endsWith("*")) {
                String pattern = timerId.substring(0, timerId.length() - 1);
                return checkTimerByPrefix(pattern);
            } else {
                return checkTimerById(timerId);
            }
        } else {
            return false;
        }
    }

    private boolean checkTimerByPrefix(String prefix) {
        Set<String> keys = timers.keySet();
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkTimerById(String timerId) {
        return timers.containsKey(timerId);
    }
}
