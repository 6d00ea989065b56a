/*
 * Collects performance statistics for a live push session in a singleton and reports them when the
 * session ends. startMonitor captures the starting memory and stream settings, registers a battery
 * receiver and schedules a snapshot save 5 seconds later, then every minute. While isMonitoring is
 * set, status bundles passed to statTxCloudNetStatus yield a network level for listeners, running
 * min/max/average figures and the flow report item, and statTxCloudPushEvent counts warnings and
 * resolution or bitrate changes. stopMonitor closes open intervals, stores a JSON summary, reports
 * the fields and resets the statistics. Separate SharedPreferences helpers keep a started flag and
 * the ids of the last session.
 */
package com.tencent.qgame.live.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.startup.director.LiveManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 直播性能状态监控
 */
public class LiveMonitor implements Handler.Callback {

    /**
     * Message that mMainHandler delivers to handleMessage to save a snapshot. startMonitor sends
     * the first one, and each one handled while monitoring sends the next.
     */
    private static final int MSG_SAVE_PERFORMANCE_FILEDS = 1;

    /**
     * Period in milliseconds between snapshot saves after the first one, which startMonitor
     * schedules at 5000 ms instead.
     */
    private static final long DELAY_FOR_MSG_SAVE_PERFORMANCE_FILEDS = 60 * 1000;

    public static final int STOP_BY_USER = 0;

    public static final int STOP_BY_TX_CLOUD_ERROR = 1;

    /**
     * 用户主动关闭直播
     */
    public static final int LIVE_STOP_REASON_BY_USER = 0;

    /**
     * 直播进程被系统杀死
     */
    public static final int LIVE_STOP_REASON_SYSTEM_KILL_PROCESS = 1;

    /**
     * app crash
     */
    public static final int LIVE_STOP_REASON_APP_CRASH = 2;

    /**
     * 腾云SDK错误
     */
    public static final int LIVE_STOP_REASON_TXCLOUD_ERROR = 3;

    /**
     * 服务器强制停止推流
     */
    public static final int LIVE_STOP_REASON_SERVER_FORCE_STOP = 4;

    /**
     * 私密模式超时
     */
    public static final int LIVE_STOP_REASON_PRIVATE_MODE_TIMEOUT = 5;

    /**
     * 启动直播
     * 参数：腾云SDK码率调整策略
     */
    public static final String START_PARAM_STRATEGY = "start_param_strategy";

    /**
     * 摄像头直播
     * 参数：腾云SDK码率调整策略
     */
    public static final String START_PARAM_STRATEGY_CAMERA = "start_param_strategy_camera";

    /**
     * 录播参数：直播过程中初始分辨率
     */
    public static final String START_PARAM_INIT_RESOLUTION = "start_param_init_resolution";

    /**
     * 录播的推流配置
     */
    public static final String START_PARAM_PRODUCE_TYPE = "start_param_produce_type";

    /**
     * 录播参数：初始视频码率
     */
    public static final String START_PARAM_INIT_VRA = "start_param_init_vra";

    /**
     * 上次直播信息存储
     */
    public static final String SP_NAME_LIVE_CHECK = "sp_name_live_check";

    /**
     * Set true by saveCurrentLiveCheckInfo and false by recordLiveStoppedNormal.
     * getLastLiveCheckInfo builds its JSON only while the flag is still true.
     */
    public static final String KEY_LIVE_STARTED = "key_live_started";

    /**
     * Session ids written by saveCurrentLiveCheckInfo and read back as the pid and sid JSON
     * fields, with an empty string as the default.
     */
    public static final String KEY_PREVIOUS_PID = "key_previous_pid";

    public static final String KEY_PREVIOUS_SID = "key_previous_sid";

    /**
     * Written false both on save and on normal stop, and read back as the crashed field of the
     * last-session JSON.
     */
    public static final String KEY_PREVIOUS_LIVE_CRASHED = "key_previous_live_crashed";

    /**
     * 上次直播停止原因
     */
    public static final String KEY_STOP_SOURCE = "stopSource";

    /**
     * Used twice: as the Intent extra that stopMonitor reads as a string, and as the key of that
     * value in the JSON summary. KEY_STOP_SOURCE plays the same two roles for an int.
     */
    public static final String KEY_STOP_CAUSE_ERROR_CODE = "stopErrorCode";

    public static final String KEY_STOP_CAUSE_ERROR_MSG = "stopErrorMsg";

    /**
     * Total process PSS in KB from getCurrentPss when monitoring starts, or -1 if it could not be
     * read.
     */
    private int startPss;

    private int endPss;

    /**
     * Running halving average of the PSS read on each status callback. Only positive readings
     * count, and a value of zero or less means no reading has been taken yet.
     */
    private int averagePss;

    /**
     * elapsedRealtime at startMonitor. Snapshots subtract it from the current time to get the
     * session length so far in seconds.
     */
    private long startTime;

    private long endTime;

    /**
     * Read from the stop Intent in stopMonitor and written only into the JSON summary. stopSource
     * defaults to 0 when its extra is absent.
     */
    private String stopErrorCode;

    private int stopSource;

    /**
     * Speed statistics in Kbps. When min and max are both zero, no positive sample has arrived
     * yet, so the first positive speed seeds all three values.
     */
    private int minSpeed;

    private int maxSpeed;

    private int averageSpeed;

    /**
     * Video bitrate statistics, kept with the same seeding rule as the speed figures. Zero
     * readings go to zeroVRACount instead.
     */
    private int minVRA;

    private int maxVRA;

    /**
     * FPS statistics with the same seeding rule. Zero fps is neither tracked here nor counted
     * separately.
     */
    private int minFPS;

    private int maxFPS;

    private int averageFPS;

    private int averageVRA;

    /**
     * App CPU percentage, taken from the part of the status CPU string before the slash. Only
     * values from 1 to 100 update these figures.
     */
    private int minCpuUsage;

    private int maxCpuUsage;

    private int averageCpuUsage;

    /**
     * System-wide CPU percentage, taken from the part after the slash with the percent sign
     * removed, and also limited to 1 to 100.
     */
    private int minTotalCpuUsage;

    private int maxTotalCpuUsage;

    private int averageTotalCpuUsage;

    /**
     * Battery temperature in tenths of a degree, as the battery broadcast reports it. The first
     * non-zero reading after start sets it, and reports divide it by 10.
     */
    private int startTemperature;

    /**
     * Copied from mLatestTemperature in stopMonitor.
     */
    private int stopTemperature;

    private int averageTemperature;

    /**
     * Counts push events with code -1307 while monitoring.
     */
    private int netDisconnectErrCount;

    /**
     * Counts push events with codes 1101 and 1102 respectively, while monitoring.
     */
    private int netBusyWarnCount;

    private int reconnectWarnCount;

    /**
     * Latest battery reading. Zero also means no reading yet, so the receiver treats the first
     * non-zero value as the start temperature.
     */
    private int mLatestTemperature;

    /**
     * Counts callbacks whose speed or video bitrate is exactly zero. Negative values are ignored
     * everywhere.
     */
    private int zeroSpeedCount;

    private int zeroVRACount;

    /**
     * Callbacks with fps at or below thresholdConfig.fpsThreshold, including 0 fps. With the
     * default of 10, a reading of 10 counts.
     */
    private int lowFpsCount;

    /**
     * Callbacks whose parsed system CPU is valid and at or above thresholdConfig.cpuThreshold,
     * which is 95 by default.
     */
    private int highCpuUsageCount;

    /**
     * Callbacks where video plus audio rate exceeds speed by at least speedThreshold. For example,
     * 800 + 64 - 850 = 14 is at least the default 10, so that callback counts.
     */
    private int lowSpeedCount;

