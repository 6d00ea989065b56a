/*
 * Coordinates at most one video and one audio MediaProducer feeding a single output. prepare,
 * startMixing and stopMixing fan out to whichever producers registered through addMediaProducer.
 * Each producer reports its own start and stop through the synchronized start and stop counters.
 * The mixer counts as started only once every registered producer has started; at that point
 * onStarted runs and waiting threads are woken. Subclasses supply the track, sample-writing and
 * start/stop hooks.
 */
package com.tencent.qgame.live.media;

import android.media.MediaFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频编辑器，集合音、视频的编码器
 */
public abstract class MediaMixer {
    private static final boolean DEBUG = true;
    private static final String TAG = "MediaMixer";
    /**
     * start increments this count and stop decrements it, and both compare it with mProducerCount
     * to detect when every producer is running or none is.
     */
    private int mStartedCount = 0;//混音器开始成功计数
    private int mProducerCount = 0;//混音器生产计数
    private boolean mIsStarted = false;//混音器是否启动成功
    private MediaProducer mVideoProducer;//视频编码器
    private MediaProducer mAudioProducer;//音频编码器

    /**
     * 设置混音监听，默认不处理
     *
     * @param listener
     */
    public void setMixingListener(QCloudLiveMediaMixer.LiveMediaMixingListener listener) {
    }

    /**
     * 混音前的准备，初始化各个编码器
     *
     * @throws Exception
     */
    public void prepare() throws Exception {
        // Video is prepared before audio. A failed prepare throws IOException, and when video
        // fails, audio is never prepared.
        if (mVideoProducer != null) {
            if (mVideoProducer.prepare()) {
                mVideoProducer.doPrepared();
            } else {
                throw new IOException("视频采集功能初始化失败");
            }
        }
        if (mAudioProducer != null) {
            if (mAudioProducer.prepare()) {
                mAudioProducer.doPrepared();
            } else {
                throw new IOException("音频采集功能初始化失败");
            }
        }
        if (DEBUG) {
            LiveLog.d(TAG, "MediaMixer prepared");
        }
    }

    /**
     * 开始混音
     */
    public void startMixing() {
        if (mVideoProducer != null) {
            mVideoProducer.start();
        }
        if (mAudioProducer != null) {
            mAudioProducer.start();
        }
        if (DEBUG) {
            LiveLog.d(TAG, "MediaMixer start...");
        }
    }

    /**
     * 结束混音，执行各个编码器的stop方法
     */
    public void stopMixing() {
        // Audio is stopped before video, the reverse of the start order.
        if (mAudioProducer != null) {
            mAudioProducer.stop();
        }
        if (mVideoProducer != null) {
            mVideoProducer.stop();
        }
    }

    /**
     * 是否混音
     *
     * @return
     */
    public final synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * 添加编码器对象
     *
     * @param mediaProducer 音视频编码器
     */
    /*package*/
    void addMediaProducer(final MediaProducer mediaProducer) {
        if (mediaProducer != null) {
            if (MediaProducer.MediaProducerType.VIDEO_PRODUCER == mediaProducer.getType()) {
                if (mVideoProducer != null) {
                    throw new IllegalArgumentException("Video encoder already added.");
                }
                mVideoProducer = mediaProducer;
            } else {
                if (mAudioProducer != null) {
                    throw new IllegalArgumentException("Audio encoder already added.");
                }
                mAudioProducer = mediaProducer;
            }
            // The count is recomputed from the fields rather than incremented, so it stays 0, 1 or
            // 2. A null producer is ignored, and a second producer of the same type throws.
            mProducerCount = (mVideoProducer != null ? 1 : 0) + (mAudioProducer != null ? 1 : 0);
        }
    }

    /**
     * 添加媒体流
     *
     * @param format 媒体格式
     * @return 轨道索引
     */
    public abstract int addTrack(final MediaFormat format);

    /**
     * 混音器启动时回调
     */
    protected abstract void onStarted();

    /**
     * 混音器停止时回调
     */
    protected abstract void onStopped();

    /**
     * 编码器调用，写入媒体数据
     *
     * @param trackIndex 轨道索引
     * @param byteBuf 媒体数据
     * @param bufferInfo 媒体数据信息
     */
    public abstract void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final Object bufferInfo);

    /**
     * 编码器启动计数，全部编码器启动后混音器启动
     *
     * @return 混音器是否已启动
     */
    public synchronized boolean start() {
        mStartedCount++;
        if (DEBUG) {
            LiveLog.v(TAG, "After Start():mStartedCount=", mStartedCount);
        }
        // Example: with both producers registered, the first start brings the count to 1 and
        // returns false. The second brings it to 2, so onStarted runs and notifyAll wakes
        // producers waiting in startMediaMixer. With no producers registered, the mixer never
        // starts.
        if ((mProducerCount > 0) && (mStartedCount == mProducerCount)) {
            mIsStarted = true;
            onStarted();
            notifyAll();
            if (DEBUG) {
                LiveLog.v(TAG, "MediaMixer started.");
            }
        }
        return mIsStarted;
    }

    /**
     * 结束混音
     */
    public synchronized void stop() {
        mStartedCount--;
        if (DEBUG) {
            LiveLog.v(TAG, "After Stop():mStartedCount=", mStartedCount);
        }
        // The mixer stops when the count returns to 0, so with two producers onStopped runs on the
        // second stop.
        if ((mProducerCount > 0) && (mStartedCount == 0)) {
            mIsStarted = false;
            onStopped();
            if (DEBUG) {
                LiveLog.v(TAG, "MediaMixer stopped.");
            }
        }
    }

}
