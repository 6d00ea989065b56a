/*
 * Base for a media source that feeds data into a MediaMixer. The two-argument constructor
 * registers the producer with the mixer, keeps the mixer only through a weak reference, and stores
 * a required listener told of prepare and release. Subclasses implement prepare, getType and
 * doProduce. The helpers add a track, write samples under the stored track index, and start or
 * stop the mixer, where startMediaMixer blocks until every registered producer has started. pause
 * and resume only flip a volatile flag.
 */
package com.tencent.qgame.live.media;

import android.media.MediaFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * mediaMixer 媒体采集类 内置生产枚举类型
 */
public abstract class MediaProducer {
    static final boolean DEBUG = true;
    static final String TAG = "MediaProducer";
    /**
     * The reference is weak so a producer does not keep its mixer alive. It is null after the
     * no-argument constructor, which makes the mixer helpers no-ops or return track index 0.
     */
    WeakReference<MediaMixer> mWeakMixer;
    /**
     * addTrackToMixer sets this index, and every writeProducedDataToMixer call uses it.
     */
    protected int mTrackIndex;
    private MediaProducerListener mListener;
    private volatile boolean mIsPaused;//是否暂停

    /**
     * MediaProducer生产者监听器
     */
    public interface MediaProducerListener {

        /**
         * 生产者准备完成时回调
         *
         * @param producer MediaProducer 生产者
         */
        void onProducePrepared(final MediaProducer producer);

        /**
         * 生产停止时回调
         *
         * @param producer MediaProducer 生产者
         */
        void onProduceStopped(final MediaProducer producer);
    }

    public enum MediaProducerType {

        VIDEO_PRODUCER,//视频
        AUDIO_PRODUCER;//音频

    }

    /**
     * 空的构造器
     */
    public MediaProducer() {

    }

    /**
     * @param mediaMixer 媒体混音器
     */
    public MediaProducer(final MediaMixer mediaMixer, final MediaProducerListener listener) {
        mWeakMixer = new WeakReference<>(mediaMixer);
        // A null mixer fails on this call, and registering a second producer of the same type
        // throws IllegalArgumentException.
        mediaMixer.addMediaProducer(this);
        if (listener == null) {
            throw new NullPointerException("MediaEncoderListener is null");
        }
        mListener = listener;
    }

    /**
     * 准备生产者
     *
     * @return 是否准备成功
     * @throws Exception 准备错误
     */
    protected abstract boolean prepare() throws Exception;

    /**
     * @return MediaProducerType
     */
    public abstract MediaProducerType getType();

    protected String myName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 默认不处理
     *
     * @return false
     */
    public boolean frameAvailableSoon() {
        return false;
    }

    void doPrepared() {
        if (DEBUG) {
            LiveLog.i(TAG, this.getClass().getSimpleName(), " was prepared");
        }
        if (mListener != null) {
            // Listener exceptions are caught and logged, so a failing callback cannot abort
            // MediaMixer.prepare.
            try {
                mListener.onProducePrepared(this);
            } catch (final Exception e) {
                if (DEBUG) {
                    LiveLog.e(TAG, "prepare:", e);
                }
            }
        }
    }

    /**
     * 生产开始
     */
    public void start() {
        if (DEBUG) {
            LiveLog.v(TAG, "Start producer:", this.getClass().getSimpleName());
        }
    }

    public void stop() {
        if (DEBUG) {
            LiveLog.v(TAG, "Stop producer:", this.getClass().getSimpleName());
        }
    }

    /**
     * 释放 生产释放
     */
    protected void release() {
        if (DEBUG) {
            LiveLog.d(TAG, "release:", this.getClass().getSimpleName());
        }
        // Like doPrepared, this swallows listener exceptions so cleanup continues.
        try {
            if (mListener != null) {
                mListener.onProduceStopped(this);
            }
        } catch (final Exception e) {
            if (DEBUG) {
                LiveLog.e(TAG, "failed onProduceStopped", e);
            }
        }
    }

