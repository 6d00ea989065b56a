/*
 * Process-wide facade over a live-streaming state machine. Each control, query and listener call
 * is forwarded to LiveStateMachine only when one exists; otherwise it does nothing or returns a
 * default. initStateMachine must run first: it validates the host's ILiveSdk and captures its
 * report sink. setup then stores the session configuration and runs the machine's setup. destroy
 * clears most session fields and tears the machine down, so initStateMachine is needed again. The
 * class also holds the cloud pusher instance and whether the stream comes from the camera or the
 * screen.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.LiveStatusConstant;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.rtmp.TXLivePusher;

import java.nio.ByteBuffer;

public class LiveManager {
    public String TAG = "LiveManager";
    public LiveInfo liveInfo;

    /**
     * setup overwrites this value and passes it on to the machine; destroy does not reset it.
     */
    public int mediaProduceType = 1; //1:sdk产生推流数据 2：给腾讯云推流模式
    private LiveStateMachine mStateMachine;

    public static final int CAMERA_PUSH_STREAM_TYPE = 1;
    public static final int SCREEN_PUSH_STREAM_TYPE = 0;

    public static final int Whiten_LEVEL = 4;
    public static final int BEAUTY_LEVEL = 4;

    private String gameId;
    private ILiveReport liveReport;
    private ILiveSdk liveSdk;
    public IMediaEvent mediaEvent;

    private TXLivePusher mTXLivePusher;

    /**
     * Public counters that are neither updated nor reset by destroy in this class.
     */
    public int mNetBusyCnt = 0;
    public int mNetSpeedTestCnt = 0;

    private int mPushStreamType = SCREEN_PUSH_STREAM_TYPE;

    private IPCApolloEvent apolloEvent;

    /**
     * Holder idiom: the JVM builds the single instance on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        private static final LiveManager instance = new LiveManager();
    }

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        return Holder.instance;
    }

    public String getGameId() {
        return gameId;
    }

    public ILiveReport getLiveReport() {
        return liveReport;
    }

    public ILiveSdk getLiveSdk() {
        return liveSdk;
    }

    public void setIPCApolloEvent(IPCApolloEvent ev) {
        apolloEvent = ev;
    }

    public IPCApolloEvent getApolloEvent() {
        return apolloEvent;
    }

    /**
     * mediaProduceType, the Apollo event and the network counters keep their values; gameId
     * becomes an empty string, not null. Afterwards every forwarding method is a no-op until
     * initStateMachine runs again.
     */
    public void destroy() {
        this.gameId = "";
        this.mPushStreamType = SCREEN_PUSH_STREAM_TYPE;
        this.liveInfo = null;
        this.liveReport = null;
        this.liveSdk = null;
        this.mediaEvent = null;
        this.mTXLivePusher = null;
        if (mStateMachine != null) {
            mStateMachine.destroy();
            mStateMachine = null;
        }
    }

    /**
     * Throws NullPointerException for a null liveSdk, a null or empty game id, or a null report
     * sink. The game id is only checked here; setup later stores its own gameId argument.
     */
    public void initStateMachine(Context context, ILiveSdk liveSdk) {
        if(liveSdk == null) throw new NullPointerException("liveSdk is null");
        this.liveSdk = liveSdk;
        if(TextUtils.isEmpty(liveSdk.getGameId())) throw new NullPointerException("gameId is null");
        liveReport = liveSdk.getLiveReportListener();
        // The machine keeps the report sink that it finds here, so it is created after the sink.
        mStateMachine = new LiveStateMachine(context);
        if (liveReport == null) {
            throw new NullPointerException("liveReport is null");
        }
    }

    /**
     * 设置直播配置
     */
    public int setup(int mediaProduceType, LiveInfo liveInfo, String gameId, IMediaEvent mediaEvent) {
        // Returns -1 and stores nothing if no machine exists or liveInfo is null. mediaEvent and
        // gameId are not checked and may be null.
        if (mStateMachine == null || liveInfo == null) {
            return -1;
        }
        // These stay stored even if the machine's setup returns a failure code.
        this.mediaProduceType = mediaProduceType;
        this.liveInfo = liveInfo;
        this.mediaEvent = mediaEvent;
        this.gameId = gameId;
        return mStateMachine.setup(mediaProduceType);
    }

    /**
     * 开始直播
     */
    public void start(ApplyLive liveInfo) {
        if (mStateMachine != null) {
            // The start report is sent after the delegated call and only when a machine exists; it
            // uses liveReport, which a completed initStateMachine leaves non-null.
            mStateMachine.start(liveInfo);
            liveReport.reportEvent(new ReportFields("14010201"));
        }
    }

    /**
     * 继续直播
     */
    public void resume() {
        if (mStateMachine != null) {
            mStateMachine.resume();
        }
    }

    /**
     * 暂停直播
     */
    public void pause() {
        if (mStateMachine != null) {
            mStateMachine.pause();
        }
    }

    /**
     * 停止直播
     */
    public void stop() {
        if (mStateMachine != null) {
            mStateMachine.stop();
            // As in start, the stop report follows the delegated call.
            liveReport.reportEvent(new ReportFields("14010301"));
        }
    }

    /**
     * 直播静音
     *
     * @param isMute true 静音，false 取消静音
     */
    public void setMute(boolean isMute) {
        if (mStateMachine != null) {
            mStateMachine.setMute(isMute);
        }
    }

    /**
     * 重置分辨率
     */
    public boolean reset(int captureWidth, int captureHeight) {
        if (mStateMachine != null) {
            // Returns the machine's result for the new capture size, or false when no machine
            // exists.
            return mStateMachine.reset(captureWidth, captureHeight);
        }
        return false;
    }

    /**
     * 销毁分辨率，重新编码需要
     */
    public void tearDown() {
        if (mStateMachine != null) {
            mStateMachine.tearDown();
        }
    }

    /**
     * 刷新截屏数据
     */
    public void frameUpdated() {
        if (mStateMachine != null) {
            mStateMachine.frameUpdated();
        }
    }

    /**
     * 编码桌面采集的声音数据
     */
    public void sendAudioData(ByteBuffer byteBuf) {
        if (mStateMachine != null) {
            mStateMachine.sendAudioData(byteBuf);
        }
    }

    /**
     * 获取直播状态
     *
     * @return 直播状态
     */
    public int getLiveState() {
        if (mStateMachine != null) {
            return mStateMachine.getLiveState();
        }
        // Without a machine this is UNKNOWN_STATE, not UNINIT_STATE.
        return LiveStatusConstant.UNKNOWN_STATE;
    }

    public int getErrorCode() {
        if (mStateMachine != null) {
            return mStateMachine.getErrorCode();
        }
        // 0 when no machine exists.
        return 0;
    }

    /**
     * 设置直播状态监听
     *
     * @param onLiveStatusChangedListener 监听
     */
    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener onLiveStatusChangedListener) {
        // Nothing is stored here, so a listener set before initStateMachine is lost, and a machine
        // created later does not get it from this call.
        if (mStateMachine != null) {
            mStateMachine.setOnLiveStatusChangedListener(onLiveStatusChangedListener);
        }
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener listener) {
        if (mStateMachine != null) {
            mStateMachine.setErrorCodeTypeListener(listener);
        }
    }

    public void setErrorCodeListener(ErrorCodeListener listener) {
        if (mStateMachine != null) {
            mStateMachine.setErrorCodeListener(listener);
        }
    }

    public TXLivePusher createTXLivePusher(Context context) {
        // Each call builds a new pusher and replaces the held one without calling anything on it.
        mTXLivePusher = new TXLivePusher(context);
        return mTXLivePusher;
    }

    /**
     * Only logs and drops the reference; nothing is called on the pusher itself.
     */
    public void destroyTXLivePusher() {
        if (mTXLivePusher != null) {
            LiveLog.d(TAG, "destroyTXLivePusher");
            mTXLivePusher = null;
        }
    }

    public TXLivePusher getTXLivePusher() {
        return mTXLivePusher;
    }

    public boolean isCameraLive() {
        LiveLog.d(TAG, "isCameraLive=" + (CAMERA_PUSH_STREAM_TYPE == mPushStreamType));
        // True only when the type equals CAMERA_PUSH_STREAM_TYPE (1); any other value, unknown
        // ones included, counts as not camera.
        return (CAMERA_PUSH_STREAM_TYPE == mPushStreamType);
    }

    public void setPushStreamType(int type) {
        LiveLog.d(TAG, "setPushStreamType type=" + type);
        // Any int is accepted without checking; destroy resets it to SCREEN_PUSH_STREAM_TYPE.
        mPushStreamType = type;
    }

    /**
     * 返回推流类别
     */
    public int getPushStreamType() {
        return mPushStreamType;
    }
}