    /**
     * Accepted only while monitoring, and reported in extras slot 7.
     */
    private int txCloudErrorCode;

    /**
     * One of the LIVE_STOP_REASON values. It is accepted only while monitoring, and clear resets
     * it to BY_USER.
     */
    private int stopReason = LIVE_STOP_REASON_BY_USER;

    /**
     * Reported in extras slot 0, or as an empty string when empty. clear does not reset it.
     */
    public String currentUid;

    /**
     * Taken at start. Its availMem, divided by 1024, fills the memory field of every flow report
     * item.
     */
    private ActivityManager.MemoryInfo sysMemoryInfoStart;

    /**
     * Taken in stopMonitor. An empty MemoryInfo replaces it when there is no context.
     */
    private ActivityManager.MemoryInfo sysMemoryInfoEnd;

    /**
     * Counts push events with code 1104 while monitoring, and is reported in extras slot 6.
     */
    private int encoderResetCount;

    /**
     * 缓存时长的平均值
     */
    private long averageCacheDuration;

    /**
     * elapsedRealtime when the current interval began in which video plus audio rate exceeds the
     * send speed. 0 means no interval is open.
     */
    private long lastCacheTimestamp;

    /**
     * Milliseconds gathered so far in the open interval. It is folded into averageCacheDuration
     * when the interval closes.
     */
    private long latestCacheDuration;

    /**
     * Time at which currentResolution took its present value. Elapsed whole seconds since then are
     * credited to that resolution's total.
     */
    private long resolutionBeginTime;

    /**
     * Seconds streamed at each resolution level. Time spent at a level other than 720, 540 or 360
     * is not added to any of them.
     */
    private long liveDuration720p;

    private long liveDuration540p;

    private long liveDuration360p;

    /**
     * Gate for all statistics. It is volatile because it is written in start and stop and read by
     * the handler, the battery receiver, the worker-thread snapshot and SDK callbacks.
     */
    private volatile boolean isMonitoring;

    /**
     * Level from LiveUtils.getLiveLevel, compared with 720, 540 and 360. It starts equal to
     * initResolution, and clear does not reset it.
     */
    private int currentResolution;

    private Context mContext;

    /**
     * Created on the first add. Because statTxCloudNetStatus walks it with a for-each loop, adding
     * or removing listeners from inside onNetStatusUpdate would throw
     * ConcurrentModificationException.
     */
    private ArrayList<NetStatusListener> mNetStatusListeners;

    /**
     * Main-looper handler that uses this object as its callback, so handleMessage always runs on
     * the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Rate adjustment strategies for screen and camera live. Reports pick one by
     * LiveManager.isCameraLive.
     */
    private int txCloudAdjustStrategy;

    private int txCloudAdjustStrategyCamera;

    /**
     * 串流数据上报
     */
    public SPushFlowReportItem mSPushFlowReportItem = new SPushFlowReportItem();

    /**
     * Incremented once for each filled flow report. clear does not reset it.
     */
    public int mFlowReportCount = 0;

    /**
     * Display size formatted as width*height, for example 1080*1920, and copied into the sr field
     * of each flow report item.
     */
    private String mScreenResolution;

    /**
     * 设置的初始码率。下发的码率有可能会变化
     */
    private int initVideoRate;

    /**
     * 当前的码率
     */
    private int currentBitrate;

    /**
     * 初始分辨率
     */
    private int initResolution;

    /**
     * 上一次码率调整的码率值
     */
    private int latestBitrateAdjustValue = -1;

    /**
     * 码率调整次数
     */
    private int bitrateIncreaseCount;

    /**
     * Counts adjustments to a lower bitrate than the previous one. Like bitrateIncreaseCount, it
     * stops at Integer.MAX_VALUE.
     */
    private int bitrateReduceCount;

    /**
     * 录播的推流配置
     */
    private int produceType;

    /**
     * Last parsed app CPU value. It is set to 0 before each parse, so a failed parse reports 0 to
     * the flow item.
     */
    private int cpuUsage = 0;

    private int cpuTotalUsage = 0;

    /**
     * PSS in KB from the latest status callback, copied into the flow report item.
     */
    private int pss = 0;

    /**
     * Receives the send speed and a NET_LEVEL value, synchronously on the thread that calls
     * statTxCloudNetStatus, once per status callback while monitoring.
     */
    public interface NetStatusListener {
        /**
         * Levels run from best to worst as the number rises. statTxCloudNetStatus picks one using
         * the signal thresholds in ThresholdConfig.
         */
        int NET_LEVEL_PERFECT = 0;
        int NET_LEVEL_NORMAL = 1;
        int NET_LEVEL_LOW = 2;
        int NET_LEVEL_POOR = 3;

        /**
         * 更新网络状态
         *
         * @param speed    串流发送速率(Kbps)
         * @param netLevel 网络状态等级
         *                 0: 非常流畅, 1: 正常, 2: 异常, 3: 差
         */
        void onNetStatusUpdate(int speed, int netLevel);
    }

    /**
     * Limits read on every status callback. fps, speed shortfall and CPU drive the counters, while
     * the signal cache sizes and speeds drive the network level.
     */
    public static class ThresholdConfig {
        public int fpsThreshold = 10;
        public int speedThreshold = 10;
        public int cpuThreshold = 95;
        /**
         * Cache sizes at which the level becomes LOW or POOR. With the defaults, a cache of 3 to
         * 10 gives LOW and 11 or more gives POOR.
         */
        public int signalWarnCacheSize = 3;
        public int signalRedCacheSize = 11;
        /**
         * Shortfall in Kbps, meaning video plus audio rate minus speed, at which the level becomes
         * LOW or POOR. It applies only when the cache is below signalWarnCacheSize.
         */
        public int signalWarnSpeed = 5;
        public int signalRedSpeed = 11;


        public ThresholdConfig() {
        }

        /**
         * Sets the three counter thresholds and keeps the default signal limits.
         */
        public ThresholdConfig(int cpuThreshold, int fpsThreshold, int speedThreshold) {
            this.cpuThreshold = cpuThreshold;
            this.fpsThreshold = fpsThreshold;
            this.speedThreshold = speedThreshold;
        }

        /**
         * Sets every threshold. The last parameter fills signalRedSpeed.
         */
        public ThresholdConfig(int cpuThreshold, int fpsThreshold, int speedThreshold, int signalWarnCacheSize,
                               int signalRedCacheSize, int signalWarnSpeed, int singalRedSpeed) {
            this.cpuThreshold = cpuThreshold;
            this.fpsThreshold = fpsThreshold;
            this.speedThreshold = speedThreshold;
            this.signalWarnCacheSize = signalWarnCacheSize;
            this.signalRedCacheSize = signalRedCacheSize;
            this.signalWarnSpeed = signalWarnSpeed;
            this.signalRedSpeed = singalRedSpeed;
        }
    }

    /**
     * 监控阈值
     */
    private ThresholdConfig thresholdConfig = new ThresholdConfig();

    /**
     * One process-wide instance holds all session state, so only one session can be monitored at a
     * time.
     */
    private static LiveMonitor sMe;

    /**
     * Lazily created. Being synchronized keeps concurrent first callers from making two instances.
     */
    public static synchronized LiveMonitor getInstance() {
        if (sMe == null) {
            sMe = new LiveMonitor();
        }
        return sMe;
    }

    private LiveMonitor() {
    }

