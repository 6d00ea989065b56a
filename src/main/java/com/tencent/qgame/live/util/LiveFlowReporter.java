/*
 * Reports the current push-flow statistics on a repeating timer. Each tick reads the latest report
 * item, count and uid from the LiveMonitor singleton and sends them through ReportFlow. The
 * integer the report returns is fed back into setInterval, which lets the reply restart the timer
 * at a new period or stop it. mSubscription is the only running state: start creates it, stop
 * clears it, and isRunning tests it.
 */
package com.tencent.qgame.live.util;

import com.tencent.qgame.live.domain.interactor.ReportFlow;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 直播状态信息上报
 */

public class LiveFlowReporter {

    public static String TAG = "LiveFlowReporter";

    /**
     * Period in seconds. It is 0 until start(int) or setInterval sets it.
     */
    private int mInterval;
    private Subscription mSubscription;
    /**
     * Lower bound in seconds that start(int) applies to any requested period.
     */
    private static final int MIN_INTERVAL = 2;

    /**
     * Running means a timer subscription exists and has not been unsubscribed, whether by stop or
     * by the Rx chain ending.
     */
    public boolean isRunning() {
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }

    public void start() {
        // Reuses the last stored period. If nothing was ever set, that is 0, which start(int)
        // raises to 2.
        start(mInterval);
    }

    public void start(int interval) {
        // If a timer is already running, the call does nothing and the argument is ignored.
        if (!isRunning()) {
            // Clamps the period: 0 or -1 becomes 2, and 5 stays 5.
            mInterval = interval <= MIN_INTERVAL ? MIN_INTERVAL : interval;
            // Observable.interval emits its first tick after one full period and then one every
            // period, on a new thread. The callbacks below therefore run off the caller's thread.
            mSubscription = Observable.interval(mInterval, TimeUnit.SECONDS, Schedulers.newThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {
                            LiveLog.d(TAG, "onCompleted() called");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LiveLog.d(TAG, "onError() called with: e = [" + e + "]");
                        }

                        @Override
                        public void onNext(Long aLong) {
                            LiveLog.d(TAG, "onNext() called with: aLong = [" + aLong + "]");
                            // A tick with no report item is skipped, but the timer keeps running
                            // and tries again on the next tick.
                            if (null == LiveMonitor.getInstance().mSPushFlowReportItem) {
                                LiveLog.d(TAG, "null == LiveMonitor.getInstance().mSPushFlowReportItem");
                                //先返回, 等有数据再上报
                                return;
                            } else {
                                SPushFlowReportItem item = LiveMonitor.getInstance().mSPushFlowReportItem;
                                int count = LiveMonitor.getInstance().mFlowReportCount;
                                // A null or non-numeric currentUid throws here. RxJava's safe
                                // subscriber turns that into onError and unsubscribes, so
                                // isRunning becomes false and reporting stops.
                                Long uid = Long.parseLong(LiveMonitor.getInstance().currentUid);
                                ReportFlow reportFlow = new ReportFlow(item, count, uid);
                                LiveLog.d(TAG, "ui:", item.ui, ", count:", count,
                                        ", uid:", uid,
                                        ", adjust_strategy:", item.adjust_strategy,
                                        ", speed:", item.speed,
                                        ", ibr:", item.ibr,
                                        ", current_bitrate:", item.current_bitrate,
                                        ", init_resolution:", item.init_resolution,
                                        ", current_resolution:", item.current_resolution,
                                        ", video_rate:", item.video_rate,
                                        ", audio_rate:", item.audio_rate,
                                        ", fps:", item.fps,
                                        ", que:", item.que,
                                        ", jit:", item.jit,
                                        ", drp:", item.drp,
                                        ", server_ip:", item.server_ip,
                                        ", maxbr:", item.maxbr,
                                        ", minbr:", item.minbr,
                                        ", av:", item.av,
                                        ", md:", item.md,
                                        ", cn:", item.cn,
                                        ", pid:", item.pid,
                                        ", sid:", item.sid,
                                        ", sr:", item.sr,
                                        ", egame_id:", item.egame_id,
                                        ", app_cpu:", item.app_cpu,
                                        ", sys_cpu:", item.sys_cpu,
                                        ", pss:", item.pss,
                                        ", memory:", item.memory,
                                        ", temperature:", item.temperature,
                                        ", push_url:", item.push_url,
                                        ", sdk:", item.sdk,
                                        ", init_fps:", item.init_fps
                                );
                                // The report's result drives the period: its onNext value goes
                                // straight into setInterval, while a failure is only logged and
                                // leaves the timer as it was.
                                reportFlow.execute()
                                        .subscribe(new Subscriber<Integer>() {
                                            @Override
                                            public void onCompleted() {
                                                LiveLog.d(TAG, "report...onCompleted");
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (e != null) {
                                                    LiveLog.d(TAG, "report...error=", e.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onNext(Integer aLong) {
                                                LiveLog.d(TAG, "report...onNext:", aLong);
                                                // Running at 2 s, a reply of 10 restarts the timer
                                                // at 10 s, a reply of -1 stops it, and a reply of 0
                                                // or 1 is only logged.
                                                setInterval(aLong);
                                            }
                                        });
                            }
                        }
                    });

            LiveLog.d(TAG, "start() called with: interval = [" + mInterval + "]");
        }
    }

    public void stop() {

        if (isRunning()) {
            // Unsubscribing stops further ticks. Setting the field to null then makes isRunning
            // false without depending on the subscription state.
            mSubscription.unsubscribe();
            mSubscription = null;
            LiveLog.d(TAG, "stop() called");
        }
    }

    /**
     * When stopped, the value is stored unclamped, even if it is negative. The next start() clamps
     * it, so a stored -1 later starts at 2 s.
     */
    public void setInterval(int interval) {
        if (isRunning()) {

            // A restart is needed because Observable.interval cannot change its period. The new
            // timer's first tick comes a full new period after this call.
            if (interval != mInterval && interval >= MIN_INTERVAL) {
                LiveLog.d(TAG, "setInterval() called with: interval = [" + interval + "]");
                stop();
                start(interval);
            } else {
                LiveLog.d(TAG, "Current interval=" + mInterval + ", not need changed to " + interval);
                // Only a negative value stops the timer. An equal value, or 0 or 1, keeps the
                // current period.
                if (interval < 0) {
                    stop();
                }
            }
        } else {
            mInterval = interval;
        }
    }
}
