/*
 * Turns RGB screen frames into I420 and feeds them to the MediaMixer as a video/avc track at a
 * fixed frame rate, all on its own HandlerThread. doProduce only records the latest buffer and
 * FrameFormat; the first frame starts a self-rescheduling MSG_FRAME_AVAILABLE loop that encodes a
 * new frame or, when none arrived, resends the last YUV data with a fresh timestamp. pause
 * switches to a MSG_PAUSED_FRAME loop that sends the prepared privacy image, resume restarts the
 * frame loop, and stop clears the queue and releases the mixer.
 */
package com.tencent.qgame.live.media.video;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.WeakReferenceHandler;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;
import java.util.Locale;

public class RawVideoRecorder extends MediaProducer implements Handler.Callback {

    private static final String TAG = "RawVideoRecorder";

    protected static final int MSG_START_RECORDING = 1;
    protected static final int MSG_STOP_RECORDING = 2;
    protected static final int MSG_FRAME_AVAILABLE = 3;
    protected static final int MSG_PAUSED_FRAME = 4;
    protected static final int MSG_RESUME_FRAME = 5;

    private static final String VIDEO_MIME = "video/avc";

    final HandlerThread mThread;
    private Handler mHandler;

    /**
     * Holds a reference to the producer's latest buffer, not a copy of it.
     */
    private ByteBuffer mBufferCopy;
    private ByteBuffer mYUVBuffer;
    /**
     * Volatile because doProduce reads it on the caller's thread while the handler thread sets it.
     */
    private volatile boolean mIsCapturing;
    private boolean mMixerStarted;
    /**
     * The format object passed in by the producer; MediaProjectionGrabber reuses one instance and
     * clears produced for each new frame.
     */
    ScreenGrabber.FrameFormat mFrameFormat;

    /**
     * Null until the first timestamp of a session; start resets it.
     */
    private Long mStartTime;
    private long mPrevPTS;

    /**
     * Milliseconds between output frames; the constructor derives it from the configured frame
     * rate.
     */
    private int mFrameInterval = 50;
    private int mPausedInterval = mFrameInterval * 2;
    private int mRepeatFrameCount;

    public IMediaEvent mediaEvent;

    /**
     * previous frame data for paused
     */
    private volatile ByteBuffer mPausedBuffer;

    /**
     * For example, a liveFrameRate of 30 gives a 33 ms frame interval and a 49 ms paused interval,
     * and any rate above 62 is clamped to 16 ms. The handler runs on the worker looper with this
     * class as its callback, so every message is handled in handleMessage on that thread.
     */
    public RawVideoRecorder(MediaMixer mixer, MediaProducerListener listener) {
        super(mixer, listener);

        ModelConfig mModelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId(), LiveSdkManager.getInstance().getApplication().getApplicationContext());
        mFrameInterval = 1000 / mModelConfig.liveFrameRate;
        if (mFrameInterval < 16) {
            mFrameInterval = 16;
        }
        mPausedInterval = (int) (mFrameInterval * 1.5f);