    /**
     * mediaMixer start
     * sync mediaMixer
     *
     * @throws InterruptedException 线程中断异常
     */
    protected void startMediaMixer() throws InterruptedException {
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            // mixer.start counts this producer, and a false result means other producers are still
            // pending. This thread then waits on the mixer's monitor, rechecking every 100 ms,
            // until the last start calls notifyAll. An interrupt ends the wait by throwing
            // InterruptedException to the caller.
            if ((mixer != null) && !mixer.start()) {
                // 其他生产者尚未启动，等待混音器启动
                synchronized (mixer) {
                    while (!mixer.isStarted()) {
                        mixer.wait(100);
                    }
                }
            }
            if (DEBUG) {
                LiveLog.d(TAG, this.getClass().getSimpleName(), " startMediaMixer()");
            }
        }
    }

    /**
     * mediaMixer stop
     */
    protected void stopMediaMixer() {
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            if (mixer != null) {
                // Each producer stop decrements the mixer's count, and the mixer's onStopped fires
                // only on the last one.
                mixer.stop();
                if (DEBUG) {
                    LiveLog.d(TAG, this.getClass().getSimpleName(), " stopMediaMixer()");
                }
            } else {
                if (DEBUG) {
                    LiveLog.w(TAG, this.getClass().getSimpleName(), " has no mixer!");
                }
            }
        }
    }

    /**
     * 添加到mediaMixer
     *
     * @param format 媒体格式
     * @return 轨道索引
     */
    protected int addTrackToMixer(final MediaFormat format) {
        // A mixer that has been garbage-collected throws IllegalStateException, while a producer
        // built without a mixer gets track index 0.
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            if (mixer != null) {
                if (DEBUG) {
                    LiveLog.d(TAG, this.getClass().getSimpleName(), " addTrackToMixer()");
                }
                mTrackIndex = mixer.addTrack(format);
                return mTrackIndex;
            } else {
                throw new IllegalStateException("Mixer is unexpectedly null!");
            }
        }
        return 0;
    }

    /**
     * 将数据写入混音器
     *
     * @param bufferData 媒体数据
     * @param bufferInfo 媒体数据信息
     */
    protected void writeProducedDataToMixer(final ByteBuffer bufferData, final Object bufferInfo) {
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            if (mixer != null) {
                // Data is written under the index recorded by addTrackToMixer, so that method must
                // run first for this producer's data to reach its own track.
                mixer.writeSampleData(mTrackIndex, bufferData, bufferInfo);
            } else {
                throw new IllegalStateException("Mixer is unexpectedly null!");
            }
        }
    }

    /**
     * 外部停止信号
     */
    protected void signalEndOfInputStream() {
        if (DEBUG) {
            LiveLog.d(TAG, this.getClass().getSimpleName(), " sending EOS to stop stream");
        }
    }

    /**
     * media生产消费原始数据
     *
     * @param rawData 原始数据
     * @param lengthOfRead 原始数据长度
     * @param inputInfo 媒体信息
     */
    public final void rawDataToProduce(final ByteBuffer rawData, final int lengthOfRead, final Object inputInfo) {
        // doProduce runs first, then frameAvailableSoon, which does nothing and returns false
        // unless a subclass overrides it.
        doProduce(rawData, lengthOfRead, inputInfo);
        frameAvailableSoon();
    }

    protected abstract void doProduce(final ByteBuffer rawData, final int lengthOfRead, final Object inputInfo);

    /**
     * 返回以微秒为单位的单调时钟时间
     *
     * @return PTS <BR> nanotime() / 1000.
     */
    protected long getPTSUs() {
        // Integer division truncates, so 1,234,567 ns becomes 1,234 us. The values are meaningful
        // only relative to each other, not as wall-clock time.
        final long result = System.nanoTime() / 1000L;
        return result;
    }

    public MediaMixer getMediaMixer() {
        return mWeakMixer.get();
    }


    /**
     * 暂停和恢复
     */
    public void pause() {
        // This only sets the flag, so subclasses must check isPaused themselves. Because the field
        // is volatile, the change is visible across threads.
        mIsPaused = true;
    }

    public void resume() {
        mIsPaused = false;
    }

    /**
     * hasPaused
     *
     * @return 是否暂停
     */
    public boolean isPaused() {
        return mIsPaused;
    }
}