    /**
     * Drives the periodic save. While monitoring, each message starts a snapshot on a worker
     * thread and re-posts itself 60 s later. Once isMonitoring is false, it removes pending copies
     * and the loop ends. It returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SAVE_PERFORMANCE_FILEDS:
                if (isMonitoring) {
                    // The snapshot is handed to ThreadManager, so building and saving the fields
                    // does not run on the main looper.
                    ThreadManager.executeOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            saveCurrentPerformanceFileds();
                        }
                    });
                    mMainHandler.sendEmptyMessageDelayed(MSG_SAVE_PERFORMANCE_FILEDS,
                            DELAY_FOR_MSG_SAVE_PERFORMANCE_FILEDS);
                } else {
                    mMainHandler.removeMessages(MSG_SAVE_PERFORMANCE_FILEDS);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Null listeners are ignored, and a listener already present by equals is not added twice.
     */
    public void addNetStatusListener(NetStatusListener listener) {
        if (listener != null) {
            if (mNetStatusListeners == null) {
                mNetStatusListeners = new ArrayList<NetStatusListener>();
            }
            if (!mNetStatusListeners.contains(listener)) {
                mNetStatusListeners.add(listener);
            }
        }
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public void removeNetStatusListener(NetStatusListener listener) {
        if (mNetStatusListeners != null) {
            mNetStatusListeners.remove(listener);
        }
    }

    /**
     * Replaces the whole configuration. The next status callback uses the object as given.
     */
    public void setThresholdConfig(ThresholdConfig tc) {
        thresholdConfig = tc;
    }

    /**
     * 设置直播停止原因
     */
    public void setStopReason(int stopReason) {
        // Ignored unless monitoring, so a reason set before startMonitor or after stopMonitor is
        // lost.
        if (isMonitoring) {
            this.stopReason = stopReason;
        }
    }

    public void setCurrentUid(String uid) {
        this.currentUid = uid;
    }

    public void setTxCloudErrorCode(int txCloudErrorCode) {
        // Like setStopReason, this only takes effect during a session. clear resets the code to 0.
        if (isMonitoring) {
            this.txCloudErrorCode = txCloudErrorCode;
        }
    }

    /**
     * Starts a session, and needs both context and params. Missing extras default to resolution
     * 720, strategy 1, camera strategy 0, produce type 2 and an initial bitrate of -1. Counters
     * are not reset here; they start from zero because stopMonitor clears them at the end of each
     * session.
     */
    public void startMonitor(Context context, Intent params) {
        LiveLog.i(TAG, "startMonitor");
        if (context == null || params == null) {
            LiveLog.e(TAG, "start failed, context or params null");
            return;
        }
        mContext = context;
        // Both values start equal, so the downgrade check in statTxCloudNetStatus stays neutral
        // until the resolution changes.
        this.initResolution = currentResolution = params.getIntExtra(START_PARAM_INIT_RESOLUTION, 720);

        this.txCloudAdjustStrategy = params.getIntExtra(START_PARAM_STRATEGY, 1);
        this.txCloudAdjustStrategyCamera = params.getIntExtra(START_PARAM_STRATEGY_CAMERA, 0);

        this.produceType = params.getIntExtra(START_PARAM_PRODUCE_TYPE, 2);

        this.initVideoRate = params.getIntExtra(START_PARAM_INIT_VRA, -1);
        this.currentBitrate = initVideoRate;
        resolutionBeginTime = SystemClock.elapsedRealtime();
        // Set before the receiver is registered. The battery broadcast is sticky and arrives right
        // after registration, and the receiver drops it while isMonitoring is false, so its
        // reading would otherwise not become startTemperature.
        isMonitoring = true;


        startPss = getCurrentPss();
        startTime = SystemClock.elapsedRealtime();

        mContext.registerReceiver(mBatteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        sysMemoryInfoStart = getSysMemoryInfo();
        PerformanceFieldUtil.deletePerformanceFileds(context);

        mScreenResolution = DeviceInfoUtil.getDisplayWidth(LiveSdkManager.getInstance().getApplication()) + "*"
                + DeviceInfoUtil.getDisplayHeight(LiveSdkManager.getInstance().getApplication());

        // The first save comes after 5000 ms; handleMessage then repeats it every 60 s.
        mMainHandler.sendEmptyMessageDelayed(MSG_SAVE_PERFORMANCE_FILEDS, 5000);


        // A new reporter for each session, stopped in stopMonitor.
        mLiveFlowReporter = new LiveFlowReporter();
        mLiveFlowReporter.start();
    }

    /**
     * Returns this process's total PSS in KB from ActivityManager, or -1 when there is no context,
     * no service or an empty result.
     */
    private int getCurrentPss() {
        int pss = -1;
        if (mContext != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfos != null && memoryInfos.length > 0) {
                    pss = memoryInfos[0].getTotalPss();
                }
            }
        }
        return pss;
    }


