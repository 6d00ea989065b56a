/*
 * Polls the newest danmaku for each (program id, scenes) pair and delivers them to registered
 * listeners on the main thread. startLoad marks a pair as loading and gives it a fresh token
 * object, then getLatestDanmakus sends a request. On success the result is posted to the main
 * handler, where handleMessage filters it by the static filter type and notifies listeners; the
 * next request follows after the server-given period. On failure a retry is scheduled. stopLoad
 * only clears the status flag, and the loop ends at its next check. Token comparison drops
 * callbacks that belong to an earlier start of the same pair.
 */
package com.tencent.qgame.live.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanmakuLoader implements Handler.Callback {
    private static final String TAG = "DanmakuLoader";

    private static final int MSG_NOTIFY_LATEST_DANMAKUS = 1;

    private static final String KEY_PROGRAM_ID = "key_program_id";
    private static final String KEY_SCENES = "key_scenes";

    public static final int DM_ALL_MSG = 0;
    public static final int DM_GIF_MSG = 1;
    public static final int DM_NOSYS_MSG = 2;

    /**
     * Static, so it is shared across instances; it is read on the main thread at every delivery. A
     * value other than the three DM_ constants makes getAfterFilter drop every danmaku.
     */
    private static volatile int sDanmuFilterType = 0;

    private static final int NET_UNAVAILABLE_RETRY_DELAY = 5; // 网络不可用，轮训消息的时间间隔，单位秒

    /**
     * getInstance is synchronized. destroy sets this back to null, so the next getInstance builds
     * a new loader with the Context it is given.
     */
    protected static DanmakuLoader sInstance;

    private Context mContext;

    /**
     * Bound to the main looper with this class as callback, so handleMessage and listener
     * notification always run on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
    private List<DanmakuLoadListener> mListeners = new ArrayList<DanmakuLoadListener>();

    /**
     * Key from buildStatusKey mapped to true while polling. stopLoad stores false rather than
     * removing the entry.
     */
    private HashMap<String, Boolean> mLoadStatus = new HashMap<String, Boolean>();

    /**
     * One new Object per startLoad, compared by reference, to tell the current loop of a pair from
     * an earlier one.
     */
    private HashMap<String, Object> mLoadTokens = new HashMap<String, Object>();

    private boolean mIsDebug;

    protected DanmakuLoader(Context context) {
        mContext = context;
    }

    public static void setsDanmuFilterType(int filterType) {
        LiveLog.i(TAG, "setsDanmuFilterType, filterType=", filterType);
        sDanmuFilterType = filterType;
    }

    public static synchronized DanmakuLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DanmakuLoader(context);
        }
        return sInstance;
    }

    @SuppressWarnings("unused")
    public void addDanmakuLoadListener(DanmakuLoadListener listener) {
        // Null listeners and duplicates are ignored.
        if (listener != null) {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void removeDanmakuLoadListener(DanmakuLoadListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    /**
     * 开始轮训弹幕
     *
     * @param programId 要获取弹幕的节目id
     * @param scenes    节目场景标识
     * @return true表示启动请求弹幕成功，false表示启动请求弹幕失败
     */
    public synchronized boolean startLoad(String programId, long scenes) {
        boolean result = false;
        LiveLog.i(TAG, "startLoad, pid=", programId, ", scenes=", scenes);
        if (TextUtils.isEmpty(programId)) {
            LiveLog.e(TAG, "startLoad, pid null");
            return false;
        }

        // A pair already loading is refused, so a caller must stopLoad before restarting it. A
        // stopped pair can be started again, and that replaces its token.
        boolean loading = isLoading(programId, scenes);
        if (loading) {
            LiveLog.w(TAG, String.format("startLoad, danmaku for pid(%s) is loading, call stopLoad first", programId));
            return false;
        }
        // The status flag and token must exist before the request, because getLatestDanmakus
        // checks the flag and captures the token.
        mLoadStatus.put(buildStatusKey(programId, scenes), true);
        mLoadTokens.put(buildStatusKey(programId, scenes), new Object());
        getLatestDanmakus(null, programId, scenes);
        result = true;
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY_LATEST_DANMAKUS:
                // Filtering replaces the detail's list in place, so listeners see only the
                // filtered danmaku.
                VideoLatestDanmakus detail = (VideoLatestDanmakus) msg.obj;
                Bundle bundle = msg.getData();
                String pid = bundle.getString(KEY_PROGRAM_ID);
                long scenes = bundle.getLong(KEY_SCENES);

                if (mIsDebug) {
                    LiveLog.d(TAG, "handleMessage, MSG_NOTIFY_LATEST_DANMAKUS, pid=", pid, ", scenes=", scenes, ", detail=", detail);
                }

                // A null detail or an empty pid is dropped without notifying anyone.
                if (detail != null && !TextUtils.isEmpty(pid)) {
                    detail.videoDanmakus = getAfterFilter(detail.videoDanmakus);
                    synchronized (mListeners) {
                        for (DanmakuLoadListener listener : mListeners) {
                            listener.onDanmakuLoaded(pid, scenes, detail);
                        }
                    }
                }

                break;
            default:
                break;
        }
        return false;
    }

    private List<VideoDanmaku> getAfterFilter(List<VideoDanmaku> videoDanmakus) {

        List<VideoDanmaku> videoDanmakusAfterFilter = new ArrayList<>();

        for (int i = 0; i < videoDanmakus.size(); i++) {

            VideoDanmaku videoDanmaku = videoDanmakus.get(i);

            // Example: with DM_NOSYS_MSG and messages of msgType 1, 3 and 8, only the msgType 3
            // message is kept.
            if (DM_GIF_MSG == sDanmuFilterType) {
                // 这是收集gif贴纸的模式，只展示贴纸弹幕（msg_type=7）
                if (7 == videoDanmaku.msgType) {
                    videoDanmakusAfterFilter.add(videoDanmaku);
                }
            } else if (DM_NOSYS_MSG == sDanmuFilterType) {
                // 这是不展示系统公告的模式，过滤掉msg_type=1和8的弹幕
                if (1 != videoDanmaku.msgType && 8 != videoDanmaku.msgType) {
                    videoDanmakusAfterFilter.add(videoDanmaku);
                }
            } else if (sDanmuFilterType == DM_ALL_MSG) {
                // 默认模式，展示所有弹幕
                videoDanmakusAfterFilter.add(videoDanmaku);
            }
        }

        return videoDanmakusAfterFilter;
    }

    /**
     * 获取最新弹幕
     *
     * @param lastDetail 上一次请求到的弹幕信息
     * @param pid        节目id
     * @param scenes     节目场景标识
     */
    private void getLatestDanmakus(final VideoLatestDanmakus lastDetail, final String pid, final long scenes) {
        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, pid=", pid, ", lastDetail=", lastDetail, ", scenes=", scenes);
        }

        if (TextUtils.isEmpty(pid)) {
            LiveLog.w(TAG, "getLatestDanmakus, pid is null");
            return;
        }

        // Checked before every request. Pending timers are never cancelled, but a timer or request
        // from an earlier start of the pair is dropped when it completes.
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "getLatestDanmakus, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }

        // The first request of a loop sends 0. Later requests send the previous response's
        // lastTime as the cursor.
        long lastTime = 0L;

        if (lastDetail != null) {
            lastTime = lastDetail.lastTime;
        }

        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, lastTime=", lastTime);
        }
        final long startTime = System.currentTimeMillis();
        // The token is captured before the request so its callbacks can be matched against the
        // start they belong to.
        final Object token = mLoadTokens.get(buildStatusKey(pid, scenes));

        GetLatestDanmaks danmakuRequest = createGetLatestDanmakus(pid, lastTime, scenes);

        danmakuRequest.execute().subscribe(new Action1<VideoLatestDanmakus>() {
            @Override
            public void call(VideoLatestDanmakus videoLatestDanmakus) {
                long end = System.currentTimeMillis();
                if (mIsDebug) {
                    LiveLog.i(TAG, "get danmaku success, duration", (end - startTime));
                }
                // Drops the result if the pair was restarted or destroy cleared the tokens. A
                // plain stopLoad keeps the token, so an in-flight response still passes this
                // check.
                if (isCurrentLoop(pid, scenes, token)) {
                    handleGetDanmakuSuccess(pid, scenes, videoLatestDanmakus);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                long end = System.currentTimeMillis();
                LiveLog.e(TAG, "get danmaku failed, duration", (end - startTime));
                LiveLog.e(TAG, "get danmaku failed, exception", throwable);
                if (isCurrentLoop(pid, scenes, token)) {
                    handleGetDanmakuFailed(pid, scenes, lastDetail);
                }
            }
        });
    }

    protected GetLatestDanmaks createGetLatestDanmakus(String pid, long lastTime, long scenes) {
        return new GetLatestDanmaks(pid, lastTime, scenes);
    }

    /**
     * 请求最新弹幕成功
     *
     * @param pid    节目id
     * @param scenes 节目场景标识
     * @param detail 最新弹幕
     */
    private void handleGetDanmakuSuccess(final String pid, final long scenes, final VideoLatestDanmakus detail) {
        if (mIsDebug) {
            LiveLog.d(TAG, "handleGetDanmakuSuccess, pid=", pid, ", scenes=", scenes, ", detail=", detail);
        }

        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "handleGetDanmakuSuccess, pid is null");
            return;
        }

        // The message is posted before the loading check. A response that arrives after stopLoad
        // is therefore still delivered once before the loop ends.
        if (detail != null) {
            Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_LATEST_DANMAKUS);
            msg.obj = detail;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PROGRAM_ID, pid);
            bundle.putLong(KEY_SCENES, scenes);
            msg.setData(bundle);
            mMainHandler.sendMessage(msg);
        }

        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "handleGetDanmakuSuccess, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }

        // 延迟m秒后进行下次轮询
        long playPeroid = 0L;
        // The period is in seconds; a null detail or a period of 0 requests again at once.
        // Example: playPeroid 3 schedules the next request 3 s later on the main thread.
        if (detail != null) {
            playPeroid = detail.playPeroid;
        }

        final Object token = mLoadTokens.get(buildStatusKey(pid, scenes));
        if (playPeroid != 0L) {
            Observable.timer(playPeroid, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (isCurrentLoop(pid, scenes, token)) {
                        getLatestDanmakus(detail, pid, scenes);
                    }
                }
            });
        } else {
            // With no delay, the next request starts right away on the current thread, using this
            // detail as the cursor.
            getLatestDanmakus(detail, pid, scenes);
        }
    }

    /**
     * 请求最新弹幕失败
     *
     * @param pid        节目id
     * @param scenes     节目场景标识
     * @param lastDetail 上次请求的弹幕
     */
    private void handleGetDanmakuFailed(final String pid, final long scenes, final VideoLatestDanmakus lastDetail) {
        LiveLog.i(TAG, "handleGetDanmakuFailed, pid=", pid, "scenes=", scenes, ", lastDetail=", lastDetail);

        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "handleGetDanmakuFailed, pid is null");
            return;
        }

        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "handleGetDanmakuFailed, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }
        final Object token = mLoadTokens.get(buildStatusKey(pid, scenes));

        // A null context, as after destroy, counts as network available.
        if (mContext == null || NetworkUtils.isNetworkAvailable(mContext)) {

            // 延迟m秒后进行下次轮询
            long delay = NET_UNAVAILABLE_RETRY_DELAY;
            // Example: a previous period of 10 makes the retry wait 10 s instead of 5.
            if (lastDetail != null && lastDetail.playPeroid != 0L) {
                delay = lastDetail.playPeroid;
            }

            LiveLog.d(TAG, "handleGetDanmakuFailed, network available, delay load for pid:", pid, ", delay:", delay);

            // With no previous detail or a zero period the retry waits NET_UNAVAILABLE_RETRY_DELAY
            // seconds.
            Observable.timer(delay, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (isCurrentLoop(pid, scenes, token)) {
                        // Retries reuse lastDetail, so the lastTime cursor does not advance after
                        // a failure.
                        getLatestDanmakus(lastDetail, pid, scenes);
                    }
                }
            });
        } else { // 无网络
            // 指定5s之后继续检测
            LiveLog.d(TAG, "handleGetDanmakuFailed, network unavailable, delay load for pid:", pid);
            // With no network, the wait is always 5 s, whatever period the server last gave.
            Observable.timer(NET_UNAVAILABLE_RETRY_DELAY, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (isCurrentLoop(pid, scenes, token)) {
                        getLatestDanmakus(lastDetail, pid, scenes);
                    }
                }
            });
        }
    }

    /**
     * Returns false for a pair that was never started; the stored Boolean is unboxed otherwise.
     */
    private boolean isLoading(String programId, long scenes) {
        boolean result = false;
        String key = buildStatusKey(programId, scenes);
        if (mLoadStatus.containsKey(key)) {
            result = mLoadStatus.get(key);
        }
        return result;
    }

    /**
     * Compared by reference. A restart stores a new object and destroy empties the map, so a token
     * captured earlier fails this test.
     */
    private boolean isCurrentLoop(String programId, long scenes, Object token) {
        return token == mLoadTokens.get(buildStatusKey(programId, scenes));
    }

    private String buildStatusKey(String programId, long scenes) {
        // Example: pid "abc" with scenes 2 gives "pid_abc_scenes_2".
        return String.format("pid_%s_scenes_%d", programId, scenes);
    }

    /**
     * 停止轮训弹幕
     *
     * @param programId 节目id
     * @param scenes    节目场景标识
     */
    public synchronized void stopLoad(String programId, long scenes) {
        LiveLog.d(TAG, "stopLoad, pid=", programId, ", scenes=", scenes);
        // The token is left in place, so a request already in flight completes and its result is
        // still delivered once.
        mLoadStatus.put(buildStatusKey(programId, scenes), false);
    }

    /**
     * Timers still pending when this runs will fire, but they fail the token check because the map
     * is empty.
     */
    public void destroy() {
        synchronized (mListeners) {
            mListeners.clear();
        }
        mLoadStatus.clear();
        mLoadTokens.clear();
        mContext = null;
        sInstance = null;
    }

    public interface DanmakuLoadListener {
        /**
         * 弹幕获取回调
         *
         * @param pid    节目id
         * @param scenes 节目场景标识
         * @param detail 获取的弹幕
         */
        void onDanmakuLoaded(String pid, long scenes, VideoLatestDanmakus detail);
    }
}