        // Create background looper
        mThread = new HandlerThread(myName());
        // Get it started; getLooper() blocks until it is ready
        mThread.start();
        mHandler = new WeakReferenceHandler(mThread.getLooper(), this);
        mediaEvent = LiveManager.getInstance().mediaEvent;
    }

    /**
     * Clears the buffers so the next session sizes them from its own frame dimensions, then
     * registers a video/avc track with the mixer.
     */
    @Override
    protected boolean prepare() throws Exception {
        mPausedBuffer = null;
        mYUVBuffer = null;
        mBufferCopy = null;
        mMixerStarted = false;
        MediaFormat videoFormat = new MediaFormat();
        videoFormat.setString(MediaFormat.KEY_MIME, VIDEO_MIME);
        addTrackToMixer(videoFormat);
        return true;
    }

    @Override
    public MediaProducerType getType() {
        return MediaProducerType.VIDEO_PRODUCER;
    }

    /**
     * Returns milliseconds since the session's first call, which itself returns 0. Later values
     * are forced to rise strictly; two calls in the same millisecond after 40 give 40 and then 41.
     */
    @Override
    protected long getPTSUs() {
        long result = 0L;
        if (mStartTime == null) {
            mPrevPTS = 0L;
            mStartTime = SystemClock.uptimeMillis();
        } else {
            result = SystemClock.uptimeMillis() - mStartTime;
            if (result <= mPrevPTS) {
                LiveLog.w(TAG, String.format(Locale.US, "Video PTS %d not increment, fix it to %d", result, mPrevPTS + 1L));
                result = mPrevPTS + 1L;
            }
            mPrevPTS = result;
        }
        return result;
    }

    /**
     * Resetting mStartTime makes the next timestamp restart at 0; the mixer itself is started on
     * the worker thread.
     */
    @Override
    public void start() {
        super.start();
        mStartTime = null;
        Message msg = Message.obtain(mHandler, MSG_START_RECORDING);
        msg.sendToTarget();
    }

    /**
     * The stop message runs after messages already queued, then clears whatever remains.
     */
    @Override
    public void stop() {
        super.stop();
        mHandler.sendEmptyMessage(MSG_STOP_RECORDING);
        LiveLog.d(TAG, "send MSG_STOP_RECORDING...");
    }

    /**
     * Stops the mixer only when MSG_START_RECORDING managed to start it.
     */
    @Override
    protected void release() {
        super.release();
        LiveLog.d(TAG, "RawVideoRecorder.release()");
        mIsCapturing = false;

        if (mMixerStarted) {
            stopMediaMixer();
        }
    }

    /**
     * Frames are ignored until MSG_START_RECORDING has run. The one-time allocation only marks the
     * first frame, which posts the first MSG_FRAME_AVAILABLE; later calls just swap in the newest
     * buffer and format for the running loop to pick up.
     */
    @Override
    protected void doProduce(ByteBuffer buffer, int size, Object info) {
        if (mIsCapturing) {
            mFrameFormat = (ScreenGrabber.FrameFormat) info;
            mFrameFormat.pts = getPTSUs();
            if (mBufferCopy == null) {
                mBufferCopy = ByteBuffer.allocateDirect(buffer.capacity());
                mHandler.sendEmptyMessage(MSG_FRAME_AVAILABLE);
            }
            mBufferCopy = buffer;
        } else {
            LiveLog.w(TAG, "RawVideoProducer not started");
        }
    }

    @Override
    public void pause() {
        super.pause();
        mHandler.sendEmptyMessage(MSG_PAUSED_FRAME);
    }

    @Override
    public void resume() {
        super.resume();
        mHandler.sendEmptyMessage(MSG_RESUME_FRAME);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // mIsCapturing stays true even if starting the mixer is interrupted, with
            // mMixerStarted left false.
            case MSG_START_RECORDING:
                if (!mIsCapturing) {
                    mIsCapturing = true;
                    try {
                        startMediaMixer();
                        mMixerStarted = true;
                    } catch (InterruptedException e) {
                        LiveLog.e(TAG, e.getMessage(), e);
                    }
                }
                break;

            // Removes pending frame and paused messages so neither loop reschedules itself after
            // release.
            case MSG_STOP_RECORDING:
                // We want remove all messages in handler queue
                msg.getTarget().removeCallbacksAndMessages(null);
                LiveLog.d(TAG, "Remove all callbacks and messages");

                if (!mIsCapturing) {
                    LiveLog.d(TAG, getClass().getSimpleName(), " was already stopped");
                    break;
                }
                release();
                break;

            case MSG_FRAME_AVAILABLE:
                if (mIsCapturing && mFrameFormat != null) {

                    if (mYUVBuffer == null) {
                        // I420 needs 1.5 bytes per pixel, e.g. 1280x720 needs 1382400 bytes; sized
                        // once from the first frame format.
                        mYUVBuffer = ByteBuffer.allocateDirect((int) (mFrameFormat.width * mFrameFormat.height * 1.5f + 0.5f));
                    }

                    // While paused the loop does not reschedule, leaving output to the
                    // paused-frame loop.
                    if (!isPaused()) {
                        long start = SystemClock.uptimeMillis();

                        // A frame not yet produced is converted once; if nothing new arrived, the
                        // old YUV data is sent again with a new timestamp.
                        if (!mFrameFormat.produced) {

                            mFrameFormat.produced = true;
                            mRepeatFrameCount = 0;

                            // Format 4 is converted as RGB_565 and format 1 as ARGB; with no
                            // mediaEvent the previous YUV content is written unchanged.
                            if (4 == mFrameFormat.format && mediaEvent != null) {
                                // RGB_565 source
                                mediaEvent.RGB565ToI420(mBufferCopy, mYUVBuffer, mFrameFormat.width, mFrameFormat.height, mFrameFormat.stride, true);
                            } else if (1 == mFrameFormat.format && mediaEvent != null) {
                                mediaEvent.ARGBToI420(mBufferCopy, mYUVBuffer, mFrameFormat.width, mFrameFormat.height, mFrameFormat.stride);
                            } else {
                                LiveLog.w(TAG, "Pixel format ", mFrameFormat.format, " can't supported, should not reach here!!!");
                            }

                            writeProducedDataToMixer(mYUVBuffer, mFrameFormat.pts);
                        } else {
                            // Should just fill pts
                            writeProducedDataToMixer(mYUVBuffer, getPTSUs());

                            // Warns once, on the 61st consecutive repeat.
                            if (mRepeatFrameCount++ == 60) {
                                LiveLog.w(TAG, "Repeat frames too much!");
                            }
                        }

                        long elapsed = SystemClock.uptimeMillis() - start;
                        // Subtracts the time spent so the frame rate holds, e.g. a 33 ms interval
                        // with 10 ms of work reposts after 23 ms; a negative delay runs as soon as
                        // possible.
                        msg.getTarget().sendEmptyMessageDelayed(MSG_FRAME_AVAILABLE, mFrameInterval - elapsed);
                    }
                }
                break;

            case MSG_PAUSED_FRAME:
                // Resends the privacy image every mPausedInterval while paused; the isPaused check
                // ends the loop after resume.
                if (isPaused()) {
                    writeProducedDataToMixer(mPausedBuffer, getPTSUs());
                    msg.getTarget().sendEmptyMessageDelayed(MSG_PAUSED_FRAME, mPausedInterval);
                }
                break;

            // Drops pending paused and frame ticks before starting a single frame loop, so two
            // loops never run at once.
            case MSG_RESUME_FRAME:
                msg.getTarget().removeMessages(MSG_PAUSED_FRAME);
                msg.getTarget().removeMessages(MSG_FRAME_AVAILABLE);
                msg.getTarget().sendEmptyMessage(MSG_FRAME_AVAILABLE);
                break;

            default:
                break;
        }
        return true;
    }

    public boolean isPausedModeInited() {
        return mPausedBuffer != null;
    }

    /**
     * Needs mFrameFormat, so it must follow the first delivered frame. A bitmap of another size is
     * scaled to the frame size, copied at 2 bytes per pixel and converted from RGB_565 to I420;
     * with a null bitmap the buffer is allocated but not filled. It runs only once until prepare
     * clears the buffer.
     */
    public void initPausedMode(Bitmap bitmap) {
        if (mPausedBuffer == null) {
            mPausedBuffer = ByteBuffer.allocateDirect((int) (mFrameFormat.width * mFrameFormat.height * 1.5f + 0.5f));
            if (bitmap != null) {
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mFrameFormat.width * mFrameFormat.height * 2);
                if (bitmap.getWidth() != mFrameFormat.width || bitmap.getHeight() != mFrameFormat.height) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, mFrameFormat.width, mFrameFormat.height, true);
                    LiveLog.d(TAG, "Privacy bitmap size not match so scale it");
                }
                bitmap.copyPixelsToBuffer(byteBuffer);

                // TODO support for RGBA?
                if (mediaEvent != null) {
                    mediaEvent.RGB565ToI420(byteBuffer, mPausedBuffer, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(), false);
                }
                LiveLog.d(TAG, "Create privacy mode YUV buffer");
            }
        }
    }

    public final Handler getHandler() {
        return mHandler;
    }
}