    public void statTxCloudNetStatus(Bundle status) {
        if (isMonitoring && status != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent field reads as a zero
            // sample, for example a speed of 0 that bumps zeroSpeedCount.
            int speed = status.getInt("NET_SPEED");

            int videoRate = status.getInt("VIDEO_BITRATE");
            int audioRate = status.getInt("AUDIO_BITRATE");

            String cpuUsageStr = status.getString("CPU_USAGE");

            int fps = status.getInt("VIDEO_FPS");

            int width = status.getInt("VIDEO_WIDTH");
            int height = status.getInt("VIDEO_HEIGHT");

            int cacheSize = status.getInt("CACHE_SIZE");
            int codecCache = status.getInt("CODEC_CACHE");

            int jitter = status.getInt("NET_JITTER");
            int codecDrop = status.getInt("CODEC_DROP_CNT");
            int dropSize = status.getInt("DROP_SIZE");
            String ip = status.getString("SERVER_IP");

            // Refreshed on every callback so the PSS average and the flow report both see the
            // latest value.
            pss = getCurrentPss();

            LiveLog.d(TAG, "Live Status, CPU:", cpuUsageStr, " PSS:", pss, "KB", " TPR:", mLatestTemperature / 10f, " RES:", width, "*", height,
                    " SPD:", speed, "Kbps", " SBR:", currentBitrate, "Kbps", " VRA:", videoRate, "Kbps", " ARA:", audioRate, "Kbps", " FPS:", fps,
                    " QUE:", codecCache, "|", cacheSize, " JIT:", jitter, " DRP:", codecDrop, "|", dropSize
                    , " SVR:", ip, " IBR:", initVideoRate, "Kbps");

            // Level starts as NORMAL. A cache at or above the red size gives POOR, and at or above
            // the warn size gives LOW. Otherwise the rate shortfall decides, and failing that a
            // lowered resolution does: 360 after starting at 720 is POOR, while 360 from 540 or
            // 540 from 720 is LOW.
            int netLevel = NetStatusListener.NET_LEVEL_NORMAL;
            if (cacheSize >= thresholdConfig.signalRedCacheSize) {
                netLevel = NetStatusListener.NET_LEVEL_POOR;
            } else if (cacheSize >= thresholdConfig.signalWarnCacheSize) {
                netLevel = NetStatusListener.NET_LEVEL_LOW;
            } else {
                // Example with default limits: video 800, audio 64, speed 850 gives a shortfall of
                // 14. That is at least 11, so the level is POOR.
                if ((videoRate + audioRate - speed) >= thresholdConfig.signalRedSpeed) {
                    netLevel = NetStatusListener.NET_LEVEL_POOR;
                } else if ((videoRate + audioRate - speed) >= thresholdConfig.signalWarnSpeed) {
                    netLevel = NetStatusListener.NET_LEVEL_LOW;
                } else if (currentResolution < initResolution) {
                    switch (currentResolution) {
                        case 360:
                            if (initResolution == 720) {
                                netLevel = NetStatusListener.NET_LEVEL_POOR;
                            } else if (initResolution == 540) {
                                netLevel = NetStatusListener.NET_LEVEL_LOW;
                            }
                            break;
                        case 540:
                            if (initResolution == 720) {
                                netLevel = NetStatusListener.NET_LEVEL_LOW;
                            }
                            break;
                    }
                }

                // Applies only in the small-cache branch. It raises the level to PERFECT when the
                // cache is empty, there is no shortfall and the resolution is not lowered. For
                // example, cache 0 with 864 Kbps of rate and a speed of 900 gives PERFECT.
                if (cacheSize == 0 && (videoRate + audioRate - speed) <= 0 && currentResolution >= initResolution) {
                    netLevel = NetStatusListener.NET_LEVEL_PERFECT;
                }
            }

            // Counts every status callback taken while monitoring. It is reported as extras slot
            // 30 and in the summary.
            qcloudCallBackCount++;
            if (mNetStatusListeners != null) {
                // Listeners run synchronously inside this callback, before any statistics are
                // updated.
                for (NetStatusListener listener : mNetStatusListeners) {
                    if (listener != null) {
                        listener.onNetStatusUpdate(speed, netLevel);
                    }
                }
            }

            if (fps <= thresholdConfig.fpsThreshold) {
                lowFpsCount++;
            }

            // Only positive speeds feed min, max and average. The average halves toward each new
            // sample: 1000, then 600, gives 800, then 400 gives 600.
            if (speed > 0) {
                if (minSpeed == 0 && maxSpeed == 0) {
                    minSpeed = speed;
                    maxSpeed = speed;
                    averageSpeed = speed;
                } else {
                    if (speed > maxSpeed) {
                        maxSpeed = speed;
                    } else if (speed < minSpeed) {
                        minSpeed = speed;

                    }
                    averageSpeed = (averageSpeed + speed) / 2;
                }
            } else if (speed == 0) {
                zeroSpeedCount++;
            }

            // Same seeding and halving average as speed, with exact zeros counted in zeroVRACount.
            if (videoRate > 0) {
                if (minVRA == 0 && maxVRA == 0) {
                    minVRA = videoRate;
                    maxVRA = videoRate;
                    averageVRA = videoRate;
                } else {
                    if (videoRate > maxVRA) {
                        maxVRA = videoRate;
                    } else if (videoRate < minVRA) {
                        minVRA = videoRate;
                    }
                    averageVRA = (averageVRA + videoRate) / 2;
                }
            } else if (videoRate == 0) {
                zeroVRACount++;
            }

            // FPS of 0 or less leaves these figures unchanged.
            if (fps > 0) {
                if (minFPS == 0 && maxFPS == 0) {
                    minFPS = fps;
                    maxFPS = fps;
                    averageFPS = fps;
                } else {
                    if (fps > maxFPS) {
                        maxFPS = fps;
                    } else if (fps < minFPS) {
                        minFPS = fps;
                    }
                    averageFPS = (averageFPS + fps) / 2;
                }
            }

            // Parses a string such as 12/45%: splitting on the slash gives 12 for the app, and
            // splitting 45% on the percent sign gives 45 for the system. If the first number fails
            // to parse, both stay 0. If only the second fails, the app value is kept.
            if (cpuUsageStr != null) {
                String[] cpuUsageStrSplit = cpuUsageStr.split("\\/");
                if (cpuUsageStrSplit != null && cpuUsageStrSplit.length > 1) {
                    cpuUsage = 0;
                    cpuTotalUsage = 0;
                    try {
                        cpuUsage = Integer.parseInt(cpuUsageStrSplit[0]);
                        String[] cpuTotalUsageStrSplit = cpuUsageStrSplit[1].split("\\%");
                        if (cpuTotalUsageStrSplit != null && cpuTotalUsageStrSplit.length > 0) {
                            cpuTotalUsage = Integer.parseInt(cpuTotalUsageStrSplit[0]);
                        }
                    } catch (Exception e) {
                        LiveLog.e(TAG, "parse cpu usage error", e);
                    }

                    // A value of 0 or above 100 is skipped, so a failed parse never lowers the
                    // minimum to 0.
                    if (cpuUsage > 0 && cpuUsage <= 100) {
                        if (minCpuUsage == 0 && maxCpuUsage == 0) {
                            minCpuUsage = cpuUsage;
                            maxCpuUsage = cpuUsage;
                            averageCpuUsage = cpuUsage;
                        } else {
                            if (cpuUsage > maxCpuUsage) {
                                maxCpuUsage = cpuUsage;
                            } else if (cpuUsage < minCpuUsage) {
                                minCpuUsage = cpuUsage;
                            }
                            averageCpuUsage = (averageCpuUsage + cpuUsage) / 2;
                        }
                    }

                    if (cpuTotalUsage > 0 && cpuTotalUsage <= 100) {
                        if (minTotalCpuUsage == 0 && maxTotalCpuUsage == 0) {
                            minTotalCpuUsage = cpuTotalUsage;
                            maxTotalCpuUsage = cpuTotalUsage;
                            averageTotalCpuUsage = cpuTotalUsage;
                        } else {
                            if (cpuTotalUsage > maxTotalCpuUsage) {
                                maxTotalCpuUsage = cpuTotalUsage;
                            } else if (cpuTotalUsage < minTotalCpuUsage) {
                                minTotalCpuUsage = cpuTotalUsage;
                            }
                            averageTotalCpuUsage = (averageTotalCpuUsage + cpuTotalUsage) / 2;
                        }

                        // High system CPU is only counted when the parsed value is valid.
                        if (cpuTotalUsage >= thresholdConfig.cpuThreshold) {
                            highCpuUsageCount++;
                        }
                    }
                }
            }

            // Counted independently of the network level, using the separate speedThreshold.
            if ((videoRate + audioRate - speed) >= thresholdConfig.speedThreshold) {
                lowSpeedCount++;
            }

            // Tracks how long the send speed lags the encoded rate. A lagging callback opens or
            // extends the interval, and the first non-lagging callback closes it and folds it into
            // the average. Intervals of 4000 ms and then 2000 ms give 4000, then 3000, which is
            // reported as 3.0 seconds.
            if ((videoRate + audioRate) > speed) {
                if (lastCacheTimestamp != 0) {
                    latestCacheDuration += (SystemClock.elapsedRealtime() - lastCacheTimestamp);
                    lastCacheTimestamp = SystemClock.elapsedRealtime();
                } else {
                    // The first lagging callback only stamps the start time. Time before it is not
                    // counted.
                    lastCacheTimestamp = SystemClock.elapsedRealtime();
                    latestCacheDuration = 0;
                }
            } else {
                if (lastCacheTimestamp != 0) {
                    latestCacheDuration += (SystemClock.elapsedRealtime() - lastCacheTimestamp);
                    // An interval with no measured length is closed without changing the average.
                    if (latestCacheDuration > 0) {
                        if (averageCacheDuration == 0) {
                            averageCacheDuration = latestCacheDuration;
                        } else {
                            averageCacheDuration = (averageCacheDuration + latestCacheDuration) / 2;
                        }
                    }
                    LiveLog.d(TAG, "latestCacheDuration=", latestCacheDuration);
                    lastCacheTimestamp = 0;
                    latestCacheDuration = 0;
                }
            }

            // Same halving average, with -1 or 0 readings skipped.
            if (pss > 0) {
                if (averagePss <= 0) {
                    averagePss = pss;
                } else {
                    averagePss = (averagePss + pss) / 2;
                }
            }

            // Runs last so the flow item gets the cpuUsage, cpuTotalUsage and pss values just
            // computed above.
            updateTxCloudFlowReport(status);
        }
    }

