/*
 * Drives a native player for HLS and MP4 streams (play types 3 and 4) behind the TXPlayerBase
 * interface. Public controls such as start, stop, pause, resume and seek post runnables to a
 * private HandlerThread, where the matching *Internal methods call the native layer. Native
 * callbacks arrive through static methods that unwrap a WeakReference to the player.
 * postEventFromNative forwards player messages to EventHandler on the main looper, which turns
 * them into onPlayEvent codes and handles end-of-stream and reconnect decisions. MessageHandler
 * runs on the message thread: it reports network status every second, refreshes progress every 500
 * ms and performs reconnects. start must run first because it creates both handlers, so the other
 * controls do nothing before it.
 */
package com.tencent.rtmp.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class TXFFPlayer extends TXPlayerBase {

    private static final String TAG = "TXFFPlayer";
    /**
     * Shared by every instance and only set inside initNativeOnce under the class lock, so
     * native_init runs once per process no matter how many players start.
     */
    private static volatile boolean mIsNativeInitialized = false;

    private native void native_init();

    private native void native_message_loop(Object object);

    /* 传入本对象的弱引用，供jni回调函数使用 */
    private native void native_setup(Object weak_this);

    private native void native_setDataSource(String path, String headers[], String cookies[])
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void native_prepareAsync();

    private native void native_start(String url);

    private native void native_stop();

    private native void native_pause();

    private native void native_seekTo(long msec);

    private native boolean native_isPlaying();
    private native long native_getCurrentPosition();
    private native long native_getDuration();
    public native void native_setVideoSurface(Surface surface);


    private native void native_setLogLevel(int level);
    private native void native_finalize();
    private native int native_check_hls_read_to_eof(String path);

    private native long native_getPropertyLong(int pid, long defaultValue);
    private native float native_getPropertyFloat(int property_id, float default_value);
    private native void native_setOption(int category, String name, String value);
    private native void native_setOption(int category, String name, long value);
    
    private native void native_release();
    
    /* 向native层通知视频宽高和服务器IP */
    private native void native_netStatusNotify(int videoWidth, int videoHeight, String serverIp);

    private native void native_setMute(boolean mute);
    
    /**
     * Ids of native requests that onNativeInvoke recognises; any other id makes it return false.
     */
    private static final int TXAVINJECT_CONCAT_RESOLVE_SEGMENT = 0x10000;
    private static final int TXAVINJECT_DID_TCP_CONNECT = 0x12002;
    /* jni回调函数，TCP连接建立时记录服务器IP */
    private static boolean onNativeInvoke(Object weak_this, int what, Bundle args) {
        // Returns false when the argument is not a WeakReference or the player has been collected.
        // It returns true only for the two recognised ids.
        Log.w(TAG, "onNativeInvoke " + what);
        if (weak_this == null || !(weak_this instanceof WeakReference)) {
            return false;
        }
        TXFFPlayer player = (TXFFPlayer)((WeakReference)weak_this).get();
        if (player == null) {
            return false;
        }
        switch (what) {
            case TXAVINJECT_CONCAT_RESOLVE_SEGMENT:{
                int segmentIndex = args.getInt("segment_index", -1);
                return true;
            } 
            case TXAVINJECT_DID_TCP_CONNECT: {
                // The IP defaults to an empty string when the key is absent. MessageHandler reads
                // it every second and passes it to native_netStatusNotify.
                player.mServerIp = args.getString("ip", "");
                return true;
            } 	
        }
        
        return false;
    }

    /**
     * The `what` codes that native sends through postEventFromNative; EventHandler switches on
     * them.
     */
    private static final int FFP_MSG_FLUSH = 0;
    private static final int FFP_MSG_ERROR = 100;
    private static final int FFP_MSG_PREPARED = 200;
    private static final int FFP_MSG_COMPLETED = 300;
    private static final int FFP_MSG_VIDEO_SIZE_CHANGED = 400;
    private static final int FFP_MSG_SAR_CHANGED = 401;
    private static final int FFP_MSG_VIDEO_RENDERING_START = 402;
    private static final int FFP_MSG_AUDIO_RENDERING_START = 403;
    private static final int FFP_MSG_VIDEO_ROTATION_CHANGED = 404;
    private static final int FFP_MSG_BUFFERING_START = 500;
    private static final int FFP_MSG_BUFFERING_END = 501;
    private static final int FFP_MSG_BUFFERING_UPDATE = 502;
    private static final int FFP_MSG_SEEK_COMPLETE = 600;
    private static final int FFP_MSG_RECEIVED_DATA = 800;

    private static final int FF_LOG_UNKNOWN = 0;
    private static final int FF_LOG_DEFAULT = 1;
    private static final int FF_LOG_VERBOSE = 2;
    private static final int FF_LOG_DEBUG   = 3;
    private static final   int FF_LOG_INFO    = 4;
    private static final   int FF_LOG_WARN    = 5;
    private static final   int FF_LOG_ERROR   = 6;
    private static final   int FF_LOG_FATAL   = 7;
    private static final   int FF_LOG_SILENT  = 8;
    
    // for ffp_set_option_int
    private static final int OPT_CATEGORY_FORMAT = 1;
    private static final int OPT_CATEGORY_CODEC = 2;
    private static final int OPT_CATEGORY_SWS = 3;
    private static final int OPT_CATEGORY_PLAYER = 4;
    
    /**
     * These go to MessageHandler, not EventHandler, so MSG_UPDATE_NET_STATUS reusing the value 100
     * of FFP_MSG_ERROR causes no clash.
     */
    private static final int MSG_UPDATE_NET_STATUS = 100;     //每秒更新一次网络状态信息
    private static final int MSG_RECONNECT = 101;
    private static final int MSG_REFRESH_PROGRESS = 102;

    /**
     * MEDIA_INFO has the same value, 200, as FFP_MSG_PREPARED. After postEventFromNative inspects
     * it, the forwarded message is therefore handled by the PREPARED case.
     */
    private static final int MEDIA_INFO = 200;

    private static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

    private static final int SDL_FCC_RV16 = 0x36315652;
    private static final int SDL_FCC_RV32 = 0x32335652;
    
    private static final int SDL_FCC_YV12 = 0x32315659;
    private static final int SDL_FCC_I420 = 0x30323449;

    protected TextureView mTextureView;
    /**
     * The first texture handed to onSurfaceTextureAvailable is kept here and reused, so a view
     * that is destroyed and recreated can get the same texture back.
     */
    protected SurfaceTexture mSavedSurfaceTexture;
    /**
     * Set when the view destroys its texture; on the next availability the saved texture is
     * reattached to the view instead of a new native surface being made.
     */
    protected boolean mLastTextureDestroyed = false;
    protected boolean mRequestNewAttach = false;
    /**
     * EventHandler drops every message while this is zero.
     */
    private long mNativeMediaPlayer;
    private long mNativeMediaDataSource;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mSarNum = 0;
    private int mSarDen = 0;
    private String mServerIp = "";
    /**
     * Last sampled playback position in ms; MessageHandler uses it to detect jumps between
     * progress ticks.
     */
    private long mPrevProgressTime = 0;
    /**
     * Target in ms of the last seek, or -1 after start or pause. A value of 0 makes resumeInternal
     * restart the stream instead of resuming.
     */
    private long mPrevSeekTime = -1;
    private boolean mMute = false;
    private TXFFPlayer.EventHandler mEventHandler;
    private Handler mMsgHandler = null;
    private HandlerThread mMsgThread = null;
    
    
    /* 在主线程处理native层发来的播放消息 */
    private static final class EventHandler extends Handler {
        private final WeakReference<TXFFPlayer> playerRef;

        public EventHandler(TXFFPlayer mp, Looper looper) {
            super(looper);
            playerRef = new WeakReference<TXFFPlayer>(mp);
        }

        @Override
        public final void handleMessage(Message msg) {
            final TXFFPlayer player = playerRef.get();
            // Messages can still be queued after the player is gone or its native handle is zero;
            // they are logged and discarded.
            if (player == null || player.mNativeMediaPlayer == 0) {
                Log.w(TAG, "TXFFPlayer went away with unhandled events");
                return;
            }

            switch (msg.what) {
                case FFP_MSG_ERROR:{
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    Bundle event = new Bundle();
                    // arg1 carries the native error code, which getErrorMsg turns into the
                    // description text.
                    event.putString("EVT_DESCRIPTION", "视频播放发生错误(" + player.getErrorMsg(msg.arg1) + ")");
                    player.onPlayEvent(-2301, event);
                    return;}
                case FFP_MSG_PREPARED: {
                        // This flag, not only native_isPlaying, makes isPlaying true, and it gates
                        // progress refresh in MessageHandler.
                        player.mIsPlaying = true;
                        Bundle event = new Bundle();
                        event.putString("EVT_DESCRIPTION", "视频播放开始");
                        player.onPlayEvent(2004, event);
                        return;}
                case FFP_MSG_COMPLETED:{
                    // Completion within one second of the duration counts as a normal end. For
                    // example, position 59500 and duration 60000 give 60500 > 60000, so event 2006
                    // fires.
                    if (player.native_getCurrentPosition() + 1000 > player.native_getDuration()) {
                        Bundle e = new Bundle();
                        e.putString("EVT_DESCRIPTION", "视频播放结束");
                        player.onPlayEvent(2006, e);
                    } else {
                        // For a play type 3 stream that stopped early,
                        // native_check_hls_read_to_eof returning 1 still counts as a normal end.
                        // Any other early completion is treated as a dropped connection.
                        if (player.mPlayType == 3 && player.native_check_hls_read_to_eof(player.mPlayUrl) == 1) {
                        	//HLS已读到文件尾，按播放结束处理
                            Bundle e = new Bundle();
                            e.putString("EVT_DESCRIPTION", "视频播放结束");
                            player.onPlayEvent(2006, e);
                        } else {
                        	//重试次数未用尽，延时执行重连
                            if (player.mConnectRetryLeftCount > 0) {
                                player.mConnectRetryLeftCount--;
                                Log.w(TAG, "try to start reconnect: " + player.mConnectRetryLeftCount + " limit: " + player.mConnectRetryCount + " after " + player.mConnectRetryInterval + "s");
                                try {
                                    if (player.mMsgHandler != null) {
                                        // The interval is in seconds, so an interval of 3
                                        // schedules MSG_RECONNECT after 3000 ms on the message
                                        // thread. If stop already cleared mMsgHandler, no
                                        // reconnect is scheduled but the count is still spent.
                                        player.mMsgHandler.sendEmptyMessageDelayed(MSG_RECONNECT, player.mConnectRetryInterval * 1000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Bundle e = new Bundle();
                                e.putString("EVT_DESCRIPTION", "网络重连失败，视频播放结束");
                                // Once retries are exhausted this reports an error, and the
                                // onPlayEvent override clears mIsPlaying.
                                player.onPlayEvent(-2301, e);
                            }
                        }
                    }
                    return;}
                case FFP_MSG_VIDEO_SIZE_CHANGED:{
                    player.setVideoSize(msg.arg1, msg.arg2);
                    return;}
                case FFP_MSG_SAR_CHANGED: {
                    player.setVideoSar(msg.arg1, msg.arg2);
                    return;
                }
                case FFP_MSG_VIDEO_RENDERING_START:{
                	Bundle e = new Bundle();
                    e.putString("EVT_DESCRIPTION", "网络接收到首个视频数据包(IDR)");
                    player.onPlayEvent(2003, e);
                    Log.d(TAG, "FFP_MSG_VIDEO_RENDERING_START:");
                    return;}
                case FFP_MSG_BUFFERING_START:{
                	// Buffering before playback has begun raises no event; only a stall during
                	// playback reports 2007.
                	if(player.isPlaying())
                	{
                        Bundle e = new Bundle();
                        e.putString("EVT_DESCRIPTION", "频缓冲中...");
                        player.onPlayEvent(2007, e);
                	}
                    Log.d(TAG, "FFP_MSG_BUFFERING_START:");
                    return;}
                case FFP_MSG_BUFFERING_END:{
                	Bundle e = new Bundle();
                    e.putString("EVT_DESCRIPTION", "视频播放开始");
                    // The end of buffering reports the same event and text as PREPARED, so
                    // listeners see playback as started again.
                    player.onPlayEvent(2004, e);
                    Log.d(TAG, "FFP_MSG_BUFFERING_END:");
                    return;}
                case FFP_MSG_BUFFERING_UPDATE:
                    return;
                case FFP_MSG_RECEIVED_DATA: {
                	/* 收到数据后将剩余重连次数恢复为最大值 */
                	if(player.mConnectRetryLeftCount != player.mConnectRetryCount){
                        // Any data received restores the full retry budget, so a stream that
                        // recovers can survive later drops with all retries.
                        player.mConnectRetryLeftCount = player.mConnectRetryCount;
                        Log.w(TAG, "reset reconnect count : " + player.mConnectRetryLeftCount);
                	}
                	
                	return;
                }
                default:{
                    // FFP_MSG_FLUSH, audio rendering start, rotation change and seek complete all
                    // reach this branch and are only logged.
                    Log.e(TAG, "unhandle FFP_XX_MSG: " + msg.what);
                    }
            }
            
        }
    }
    
    
    public TXFFPlayer(Context context, boolean accAllowed) {
        super(context, accAllowed);
        // The URL starts empty rather than null, so stop and resume before start pass an empty
        // string to TXRtmpApi and native_start.
        mIsPlaying = false;
        mPlayUrl = "";
    }
    
    @Override
    public void setVideoView(TXCloudVideoView videoView) {
        super.setVideoView(videoView);
        if(videoView != null)
        {
            // This hardware view is the one shown in onPlayEvent and given the saved texture back
            // after it is destroyed.
            mTextureView = videoView.getHWVideoView();
        }
    }
    
    @Override
    public void setHWDec(boolean accAllowed) {
    	//这里重新调整videoview的视频比例
    	if(mVideoView != null && mEnableHWDec)
    	{
    		mVideoView.adjustVideoSize();
    	}
    	
    	super.setHWDec(accAllowed);
    }


	/* 开始播放，实际的启动操作交给消息线程执行 */
    @Override
    public int start(String playUrl) {
        int ret = 0;
        // Only play types 3 and 4 are accepted; anything else returns -1 without touching state. A
        // return of 0 means the start was queued, not that playback began.
        if(mPlayType != 3 && mPlayType != 4){
            Log.d(TAG, "start play hls/mp4 stream failed with invalid play type" + mPlayType);
            ret = -1;
        } else {
        	
            Log.d(TAG, "start play hls/mp4 stream!");
        		
            mPlayUrl = playUrl;
            // Creates the handlers and thread on the first call and reuses them afterwards until
            // stopInternal clears the message side.
            initMsgHandler();
            
            if(mMsgHandler != null){
                mMsgHandler.post(new StartRunnable(this, playUrl));
            }
         
        }
        return ret;
    }

    @Override
    public void stop() {
    	
        // Before start, or after stopInternal nulls the handler, this does nothing, as do pause,
        // resume and seek.
        if(mMsgHandler != null){
            mMsgHandler.post(new StopRunnable(this));
        }
    }

    @Override
    public void pause() {
        if(mMsgHandler != null){
            mMsgHandler.post(new PauseRunnable(this));
        }
    }

    @Override
    public void resume() {
        if(mMsgHandler != null){
            mMsgHandler.post(new ResumeRunnable(this));
        }
    }
    
    @Override
    public void seek(long pos) {
    	if(mMsgHandler != null){
            mMsgHandler.post(new SeekRunnable(this, pos));
        }
    }
    
    @Override
    public boolean isPlaying() {
        // mIsPlaying covers the gap between PREPARED or resume and the native side reporting that
        // it is playing.
        return native_isPlaying() || mIsPlaying;
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
        // Also kept in mMute so initNativeSetting can reapply it to the fresh native player on
        // every start.
        native_setMute(mute);
    }


	/* 在消息线程 mMsgThread 中执行的启动流程 */
    final  void startInternal( String url){
    	
        TXLog.w(TAG, "ffplay start at "+ Thread.currentThread().getId());
        mPlayUrl = url;
        if (mVideoView != null) {
            mVideoView.setStreamUrl(url);
        }
        
        // Clears any earlier seek target so a later resume takes the normal native_start path.
        mPrevSeekTime = -1;
        
        try {
            // A failure during native setup is only logged. Audio focus, notifications and polling
            // still go ahead.
            initNativeSetting(url);
        }catch (Exception e){
            e.printStackTrace();
        }

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (mEventHandler != null)
        {
            // StartNotifier is posted on the main thread, while the native setup above ran on the
            // message thread.
            mEventHandler.post(new StartNotifier(this));
        }

        try {
        	
            if (mMsgHandler != null) {
            		// The first status report comes after one second, and MessageHandler then
            		// reschedules itself. Progress refresh starts at once and repeats every 500
            		// ms.
            		mMsgHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_STATUS, 1000); //每秒更新一次网络状态信息
                    mMsgHandler.sendEmptyMessage(MSG_REFRESH_PROGRESS); //开始刷新播放进度
            }
            
         } catch (Exception e) {
             e.printStackTrace();
         }

        TXRtmpApi.startPlay(url, mPlayType);

    }

	
    final void stopInternal() {
    	// Order matters: TXRtmpApi is told first, reset then releases native and posts
    	// ResetNotifier, and only then is the thread quit. Quitting drops the pending periodic and
    	// reconnect messages, and nulling both fields makes the next start build a new thread.
    	TXRtmpApi.stopPlay(mPlayUrl);
    	
        reset();

        TXLog.w(TAG, "ffplay stop at "+ Thread.currentThread().getId());
        if (mMsgThread != null) {
            mMsgThread.quit();
            mMsgThread = null;
            mMsgHandler = null;
        }
    }

    final void pauseInternal() {
        TXLog.w(TAG, "ffplay pause at "+ Thread.currentThread().getId());
        native_pause();
        // Resetting mPrevSeekTime to -1 ensures that a resume after pause continues playback
        // rather than restarting from the beginning.
        mIsPlaying = false;
        mPrevSeekTime = -1;

    }

    final void resumeInternal() {
        TXLog.w(TAG, "ffplay resume at "+ Thread.currentThread().getId());
        // When the last seek target was 0 ms, the native player is released and start queues a
        // full StartRunnable on this same thread. Otherwise native_start continues the current
        // stream.
        if(mPrevSeekTime == 0)
        {
            reset();
            start(mPlayUrl);
        }
        else {
            native_start(mPlayUrl);
            mIsPlaying = true;
        }
    }
    
    final void seekInternal(long seek_time) {
        TXLog.w(TAG, "ffplay seek at "+ Thread.currentThread().getId());
        
        // Seeking to 0 while native reports playing restarts the stream from scratch instead of
        // seeking.
        if(0 == seek_time && mPlayUrl != null && native_isPlaying())
        {
        	reset();
            start(mPlayUrl);
        }
        else 
        {
        	/* 指定位置已到结尾时通知播放结束 */
            if(seek_time*1000 + 500 >= native_getDuration() && native_isPlaying())
            {
                Bundle e = new Bundle();
                e.putString("EVT_DESCRIPTION", "视频播放结束");
                onPlayEvent(2006, e);
            }
            
            //秒转换为毫秒，接近结尾时回退到结尾前1秒
            long seekMillionSec = seek_time*1000;
            // Example: a 60 s seek on a 60000 ms stream becomes 59000 ms. Durations under 1000 ms
            // skip the clamp, so the target never goes negative.
            if(native_getDuration()>=1000 && seekMillionSec + 500 >= native_getDuration()){
                seekMillionSec = native_getDuration() - 1000;
            }
            // Stores the ms target. A value of 0 stored here makes the next resume restart the
            // stream.
            mPrevSeekTime = seekMillionSec;
            native_seekTo(seekMillionSec);
        }
    }

    final void attachSurfaceAndInit(SurfaceTexture st) {
        Log.w(TAG, "attachSurfaceAndInit set_android_surface");
        mRequestNewAttach = false;
        
        // Wraps the texture in a new Surface on every call. reset detaches it again by passing
        // null.
        native_setVideoSurface(new Surface(st));
    }

    private void initNativeOnce(){
        // Locking on the class covers all instances, so two players starting at once cannot both
        // run native_init.
        synchronized (TXFFPlayer.class) {
            if (!mIsNativeInitialized) {
                native_init();
                mIsNativeInitialized = true;
            }
        }
    }

    private void initMsgHandler(){
        if (mEventHandler == null) {
        	/* mEventHandler 在主线程处理消息 */
            mEventHandler = new TXFFPlayer.EventHandler(this, Looper.getMainLooper());
        }
        
        if(mMsgHandler == null)
        {
        	/* 通过 mMsgHandler 提交的任务运行在 mMsgThread 线程中 */
            mMsgThread = new HandlerThread("TXFFPlayerMsgThread");
            mMsgThread.start();

            mMsgHandler = new MessageHandler(mMsgThread.getLooper(), this);
        }
    }

    private void initNativeSetting(String playUrl) {
        // Order: process-wide init, binding the weak reference for callbacks, options, data
        // source, then prepare and start. Mute is applied last.
        initNativeOnce();

        native_setup(new WeakReference<TXFFPlayer>(this));
        
        native_setLogLevel(FF_LOG_DEBUG);

        //软解还是硬解
        native_setOption(OPT_CATEGORY_PLAYER, "mediacodec", mEnableHWDec? 1 : 0);

        native_setOption(OPT_CATEGORY_PLAYER, "opensles", 0);

        // pixel format
        native_setOption(OPT_CATEGORY_PLAYER, "overlay-format", SDL_FCC_I420);

        native_setOption(OPT_CATEGORY_PLAYER, "framedrop", 1);
        native_setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        native_setOption(OPT_CATEGORY_CODEC,  "skip_loop_filter", 0);
        native_setOption(OPT_CATEGORY_CODEC,  "skip_frame", 0);

        //超时时间30秒，单位为微秒
        int connect_timeout_sec = 30;
        native_setOption(OPT_CATEGORY_FORMAT, "timeout", connect_timeout_sec * 1000 * 1000);
        //断线重连
        native_setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);

        try {
            // A failure here is only logged; prepare and start are still called.
            native_setDataSource(playUrl, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        native_prepareAsync();
        native_start(playUrl);

        native_setMute(mMute);
    }

    private void reset() {
    	Log.w(TAG, "reset set_android_surface");
        // The surface is detached before stop and release so native no longer renders into it.
        native_setVideoSurface(null);
        
        native_stop();
        native_release();
        mIsPlaying = false;

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Releases the focus requested in startInternal, which passed a null listener in the same
        // way.
        am.abandonAudioFocus(null);
        if (mEventHandler != null)
        {
            // ResetNotifier runs on the main thread after the native player is released here.
            mEventHandler.post(new ResetNotifier(this));
        }
    }


    private String getErrorMsg(int error) {
        // Maps the native error code from FFP_MSG_ERROR arg1 to a description. Codes not listed
        // fall to the default, which is the same text as -1007.
        String errorMsg = "未知错误";
        switch (error) {
        case -110:
        	errorMsg = "超时";
            break;

        case 100:
        	errorMsg = "服务器连接错误";
            break;
            
        case 200:
        	errorMsg = "非法";
            break;
            
        case -10000:
        	errorMsg = "内部未知错误";
            break;
            
        case -1004:
        	errorMsg = "IO错误";
            break;
        case -1007:
        	errorMsg = "未知错误";
            break;
        case -1010:
        	errorMsg = "不支持";
            break;
        default:
        	errorMsg = "未知错误";
            break;
        }

        return  errorMsg;
    }


    void setVideoSize(int width, int height) {
        // Only a real change triggers notification, so repeated identical size messages are
        // ignored.
        if (this.mVideoWidth != width || this.mVideoHeight != height) {
        	this.mVideoWidth = width;
            this.mVideoHeight = height;
            notifySizeChange();
        }
    }

    void setVideoSar(int sarNum, int sarDen) {
        // Unlike setVideoSize, this always notifies, even when the ratio is unchanged.
        this.mSarNum = sarNum;
        this.mSarDen = sarDen;
        notifySizeChange();
    }

    private void notifySizeChange() {
        int outputVideoWidth = this.mVideoWidth;
        int outputVideoHeight = this.mVideoHeight;
        
        if (mSarNum > 0 && mSarDen > 0) {
            /* 按采样宽高比修正宽度 */
            outputVideoWidth = this.mVideoWidth * mSarNum / mSarDen;
        }

        // The Intent is only built here. It is handed to SizeChangeNotifier on mNotifyHandler,
        // while TXRtmpApi gets the corrected size directly.
        Intent intent = new Intent("com.tencent.rtmp.video.TXHWVideoDecoder.OnVideoSizeChange");
        intent.putExtra("width", outputVideoWidth);
        intent.putExtra("height", outputVideoHeight);

        TXRtmpApi.notifyVideoResolution(mPlayUrl, outputVideoWidth, outputVideoHeight);
        
        mNotifyHandler.post(new SizeChangeNotifier(this, intent));
        
    }
    

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture mSurfaceTexture, int width, int height) {
    	
        if(mSavedSurfaceTexture == null){
            TXLog.w(TAG, "set_android_surface set video surface when onSurfaceTextureAvailable create surface");
            mSavedSurfaceTexture = mSurfaceTexture;
        } else {
            TXLog.w(TAG, "set_android_surface set video surface when onSurfaceTextureAvailable use old surface");
        }
        
        // After a destroy, the saved texture is only given back to the view on API 16 and up.
        // Otherwise the saved texture is attached to native as a new Surface.
        if(mSavedSurfaceTexture != null && mLastTextureDestroyed) {
            if (mTextureView != null && android.os.Build.VERSION.SDK_INT >= 16) {
                mTextureView.setSurfaceTexture(mSavedSurfaceTexture);
            }
        } else {
            attachSurfaceAndInit(mSavedSurfaceTexture);
        }

        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        // Zeroing the stored size forces setVideoSize to treat the same values as a change, so the
        // size is renotified for the new view.
        mVideoWidth = mVideoHeight = 0;
        setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        TXLog.w(TAG, "set_android_surface reset video surface when onSurfaceTextureDestroyed");
        // The flag stays set once raised, so every later availability takes the reattach branch.
        mLastTextureDestroyed = true;
        if(mSavedSurfaceTexture != null && mRequestNewAttach){
            if (mTextureView != null && android.os.Build.VERSION.SDK_INT >= 16) {
                mTextureView.setSurfaceTexture(mSavedSurfaceTexture);
            }
            
            mRequestNewAttach = false;
        }
        // 保留了SurfaceTexture时返回false，不让TextureView释放它
        return (mSavedSurfaceTexture == null);
    }
    
    
    /* jni回调，将native事件转发到主线程处理 */
    private static void postEventFromNative(Object weakThiz, int what,
            int arg1, int arg2, Object obj) {
        if (weakThiz == null) {
            return;
        }
        final TXFFPlayer player = (TXFFPlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            return;
        }

        // STARTED_AS_NEXT restarts native playback right away on the calling thread, before the
        // message is forwarded.
        if (what == MEDIA_INFO) {
            switch (arg1) {
            case MEDIA_INFO_STARTED_AS_NEXT: {
                player.native_start(player.mPlayUrl);
            }break;
            }
        }

        // Events that arrive before start has created mEventHandler are dropped.
        if (player.mEventHandler != null) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            player.mEventHandler.sendMessage(m);
        }
    }

    @TargetApi(16)
    private static String onMediaCodecSelect(TXFFPlayer player, String mineType, int profile, int level) {
        // Returns null below API 16, for an empty mime type, when no decoder matches, or when the
        // best rank is under 600. profile and level are only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return null;

        if (TextUtils.isEmpty(mineType)) { 
            return null;
        }
        
        Log.i(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mineType, profile, level));
        ArrayList<CodecCandidate> candidateList = new ArrayList<CodecCandidate>();
        
        int numCodecs = MediaCodecList.getCodecCount();
        
        for (int CodecInfo = 0; CodecInfo < numCodecs; CodecInfo++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(CodecInfo);
            Log.d(TAG, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
            // Encoders are skipped; only decoders listing the requested mime type, ignoring case,
            // become candidates.
            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            if (types != null) {
                String typeInfo[] = types;
                int supportTypeCount = typeInfo.length;
                
                for (int k = 0; k < supportTypeCount; k++) {
                    String supportType = typeInfo[k];
                    if (!TextUtils.isEmpty(supportType)) {
                        Log.d(TAG, String.format(Locale.US, "    mime: %s", supportType));
                        if (supportType.equalsIgnoreCase(mineType)) {
                            CodecCandidate candidate = CodecCandidate.create(codecInfo, mineType);
                            // CodecCandidate.create may return null for a codec, which is then
                            // left out.
                            if(candidate != null) {
                                candidateList.add(candidate);
                                Log.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.rank));
                                candidate.setMime(mineType);
                            }
                        }
                    }
                }
            }
        }
        
        
        if (candidateList.isEmpty()) {
            return null;
        } else {
            String selectedCodecName;
            
            CodecCandidate candidate = (CodecCandidate) candidateList.get(0);
            for (CodecCandidate value : candidateList) {
                // The comparison is strict, so the earliest of tied top ranks wins. Ranks 200,
                // 800, 800 pick the first codec with 800.
                if (value.rank > candidate.rank) {
                    candidate = value;
                }
            }

            /* 评分低于600的解码器不被选用 */
            if (candidate.rank < 600) {
                Log.w(TAG, String.format(Locale.US, "unaccetable codec: %s", candidate.codecInfo.getName()));
                return null;
            }
            
            Log.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", candidate.codecInfo.getName(), candidate.rank));
            selectedCodecName = candidate.codecInfo.getName();
            
            return selectedCodecName;
        }
    }

    private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level) {
        // Entry point for native codec selection. It rejects anything that is not a WeakReference
        // and returns null if the player has been collected.
        if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
            return null;

        @SuppressWarnings("unchecked")
        WeakReference<TXFFPlayer> weakPlayer = (WeakReference<TXFFPlayer>) weakThiz;
        TXFFPlayer player = weakPlayer.get();
        if (player == null)
            return null;

        return onMediaCodecSelect(player, mimeType, profile, level);
    }

	@Override
	public void onPlayEvent(int event, Bundle param) {
		// An error clears mIsPlaying, which stops progress events. The first video packet or a
		// play start reveals the hardware view, but only with hardware decoding on.
		if (event == -2301) {
            mIsPlaying = false;
       }
       else if((event == 2003 || event == 2004) && mTextureView != null && mEnableHWDec){
           mTextureView.setVisibility(View.VISIBLE);
       }
		super.onPlayEvent(event, param);
	}

    
	/* 消息线程：定时上报网络状态、刷新播放进度和执行重连 */
	static final class MessageHandler extends Handler {
        private WeakReference<TXFFPlayer> playerRef = null;
        
        MessageHandler(Looper looper,TXFFPlayer player)
        {
            super(looper);
            playerRef = new WeakReference<TXFFPlayer>(player);
        }

        @Override
        public final void handleMessage(Message msg) {
            if(playerRef == null)
                return;

            TXFFPlayer self = playerRef.get();
            if(self == null)
                return;

            switch (msg.what) {
                case MSG_UPDATE_NET_STATUS: {
                    // Reports the current size and server IP. Removing before resending keeps
                    // exactly one pending status message.
                    self.native_netStatusNotify(self.mVideoWidth, self.mVideoHeight, self.mServerIp);
                    
                    removeMessages(MSG_UPDATE_NET_STATUS);
                    sendEmptyMessageDelayed(MSG_UPDATE_NET_STATUS, 1000);
                } break;
                case MSG_REFRESH_PROGRESS: {
                	/* 播放进度每0.5秒刷新一次 */
                	if(self.mIsPlaying){
                        long curPosition = self.native_getCurrentPosition();
                        // A stored value of 0 means no sample yet, so the first reading is taken
                        // as the baseline.
                        if(self.mPrevProgressTime == 0){
                            self.mPrevProgressTime = curPosition;
                        }
                        
                        // A jump of 5000 ms or more is skipped for one tick. For example, going
                        // from 10000 to 40000 after a seek reports nothing, and the next tick
                        // compares against 40000 and reports.
                        if(Math.abs(curPosition - self.mPrevProgressTime) < 5000){
                        	Bundle e = new Bundle();
                        	e.putInt("EVT_PLAY_PROGRESS", (int)curPosition/1000);
                        	e.putInt("EVT_PLAY_DURATION", (int)self.native_getDuration()/1000);
                        	self.onPlayEvent(2005, e);
                        }
                        self.mPrevProgressTime = curPosition;
                    }
                    // The timer is rescheduled even while paused, so progress resumes without a
                    // new start.
                    removeMessages(MSG_REFRESH_PROGRESS);
                    sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 500);
                } break;
                case MSG_RECONNECT: {
                	/* 从当前位置重新seek以完成重连 */
                    Log.w(TAG, "real start reconnect: " + self.mConnectRetryCount + " left: " + self.mConnectRetryLeftCount);
                    // Runs once per MSG_RECONNECT and is not rescheduled. Retry counting and
                    // scheduling are done in EventHandler on completion.
                    self.native_seekTo(self.native_getCurrentPosition());
                } break;
            }
        }
    };

}