    /**
     * 质量监控
     */
    public void statTxCloudPushEvent(int event, Bundle bundle) {
        // Handles push events. While monitoring, codes -1307, 1101, 1102 and 1104 bump counters,
        // 1006 updates the bitrate, and 1005 also updates the resolution. The bundle must be
        // non-null for 1005 and 1006.
        LiveLog.i(TAG, "statTxCloudPushEvent, isMonitoring=", isMonitoring);
        if (isMonitoring) {
            switch (event) {
                case -1307: {
                    netDisconnectErrCount++;
                    break;
                }
                case 1005: {
                    // EVT_PARAM2 is mapped to a level through LiveUtils.getLiveLevel, and
                    // EVT_PARAM1 is taken as the new bitrate.
                    int newResolution = bundle.getInt("EVT_PARAM2");
                    int newLevel = LiveUtils.getLiveLevel(newResolution);
                    int newBitrate = bundle.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(newBitrate);
                    LiveLog.i(TAG, "resolution changed, current=", newLevel, "(", newResolution, "), previous=", currentResolution, ", bitrate=" + newBitrate);
                    currentBitrate = newBitrate;
                    // Credits the old level before switching. Being at 720 for 125500 ms adds 125
                    // s to liveDuration720p. The 500 ms remainder is dropped, because the new
                    // begin time is the full newTime.
                    if (newLevel != currentResolution) {
                        long newTime = SystemClock.elapsedRealtime();
                        recordLiveDuration((newTime - resolutionBeginTime) / 1000);

                        currentResolution = newLevel;
                        resolutionBeginTime = newTime;
                    }
                    break;
                }
                case 1006: {
                    int newBitrate = bundle.getInt("EVT_PARAM1");
                    currentBitrate = newBitrate;
                    recordBitrateAdjustCount(newBitrate);
                    LiveLog.i(TAG, "bitrate changed to ", newBitrate);
                    break;
                }
                case 1101: {
                    netBusyWarnCount++;
                    break;
                }
                case 1102: {
                    reconnectWarnCount++;
                    break;
                }
                case 1104: {
                    encoderResetCount++;
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (event) {
                // Before monitoring starts, only the bitrate direction counters change.
                // currentBitrate and currentResolution keep the values startMonitor sets, while
                // these counts carry into the coming session.
                case 1005: {
                    int newResolution = bundle.getInt("EVT_PARAM2");
                    int newLevel = LiveUtils.getLiveLevel(newResolution);
                    int newBitrate = bundle.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(newBitrate);
                    LiveLog.i(TAG, "resolution changed before push begin, current=", newLevel, "(", newResolution, "), previous=", currentResolution, ", bitrate=" + newBitrate);
                    break;
                }
                case 1006: {
                    int newBitrate = bundle.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(newBitrate);
                    LiveLog.i(TAG, "bitrate changed to ", newBitrate, " before push begin");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Counts the direction of each bitrate change. Negative values are ignored, the first value is
     * only stored, and equal values count nothing. For example, 1500, 1200, 1200, 1800 gives one
     * reduction and one increase.
     */
    private void recordBitrateAdjustCount(int newBitrate) {
        if (newBitrate >= 0) {
            LiveLog.i(TAG, "recordBitrateAdjustCount, latest=", latestBitrateAdjustValue, ", new bitrate=", newBitrate);
            if (latestBitrateAdjustValue != -1) {
                if (newBitrate > latestBitrateAdjustValue) {
                    // The cap keeps the counters from wrapping to negative at Integer.MAX_VALUE.
                    if(bitrateIncreaseCount < Integer.MAX_VALUE) {
                        bitrateIncreaseCount++;
                    }
                } else if (newBitrate < latestBitrateAdjustValue) {
                    if (bitrateReduceCount < Integer.MAX_VALUE) {
                        bitrateReduceCount++;
                    }
                }
            }
            latestBitrateAdjustValue = newBitrate;
        }
    }

    /**
     * Adds whole seconds to the total for currentResolution. Levels other than 720, 540 and 360
     * are dropped.
     */
    private void recordLiveDuration(long duration) {
        switch (currentResolution) {
            case 720: {
                liveDuration720p += duration;
                break;
            }
            case 540: {
                liveDuration540p += duration;
                break;
            }
            case 360: {
                liveDuration360p += duration;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Overwrites the shared report item from one status bundle while monitoring. It is
     * synchronized, so concurrent calls do not interleave their field writes. Any exception is
     * caught and ignored, which can leave the item with a mix of this call's values and the
     * previous ones.
     */
    public synchronized void updateTxCloudFlowReport(Bundle status) {
        try {
            if (isMonitoring && status != null && mContext != null && mSPushFlowReportItem != null) {
                mFlowReportCount ++;

                mSPushFlowReportItem.ui = DeviceInfoUtil.getIMEI(mContext);
                mSPushFlowReportItem.domain = 1;
                mSPushFlowReportItem.sdk = Build.VERSION.SDK_INT;
                mSPushFlowReportItem.init_fps = LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitLiveFrameRate;
                if (LiveManager.getInstance().liveInfo != null) {
                    mSPushFlowReportItem.av = LiveManager.getInstance().liveInfo.getVersion();
                }
                mSPushFlowReportItem.md = Build.MODEL;
                mSPushFlowReportItem.cn = NetworkUtils.getNetWorkName(LiveSdkManager.getInstance().getApplication());

                LiveDataManager liveDataManager = LiveDataManager.getInstance();
                LiveApplyRspInfo liveApplyRspInfo = liveDataManager.getCurrentLiveInfo();
                if(liveApplyRspInfo != null) {
                    mSPushFlowReportItem.pid = liveApplyRspInfo.pid;
                    mSPushFlowReportItem.sid = liveApplyRspInfo.sid;
                    mSPushFlowReportItem.push_url = liveApplyRspInfo.pushUrl;
                }
                mSPushFlowReportItem.sr = mScreenResolution;
                mSPushFlowReportItem.egame_id = LiveManager.getInstance().getGameId();

                // The strategy and livetype both follow isCameraLive: livetype is 1 for camera
                // live and 0 otherwise.
                int adjustStrategy = LiveManager.getInstance().isCameraLive() ? txCloudAdjustStrategyCamera : txCloudAdjustStrategy;
                mSPushFlowReportItem.livetype = !LiveManager.getInstance().isCameraLive() ? 0 : 1;
                mSPushFlowReportItem.adjust_strategy = adjustStrategy;
                mSPushFlowReportItem.app_cpu = cpuUsage;
                mSPushFlowReportItem.sys_cpu = cpuTotalUsage;
                mSPushFlowReportItem.pss = pss;
                // Uses the available memory captured at start, converted to KB, rather than a
                // fresh reading.
                mSPushFlowReportItem.memory = sysMemoryInfoStart.availMem/1024;
                // Integer division gives whole degrees: a reading of 365 becomes 36.
                mSPushFlowReportItem.temperature = mLatestTemperature/10;

                mSPushFlowReportItem.speed = status.getInt("NET_SPEED");
                mSPushFlowReportItem.current_bitrate = currentBitrate;
                mSPushFlowReportItem.video_rate = status.getInt("VIDEO_BITRATE");
                mSPushFlowReportItem.audio_rate = status.getInt("AUDIO_BITRATE");
                mSPushFlowReportItem.fps = status.getInt("VIDEO_FPS");
                mSPushFlowReportItem.que = status.getInt("CODEC_CACHE");
                mSPushFlowReportItem.jit = status.getInt("NET_JITTER");
                mSPushFlowReportItem.drp = status.getInt("CODEC_DROP_CNT");
                mSPushFlowReportItem.server_ip = status.getString("SERVER_IP");
                mSPushFlowReportItem.ibr = initVideoRate;

                // The bitrate bounds are copied only when both the live info and its push config
                // are present.
                if(LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                    mSPushFlowReportItem.maxbr = LiveManager.getInstance().liveInfo.getqCloudPushConfig().maxLiveVideoRate;
                    mSPushFlowReportItem.minbr = LiveManager.getInstance().liveInfo.getqCloudPushConfig().minLiveVideoRate;
                }
                mSPushFlowReportItem.current_resolution = currentResolution;
                mSPushFlowReportItem.init_resolution = initResolution;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds report fields from the current counters. Duration, end PSS and the per-resolution
     * totals come in as arguments, so a snapshot can pass provisional values without changing the
     * stored totals. Temperatures become degrees with one decimal, so 365 becomes 36.5.
     */
    private PerformanceFields generatePerformanceFields(long duration, long endPss,
                                                                      long liveDuration720p, long liveDuration540p, long liveDuration360p) {
        PerformanceFields performanceFields = new PerformanceFields();
        performanceFields.gameId = LiveManager.getInstance().getGameId();
        performanceFields.liveDuration = duration;

        performanceFields.minSpeed = String.valueOf(minSpeed);
        performanceFields.maxSpeed = String.valueOf(maxSpeed);
        performanceFields.averageSpeed = String.valueOf(averageSpeed);

        performanceFields.minVra = String.valueOf(minVRA);
        performanceFields.maxVra = String.valueOf(maxVRA);
        performanceFields.averageVra = String.valueOf(averageVRA);

        performanceFields.minCpuUsage = String.valueOf(minCpuUsage);
        performanceFields.maxCpuUsage = String.valueOf(maxCpuUsage);
        performanceFields.averageCpuUsage = String.valueOf(averageCpuUsage);

        performanceFields.minTotalCpuUsage = String.valueOf(minTotalCpuUsage);
        performanceFields.maxTotalCpuUsage = String.valueOf(maxTotalCpuUsage);
        performanceFields.averageTotalCpuUsage = String.valueOf(averageTotalCpuUsage);

        performanceFields.startTemperature = String.valueOf(startTemperature / 10f);
        // Reads mLatestTemperature directly, so snapshots also get the current reading before
        // stopMonitor sets stopTemperature.
        performanceFields.stopTemperature = String.valueOf(mLatestTemperature / 10f);
        performanceFields.averageTemperature = String.valueOf(averageTemperature / 10f);

        performanceFields.startPss = String.valueOf(startPss);
        performanceFields.endPss = String.valueOf(endPss);
        performanceFields.averagePss = String.valueOf(averagePss);

        performanceFields.netDisconnectErrorCount = String.valueOf(netDisconnectErrCount);
        performanceFields.netBusyWarnCount = String.valueOf(netBusyWarnCount);
        performanceFields.netReconnectWarnCount = String.valueOf(reconnectWarnCount);
        performanceFields.zeroSpeedCount = String.valueOf(zeroSpeedCount);
        performanceFields.zeroVraCount = String.valueOf(zeroVRACount);

        performanceFields.extras[0] = Checker.isEmpty(currentUid) ? "" : currentUid;
        performanceFields.extras[1] = String.valueOf(lowFpsCount);
        performanceFields.extras[2] = "";
        performanceFields.extras[3] = String.valueOf(highCpuUsageCount);
        performanceFields.extras[4] = String.valueOf(lowSpeedCount);
        performanceFields.extras[6] = String.valueOf(encoderResetCount);
        performanceFields.extras[7] = String.valueOf(txCloudErrorCode);
        // Converts milliseconds to seconds, so an average of 3000 is reported as 3.0.
        performanceFields.extras[8] = String.valueOf(averageCacheDuration / 1000f);
        int adjustStrategy = LiveManager.getInstance().isCameraLive() ? txCloudAdjustStrategyCamera : txCloudAdjustStrategy;
        performanceFields.extras[9] = String.valueOf(LiveUtils.getUserConfigAdjustStrategy(adjustStrategy));

        performanceFields.extras[16] = String.valueOf(stopReason);
        performanceFields.extras[17] = String.valueOf(liveDuration720p);
        performanceFields.extras[18] = String.valueOf(liveDuration540p);
        performanceFields.extras[19] = String.valueOf(liveDuration360p);

        performanceFields.extras[21] = String.valueOf(bitrateIncreaseCount);
        performanceFields.extras[22] = String.valueOf(bitrateReduceCount);
        // Server time, in seconds, is turned into milliseconds and formatted in the device's
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new Date(ServerTimeUtil.getServerTime() * 1000L));
        performanceFields.extras[23] = String.valueOf(date);
        performanceFields.extras[24] = String.valueOf(produceType);
        performanceFields.extras[25] = String.valueOf(LiveManager.getInstance().getPushStreamType());
        // Reads the kill type that saveProcessInfo stored for this game id in multi-process
        // preferences. A positive value is reported once and then reset to 0, so a later report
        // does not repeat it. It is only read for SDK live info.
        if (mContext != null && LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.isSdkInfo()) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("live_process_sp"
                    + LiveManager.getInstance().getGameId(), Context.MODE_MULTI_PROCESS);
            int killType = mSharedPreferences.getInt("live_kill_type", 0);
            LiveLog.d(TAG, "killType=", killType);
            if (killType > 0) {
                performanceFields.extras[26] = String.valueOf(killType);
                mSharedPreferences.edit().putInt("live_kill_type", 0).commit();
            }
        }

        performanceFields.extras[27] = String.valueOf(minFPS);
        performanceFields.extras[28] = String.valueOf(maxFPS);
        performanceFields.extras[29] = String.valueOf(averageFPS);
        performanceFields.extras[30] = String.valueOf(qcloudCallBackCount);

        // The last two slots are filled from the end of the array, whatever its length.
        performanceFields.extras[performanceFields.extras.length - 1] = String.valueOf(Build.VERSION.SDK_INT);
        performanceFields.extras[performanceFields.extras.length - 2] = String.valueOf(Build.FINGERPRINT);

        return performanceFields;
    }

    /**
     * Periodic snapshot. It adds the still-open resolution interval to local copies only, so the
     * stored totals are unchanged and stopMonitor still counts that interval once. For example, 90
     * s at 540 on top of a stored 300 s reports 390 s.
     */
    public void saveCurrentPerformanceFileds() {
        if (isMonitoring && mContext != null) {
            long temp720p = liveDuration720p;
            long temp540p = liveDuration540p;
            long temp360p = liveDuration360p;

            long duration = (SystemClock.elapsedRealtime() - resolutionBeginTime) / 1000;
            if (duration > 0) {
                switch (currentResolution) {
                    case 720: {
                        temp720p += duration;
                        break;
                    }
                    case 540: {
                        temp540p += duration;
                        break;
                    }
                    case 360: {
                        temp360p += duration;
                        break;
                    }
                    default:
                        break;
                }
            }
            // Duration here is wall time since startTime, whereas stopMonitor reports the sum of
            // the per-resolution totals.
            PerformanceFields performanceFields = generatePerformanceFields((SystemClock.elapsedRealtime() - startTime) / 1000,
                    getCurrentPss(), temp720p, temp540p, temp360p);
            PerformanceFieldUtil.savePerformanceFields(mContext, performanceFields);
        }
    }

    /**
     * Accepts battery changes only while monitoring, and ignores zero readings. The first non-zero
     * reading sets the start and average temperatures, and later readings halve toward the
     * average. It is registered in startMonitor and unregistered in stopMonitor.
     */
    BroadcastReceiver mBatteryStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMonitoring) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int newTemperature = intent.getIntExtra("temperature", 0);
                    if (newTemperature != 0) {
                        if (mLatestTemperature == 0) {
                            startTemperature = newTemperature;
                            averageTemperature = newTemperature;
                        } else {
                            if (averageTemperature == 0) {
                                averageTemperature = newTemperature;
                            } else {
                                averageTemperature = (averageTemperature + newTemperature) / 2;
                            }
                        }
                        mLatestTemperature = newTemperature;
                    }
                }
            }

        }
    };

    /**
     * Returns a fresh system MemoryInfo, or null when no session context has been set.
     */
    public ActivityManager.MemoryInfo getSysMemoryInfo() {
        if (mContext == null) {
            return null;
        }

        final ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        return mi;
    }

    /**
     * Ends a session. Pending snapshot messages are removed first. If no session is active, it
     * only clears the statistics.
     */
    public void stopMonitor(Intent params) {
        LiveLog.i(TAG, "stopMonitor");
        mMainHandler.removeMessages(MSG_SAVE_PERFORMANCE_FILEDS);
        if (!isMonitoring) {
            clear();
            return;
        }
        // Cleared early so callbacks, the battery receiver and the save loop stop changing
        // counters while the final figures are built.
        isMonitoring = false;

        endPss = getCurrentPss();
        sysMemoryInfoEnd = getSysMemoryInfo();
        if (sysMemoryInfoEnd == null) {
            sysMemoryInfoEnd = new ActivityManager.MemoryInfo();
        }
        long sysAvailMemStart = sysMemoryInfoStart.availMem;
        boolean syslowMemoryStart = sysMemoryInfoStart.lowMemory;

        long sysAvailMemEnd = sysMemoryInfoEnd.availMem;
        boolean syslowMemoryEnd = sysMemoryInfoEnd.lowMemory;

        long sysTotalMem = 0;
        long sysMemThreshold = sysMemoryInfoEnd.threshold;
        // totalMem exists only from API 16, and it stays 0 on older systems.
        if (Build.VERSION.SDK_INT >= 16) {
            sysTotalMem = sysMemoryInfoEnd.totalMem;
        }

        endTime = SystemClock.elapsedRealtime();

        stopTemperature = mLatestTemperature;
        // Unregistering throws if the receiver is not registered, so the error is logged and
        // shutdown continues.
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mBatteryStateReceiver);
            }
        } catch (Exception e) {
            LiveLog.e(TAG, "unregisterReceiver error", e);
        }

        // Closes a still-open lag interval. Unlike the callback path, a zero-length interval is
        // still averaged here.
        if (lastCacheTimestamp != 0) {
            latestCacheDuration += (SystemClock.elapsedRealtime() - lastCacheTimestamp);
            if (averageCacheDuration == 0) {
                averageCacheDuration = latestCacheDuration;
            } else {
                averageCacheDuration = (averageCacheDuration + latestCacheDuration) / 2;
            }
            lastCacheTimestamp = 0;
            latestCacheDuration = 0;
        }

        long endResolutionTime = SystemClock.elapsedRealtime();
        // Credits the time since the last resolution change to the current level before the totals
        // are summed.
        recordLiveDuration((endResolutionTime - resolutionBeginTime) / 1000);

        if (params != null) {
            stopSource = params.getIntExtra(KEY_STOP_SOURCE, 0);
            stopErrorCode = params.getStringExtra(KEY_STOP_CAUSE_ERROR_CODE);
        }

        float tempStart = startTemperature / 10f;
        float tempStop = stopTemperature / 10f;
        float tempAverage = averageTemperature / 10f;

        // Session length is the sum of the whole-second resolution totals, for example 125 + 60 +
        // 0 = 185. Time at any other level and dropped fractions are not included.
        long duration = liveDuration720p + liveDuration540p + liveDuration360p;

        LiveLog.i(TAG, "**********************Live Ending Statistics**********************");
        LiveLog.i(TAG, "DURATION - ", duration, "s", " 720p ", liveDuration720p, " 540p ", liveDuration540p, " 360p ", liveDuration360p);
        LiveLog.i(TAG, "SPEED - min ", minSpeed, " max ", maxSpeed,
                " average ", averageSpeed, " zero count ", zeroSpeedCount);
        LiveLog.i(TAG, "FPS - min ", minFPS, " max ", maxFPS,
                " average ", averageFPS, " qcloudCallBackCount ", qcloudCallBackCount);
        LiveLog.i(TAG, "VRA - min ", minVRA, " max ", maxVRA,
                " average ", averageVRA, " zero count ", zeroVRACount,
                " bitrateIncreaseCount ", bitrateIncreaseCount, " bitrateReduceCount ", bitrateReduceCount);
        LiveLog.i(TAG, "CPU USAGE - min ", minCpuUsage, " max ", maxCpuUsage, " average ", averageCpuUsage);
        LiveLog.i(TAG, "CPU TOTAL USAGE - min ", minTotalCpuUsage, " max ", maxTotalCpuUsage, " average ", averageTotalCpuUsage);
        LiveLog.i(TAG, "BATTERY TEMPERATURE - start ", tempStart, " end ", tempStop, " average ", tempAverage);
        LiveLog.i(TAG, "PSS - start ", startPss, " end ", endPss, " average ", averagePss);
        LiveLog.i(TAG, "SYS MEM INFO - total ", sysTotalMem, " threshold ", sysMemThreshold,
                " start:avail ", sysAvailMemStart, " low ", syslowMemoryStart,
                " end:avail ", sysAvailMemEnd, " low ", syslowMemoryEnd);
        LiveLog.i(TAG, "WARN & ERR - net disconnect err ", netDisconnectErrCount, " net busy warn ", netBusyWarnCount, " reconnect warn ", reconnectWarnCount, " txCloudErrorCode ", txCloudErrorCode);
        LiveLog.i(TAG, "OTHER - gameId ", LiveManager.getInstance().getGameId(), " stopReason ", stopReason, " initResolution ", initResolution,
                " strategy: record ", txCloudAdjustStrategy, " camera ", txCloudAdjustStrategyCamera);
        LiveLog.i(TAG, "*******************************************************************");

        // The summary is kept in liveStatJsonStr for getStatString. The freeStartMemory and
        // freeEndMemory keys hold PSS values in KB.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_STOP_SOURCE, stopSource);
            jsonObject.put(KEY_STOP_CAUSE_ERROR_CODE, stopErrorCode);
            jsonObject.put("duration", duration);
            jsonObject.put("minSpeed", minSpeed);
            jsonObject.put("maxSpeed", maxSpeed);
            jsonObject.put("averageSpeed", averageSpeed);

            jsonObject.put("minVRA", minVRA);
            jsonObject.put("maxVRA", maxVRA);
            jsonObject.put("averageVRA", averageVRA);

            jsonObject.put("minCpuUsage", minCpuUsage);
            jsonObject.put("maxCpuUsage", maxCpuUsage);
            jsonObject.put("averageCpuUsage", averageCpuUsage);

            jsonObject.put("minFPS", minFPS);
            jsonObject.put("maxFPS", maxFPS);
            jsonObject.put("averageFPS", averageFPS);

            jsonObject.put("minTotalCpuUsage", minTotalCpuUsage);
            jsonObject.put("maxTotalCpuUsage", maxTotalCpuUsage);
            jsonObject.put("averageTotalCpuUsage", averageTotalCpuUsage);

            jsonObject.put("startTemperature", tempStart);
            jsonObject.put("stopTemperature", tempStop);
            jsonObject.put("averageTemperature", tempAverage);

            jsonObject.put("freeStartMemory", startPss);
            jsonObject.put("freeEndMemory", endPss);

            jsonObject.put("sysAvailMemStart", sysAvailMemStart);
            jsonObject.put("syslowMemoryStart", syslowMemoryStart);
            jsonObject.put("sysAvailMemEnd", sysAvailMemEnd);
            jsonObject.put("syslowMemoryEnd", syslowMemoryEnd);
            jsonObject.put("sysTotalMem", sysTotalMem);
            jsonObject.put("sysMemThreshold", sysMemThreshold);
            jsonObject.put("maxMemory", Runtime.getRuntime().maxMemory());


            jsonObject.put("netDisconnectErrCount", netDisconnectErrCount);
            jsonObject.put("netBusyWarnCount", netBusyWarnCount);
            jsonObject.put("reconnectWarnCount", reconnectWarnCount);
            jsonObject.put("zeroSpeedCount", zeroSpeedCount);
            jsonObject.put("zeroVRACount", zeroVRACount);
            jsonObject.put("qcloudCallbackCount", qcloudCallBackCount);

            liveStatJsonStr = jsonObject.toString();
        } catch (Exception e) {
            LiveLog.e(TAG, "construct ending stat str exception", e);
        }

        PerformanceFields performanceFields = generatePerformanceFields(duration, endPss,
                liveDuration720p, liveDuration540p, liveDuration360p);
        // The final fields go to LiveManager's live report rather than to the snapshot store.
        LiveManager.getInstance().getLiveReport().reportPerformanceMessage(performanceFields);


        if (mLiveFlowReporter != null) {
            mLiveFlowReporter.stop();
        }

        // Runs last so the next session starts with zeroed counters. clear does not touch the
        // resolution, bitrate, uid or stop source fields.
        clear();
    }

    public boolean isMonitoring() {
        return isMonitoring;
    }

    /**
     * Set by stopMonitor and kept until clearStatString. clear does not reset it.
     */
    private String liveStatJsonStr;

    public String getStatString() {
        return liveStatJsonStr;
    }

    public void clearStatString() {
        liveStatJsonStr = null;
    }

    /**
     * Returns the last-session JSON only while the started flag is still true. It returns null
     * otherwise, or for a null context.
     */
    public String getLastLiveCheckInfo(Context context) {
        if (context == null) {
            return null;
        }

        String lastLiveCheckJson = null;
        SharedPreferences mLiveCheckSp = context.getSharedPreferences(SP_NAME_LIVE_CHECK,
                Context.MODE_PRIVATE);
        boolean lastStatus = mLiveCheckSp.getBoolean(KEY_LIVE_STARTED, false);
        if (lastStatus) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pid", mLiveCheckSp.getString(KEY_PREVIOUS_PID, ""));
                jsonObject.put("sid", mLiveCheckSp.getString(KEY_PREVIOUS_SID, ""));
                jsonObject.put("crashed", mLiveCheckSp.getBoolean(KEY_PREVIOUS_LIVE_CRASHED, false));
                lastLiveCheckJson = jsonObject.toString();
                LiveLog.e(TAG, "last live exception info:", lastLiveCheckJson);
            } catch (Exception e) {
                LiveLog.e(TAG, "initLastLiveCheckInfo exception", e);
            }
        }

        return lastLiveCheckJson;
    }

    /**
     * Removes every last-session key, and commit writes them synchronously.
     */
    public void clearLastLiveCheckInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences mLiveCheckSp = context.getSharedPreferences(SP_NAME_LIVE_CHECK,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mLiveCheckSp.edit();
        editor.remove(KEY_LIVE_STARTED);
        editor.remove(KEY_PREVIOUS_PID);
        editor.remove(KEY_PREVIOUS_SID);
        editor.remove(KEY_PREVIOUS_LIVE_CRASHED);
        editor.commit();
    }

    /**
     * Marks a session as started with its ids, and resets the crashed flag to false.
     */
    public void saveCurrentLiveCheckInfo(Context context, String pid, String sid) {
        if (context == null) {
            return;
        }
        SharedPreferences mLiveCheckSp = context.getSharedPreferences(SP_NAME_LIVE_CHECK,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mLiveCheckSp.edit();
        editor.putBoolean(KEY_LIVE_STARTED, true);
        editor.putString(KEY_PREVIOUS_PID, pid);
        editor.putString(KEY_PREVIOUS_SID, sid);
        editor.putBoolean(KEY_PREVIOUS_LIVE_CRASHED, false);
        editor.commit();

    }

    /**
     * Turns the started flag off so getLastLiveCheckInfo returns null. The stored ids remain.
     */
    public void recordLiveStoppedNormal(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences mLiveCheckSp = context.getSharedPreferences(SP_NAME_LIVE_CHECK,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mLiveCheckSp.edit();
        editor.putBoolean(KEY_LIVE_STARTED, false);
        editor.putBoolean(KEY_PREVIOUS_LIVE_CRASHED, false);
        editor.commit();
    }

    /**
     * Stores the kill type in preferences named after the current game id.
     * generatePerformanceFields reads it back under the game id at report time, so both must match
     * for it to be reported.
     */
    public void saveProcessInfo(Context context, int killType) {
        if (context == null) {
            return;
        }

        LiveLog.d(TAG, "saveKillType=", killType);

        SharedPreferences mSharedPreferences = context.getSharedPreferences("live_process_sp"
                + LiveManager.getInstance().getGameId(), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("live_kill_type", killType);
        editor.commit();
    }

    /**
     * Resets the per-session statistics. The zero-means-no-sample seeding and the halving averages
     * depend on these zeros, and -1 makes the next bitrate count as a first value.
     */
    private void clear() {
        startPss = 0;
        endPss = 0;
        averagePss = 0;
        startTime = 0;
        endTime = 0;
        minSpeed = 0;
        maxSpeed = 0;
        averageSpeed = 0;
        minVRA = 0;
        maxVRA = 0;
        averageVRA = 0;
        minFPS = 0;
        maxFPS = 0;
        averageFPS = 0;

        minCpuUsage = 0;
        maxCpuUsage = 0;
        averageCpuUsage = 0;

        minTotalCpuUsage = 0;
        maxTotalCpuUsage = 0;
        averageTotalCpuUsage = 0;

        startTemperature = 0;
        stopTemperature = 0;
        averageTemperature = 0;

        netBusyWarnCount = 0;
        reconnectWarnCount = 0;
        netDisconnectErrCount = 0;

        mLatestTemperature = 0;
        zeroSpeedCount = 0;
        zeroVRACount = 0;
        lowFpsCount = 0;
        highCpuUsageCount = 0;
        lowSpeedCount = 0;
        txCloudErrorCode = 0;
        encoderResetCount = 0;
        averageCacheDuration = 0;
        lastCacheTimestamp = 0;
        latestCacheDuration = 0;

        liveDuration720p = 0;
        liveDuration540p = 0;
        liveDuration360p = 0;

        latestBitrateAdjustValue = -1;
        bitrateIncreaseCount = 0;
        bitrateReduceCount = 0;
        stopReason = LIVE_STOP_REASON_BY_USER;

        qcloudCallBackCount = 0;
    }

    private static final String TAG = "LiveMonitor";

    /**
     * Replaced by a new instance on each startMonitor and stopped in stopMonitor.
     */
    private LiveFlowReporter mLiveFlowReporter;
    private long qcloudCallBackCount;
}
