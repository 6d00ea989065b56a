/*
 * Static Java side of a native streaming library that both publishes and plays streams; the
 * library is loaded once when the class initializes. Outgoing calls turn config objects and app
 * input into native setter calls, as setPublishConfig and setPlayConfig do. Incoming events go
 * through the on* methods, which look up listeners held as weak references: one push listener,
 * plus maps of play, connect, data and render listeners keyed by play URL. The shared static state
 * is these maps, the log threshold and the context saved by setDeviceInfo(String, Context);
 * GetNetworkType reports unknown until that context has been stored.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TXRtmpApi {

	public interface RenderNotify {
		void onRenderNotify(int width, int height, int rotate);
	}

	public interface RtmpDataListener {
		void onPcmData(String playUrl, byte[] data, int size, int channels, long timestamp);

		void onVideoData(String playUrl, byte[] data, int width, int height, int angles, int type, long timestamp);
	}

	public interface FlvConnectListener {
		void onConnectNotify();
	}

	private static final String TAG = TXRtmpApi.class.getSimpleName();

	/**
	 * Network codes returned by getNetworkType and passed to the native setDeviceInfo; the numbers
	 * do not follow generation order, so 4G is 0x02 and 2G is 0x04.
	 */
	static final int NETWORK_TYPE_UNKNOWN = 0xff;
	static final int NETWORK_TYPE_WIFI    = 0x01;
	static final int NETWORK_TYPE_2G      = 0x04;
	static final int NETWORK_TYPE_3G      = 0x03;
	static final int NETWORK_TYPE_4G      = 0x02;

	/**
	 * Set only by setDeviceInfo(String, Context); while it is null, GetNetworkType returns
	 * NETWORK_TYPE_UNKNOWN.
	 */
	private static Context mApplicationContext;

    /**
     * Listeners are held weakly so registering one does not keep it alive; once a listener is
     * collected, dispatch finds a null referent and drops the event without error.
     */
    private static WeakReference<ITXLivePushListener> sTXLivePushListener = null;
    private static HashMap<String, WeakReference<ITXLivePlayListener>> smapTXLivePlayListener = new HashMap<String, WeakReference<ITXLivePlayListener>>();
    private static HashMap<String, WeakReference<FlvConnectListener>> smapTXFlvConnectListener = new HashMap<String, WeakReference<FlvConnectListener>>();
	private static HashMap<String, WeakReference<RtmpDataListener>> smapTXRtmpDataListener = new HashMap<String, WeakReference<RtmpDataListener>>();
	/**
	 * Threshold used by onLogCallback: a message is written only when its type is at or below this
	 * value; it starts at 2 and changes through setLogLevelProxy.
	 */
	static int mLogLevel = 2;
	

    public static ConcurrentHashMap<String, WeakReference<RenderNotify>> s_mapRenderNotify;

	/**
	 * One-shot guard for initCrashReport; it is set only after the preference has been committed.
	 */
	static boolean mInitRpt = false;    
	/**
	 * Stores the SDK version as "major.minor.patch " (the format keeps a trailing space), so
	 * version {1,2,3} becomes "1.2.3 ". It does nothing when already done, when context is null,
	 * or when the version array has fewer than three entries. Any exception is printed and leaves
	 * mInitRpt false, so a later call tries again.
	 */
	public static void initCrashReport(Context context){
		try {
			if(mInitRpt || context == null) return;
			int[] version = TXLivePlayer.getSDKVersion();
			if(version == null || version.length < 3) return;
			SharedPreferences mCrashReport = context.getSharedPreferences("BuglySdkInfos", 0);
			SharedPreferences.Editor editor = mCrashReport.edit();					
			String AppId = "BUGLY_APP_ID";
			String AppVersion = "%d.%d.%d ";
			String key = AppId;
			String value = String.format(AppVersion, version[0], version[1], version[2]);
			editor.putString(key, value);
			editor.commit();
			mInitRpt = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	static {
		try {
			// Runs at class initialization; a load failure is only printed, so the class still
			// loads, but calling any native method afterwards throws UnsatisfiedLinkError.
			System.loadLibrary("txrtmpsdk");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		// Created after the load attempt, so the render map exists even when the native library
		// failed to load.
		s_mapRenderNotify = new ConcurrentHashMap<String, WeakReference<RenderNotify>>();
	}
    
    // Module loader
    static public native void setTempPath(String sdcard_cache_path);
    /**
     * Native counterpart of setDeviceInfo(String, Context), which gathers the model, SDK level,
     * network code, library directory and a random id to fill it.
     */
    static public native void setDeviceInfo(String userid, String deviceinfo, String device_aspect, int network_type, String library_path, String anonymous_userid);

	static public native boolean checkUrl(String url);

	static public native void setLogLevel(int level);

	static public native void notifyConnectedServerIP(String playUrl, String ip);

	static public native void log(int level, String module, String log);

	static public native int[] getSDKVersion();

    // Stream API
    static public native void startPublishRtmp(String url);
    static public native void stopPublishRtmp();
    static public native boolean isPublishing();
    static public native void sendVideoWithH264Data(byte[] sps_buffer, int nal_type, int buffer_len, int duration, long pts);
    static public native void sendAudioWithAAC(byte[] aac_buffer);
    static public native String getCurrentPushUrl();
    
    static public native long getPublishStartTime();

    /**
     * Playback calls are keyed by the play URL, so several players can run at once; the listener
     * maps below use the same URL as key.
     */
    static public native void startPlay(String playUrl, int type);
    static public native void stopPlay(String playUrl);
    static public native boolean isPlaying(String playUrl);
    static public native void pause(String playUrl);
    static public native void resume(String playUrl);
    static public native int seek(String playUrl, int progress);

    static public native void setCacheTime(String playUrl, float cacheTime);
	static public native void SetAutoAdjustCache(String playUrl, boolean autoAdjust);
	static public native void SetMaxAutoAdjustCacheTime(String playUrl, float curCacheTime);
	static public native void SetMinAutoAdjustCacheTime(String playUrl, float curCacheTime);

    static public native void enableHardwareDecode(String playUrl, boolean enable);

    /**
     * bPush chooses between the publisher and the player named by playUrl; setPublishConfig passes
     * null as the URL for the publisher.
     */
    static public native void setConnectRetryCount(boolean bPush, String playUrl, int count);
    static public native int getConnectRetryCount(boolean bPush, String playUrl);

    static public native void setConnectRetryInterval(boolean bPush, String playUrl, int interval);
    static public native int getConnectRetryInterval(boolean bPush, String playUrl);

	static public native void enableLinkMicState(boolean bPush, String playUrl, boolean bEnable);

	// Player ctrl API
	static public native void setLoadFinished(String playUrl, int play_status);
	static public native int getLoadFinished(String playUrl);
	static public native int getFileOffset(String playUrl);
	static public native void loadTexture(String playUrl, int[] texture);
	static public native boolean canGLRender(String playUrl);
	static public native void clearGLBuffer(String playUrl);

	// Utils API
	static public native int[] getVideoSize();

	// Misc
	static public native void setCpuUse(int use);
	static public native void setAppCpuUse(int use);
	static public native int sendVideoWithYUV(byte[] buffer, int width, int height, int length, boolean bMirror);
	static public native int sendVideoBackgroudWithRBGA(byte[] buffer, int width, int height);
	static public native void setAudioParam(int sampleRate, int channelCount, int bitsPerSample);

	static public native void setBeautyFilter(int nLevel, int nRuddyLevel);
	static public native void setWatermark(int[] buffer, int width, int height, int x, int y);
	static public native void disableWatermark();
	static public native void setVideoPixel(int width, int height);
	static public native void setVideoEncFPS(int nFPS);
	static public native void switchCamera(boolean frontCamera);

    /**
     * Sends every publish setting to native code in a fixed order; config must be non-null because
     * it is dereferenced at once. The audio parameters are first set to mono 16-bit and are
     * replaced further down when custom audio capture is enabled.
     */
    static public void setPublishConfig(TXLivePushConfig config) {
        TXRtmpApi.setANS(config.mEnableANS);

        TXRtmpApi.setBeautyFilter(config.mBeautyLevel, config.mWhiteningLevel);
        TXRtmpApi.setHardwareAcceleration(config.mHardwareAccel);
        TXRtmpApi.setAudioParam(config.mAudioSample, 1, 16);

        // With auto-adjust, the bitrate range is min..max and the target is the max. Without it,
        // all three values equal mVideoBitrate, so 800 gives (800, 800, 800, resolution).
        if (config.mAutoAdjustBitrate) {
            TXRtmpApi.setVideoEncodeBitrate(config.mMinVideoBitrate, config.mMaxVideoBitrate, config.mMaxVideoBitrate, config.mVideoResolution);
        } else {
            TXRtmpApi.setVideoEncodeBitrate(config.mVideoBitrate, config.mVideoBitrate, config.mVideoBitrate, config.mVideoResolution);
        }
        TXRtmpApi.setAutoAdjustBitrate(config.mAutoAdjustBitrate);
        TXRtmpApi.setAutoAdjustStrategy(config.mAutoAdjustStrategy);

        TXRtmpApi.setVideoEncodeGop(config.mVideoEncodeGop);
        TXRtmpApi.setVideoEncodeFPS(config.mVideoFPS);
        // A null watermark turns off any watermark set earlier, so reusing a config without a
        // bitmap clears the old one.
        if (config.mWatermark != null) {
            TXRtmpApi.AddWatermark(config.mWatermark, config.mWatermarkX, config.mWatermarkY);
        } else {
            TXRtmpApi.disableWatermark();
        }

		// Push side of echo cancellation; here the URL argument is an empty string.
		TXRtmpApi.enableLinkMicState(true, "", config.mEnableAec);
		TXRtmpApi.enableAudioPreview(config.mEnableAudioPreview);

        TXRtmpApi.setConnectRetryCount(true, null, config.mConnectRetryCount);
        TXRtmpApi.setConnectRetryInterval(true, null, config.mConnectRetryInterval);
        // bit 1: custom audio capture
        if ((config.mCustomModeType & 1) == 1) {
            TXRtmpApi.setAudioParam(config.mAudioSample, config.mAudioChannels, 16);
        }

        // bit 2: custom video capture
        if ((config.mCustomModeType & 2) == 2) {
            int nWidth = 0;
            int nHeight = 0;
            // Resolution index to capture size: 0-2 are portrait (360x640, 540x960, 720x1280) and
            // 3-5 are the same sizes in landscape; for example, 4 gives 960x540.
            switch(config.mVideoResolution) {
	            case 0:
	            	nWidth = 360;
	            	nHeight = 640;
	            	break;
	            case 1:
	            	nWidth = 540;
	            	nHeight = 960;
	            	break;
	            case 2:
	            	nWidth = 720;
	            	nHeight = 1280;
	            	break;
                case 3:
                    nWidth = 640;
                    nHeight = 360;
                    break;
                case 4:
                    nWidth = 960;
                    nHeight = 540;
                    break;
                case 5:
                    nWidth = 1280;
                    nHeight = 720;
                    break;
	            default:
	                TXLog.e(TAG, "setPublishConfig: invalid video_resolution");
                    break;
            }
            // An unknown index leaves both sizes at 0, so capture state and encoder size are not
            // changed and only an error is logged.
            if (nWidth != 0 && nHeight != 0) {
            	TXRtmpApi.setVideoCaptureState(true);
                // Passes 0 for the frame rate in this call; the rate set earlier through
                // setVideoEncodeFPS is a separate native call.
                TXRtmpApi.setVideoEncoderParam(nWidth, nHeight, 0);
            }
        }

        // bit 8: custom video pre-processing
        if ((config.mCustomModeType & 8) == 8) {
            TXRtmpApi.setCustomVideoPreProcessLibrary(config.mVideoPreProcessLibrary, config.mVideoPreProcessFuncName);
        }
        // bit 4: custom audio pre-processing
        if ((config.mCustomModeType & 4) == 4) {
            TXRtmpApi.setCustomAudioPreProcessLibrary(config.mAudioPreProcessLibrary, config.mAudioPreProcessFuncName);
        }
    }

    /**
     * A null config changes nothing. Only one cache mode's values are sent: the min/max bounds
     * when auto-adjust is on, or the fixed cache time when it is off.
     */
    static public void setPlayConfig(String playUrl, TXLivePlayConfig config) {
        if (config != null) {
            TXRtmpApi.SetAutoAdjustCache(playUrl, config.mAutoAdjustCacheTime);
            if(config.mAutoAdjustCacheTime){
            	TXRtmpApi.SetMaxAutoAdjustCacheTime(playUrl, config.mMaxAutoAdjustCacheTime);
            	TXRtmpApi.SetMinAutoAdjustCacheTime(playUrl, config.mMinAutoAdjustCacheTime); 
            }
            else{
            	TXRtmpApi.setCacheTime(playUrl, config.mCacheTime);
            }
            TXRtmpApi.setConnectRetryCount(false, playUrl, config.mConnectRetryCount);
            TXRtmpApi.setConnectRetryInterval(false, playUrl, config.mConnectRetryInterval);
			TXRtmpApi.enableLinkMicState(false, playUrl, config.mEnableAec);
        }

    }

    /**
     * Only one push listener exists, and each call replaces the previous one.
     */
    public static void setPushListener(ITXLivePushListener listener) {
        sTXLivePushListener = new WeakReference<ITXLivePushListener>(listener);
    }

    /**
     * One listener per URL; adding again under the same URL replaces the earlier one.
     */
    public static void addPlayListener(String playUrl, ITXLivePlayListener listener) {
        smapTXLivePlayListener.put(playUrl, new WeakReference<ITXLivePlayListener>(listener));
    }

    public static void delPlayListener(String playUrl) {
        if (smapTXLivePlayListener.containsKey(playUrl)) {
            smapTXLivePlayListener.remove(playUrl);
        }
    }

	public static void addFlvConnectListener(String playUrl, FlvConnectListener listener) {
		smapTXFlvConnectListener.put(playUrl, new WeakReference<FlvConnectListener>(listener));
	}

	public static void delFlvConnectListener(String playUrl) {
		if (smapTXFlvConnectListener.containsKey(playUrl)) {
			smapTXFlvConnectListener.remove(playUrl);
		}
	}
	
	/**
	 * Keeps the level in Java for onLogCallback's filter and also sends it to the native side.
	 */
	public static void setLogLevelProxy(int level){
		mLogLevel = level;
		setLogLevel(level);
	}

    public static void addRenderNotify(String playUrl, RenderNotify renderNotify) {
		// Null or empty URLs are ignored; ConcurrentHashMap would reject a null key anyway.
		if(playUrl == null || playUrl.length() <= 0) return;
        s_mapRenderNotify.put(playUrl, new WeakReference<RenderNotify>(renderNotify));
    }

    public static void delRenderNotify(String playUrl) {
        if (s_mapRenderNotify.containsKey(playUrl)) {
            s_mapRenderNotify.remove(playUrl);
        }
    }

    @SuppressWarnings("unused")
	private static void onRenderNofity(String playUrl, int width, int height, int rotate) {
        try {
			WeakReference<RenderNotify> wrRenderNotify = null;
			RenderNotify renderNotify = null;
			if (s_mapRenderNotify.containsKey(playUrl)) {
				wrRenderNotify = s_mapRenderNotify.get(playUrl);
				if (wrRenderNotify != null) {
					renderNotify = wrRenderNotify.get();
				}
			}
			if (renderNotify != null) {
				renderNotify.onRenderNotify(width, height, rotate);
			}
		}catch (Exception e) {

		}

    }
	
    /**
     * Hands PCM data to the URL's data listener unchanged; when no listener is present or it has
     * been collected, the data is dropped.
     */
    private static void onPcmData(String playUrl, byte [] pcm, int size, int channels, long timestamp) {
		try {
			if(smapTXRtmpDataListener.containsKey(playUrl)){
				WeakReference<RtmpDataListener> wr = smapTXRtmpDataListener.get(playUrl);
				if(wr != null){
					RtmpDataListener listener = wr.get();
					if(listener != null){
						listener.onPcmData(playUrl, pcm, size, channels, timestamp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Reorders the arguments: fmt arrives second but is passed to the listener as the type
	 * argument after width, height and angle.
	 */
	private static void onVideoData(String playUrl, byte [] yuv, int fmt, int width, int height, int angle, long timestamp) {
		try {
			if(smapTXRtmpDataListener.containsKey(playUrl)){
				WeakReference<RtmpDataListener> wr = smapTXRtmpDataListener.get(playUrl);
				if(wr != null){
					RtmpDataListener listener = wr.get();
					if(listener != null){
						// Exceptions thrown by the listener are caught and printed, so they never
						// reach this method's caller.
						listener.onVideoData(playUrl, yuv, width, height, angle, fmt, timestamp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	static public void addRtmpDataListener(String playUrl, RtmpDataListener listener){
		smapTXRtmpDataListener.put(playUrl, new WeakReference<RtmpDataListener>(listener));
	}

	static public void delRtmpDataListener(String playUrl){
        if (smapTXRtmpDataListener.containsKey(playUrl)) {
        	smapTXRtmpDataListener.remove(playUrl);
        }
	}

    /**
     * Weak reference to the background-music listener; both reads and writes happen under the
     * class lock.
     */
    static WeakReference<TXLivePusher.OnBGMNotify> mBGMNotify;
    /**
     * Type 0 calls onBGMStart, type 1 calls onBGMProgress(param1, param2), and type 2 calls
     * onBGMComplete with param1 narrowed to int; any other type is ignored. Nothing happens if no
     * listener was set or it has been collected.
     */
    public static synchronized void onBGMNotify(int type, long param1, long param2) {
		if (mBGMNotify == null)
			return;

		TXLivePusher.OnBGMNotify listener = mBGMNotify.get();
		if (listener == null)
			return;

		// 0: start, 1: progress, 2: complete
		switch(type) {
		case 0:
			listener.onBGMStart();
			break;
		case 1:
			listener.onBGMProgress(param1, param2);
			break;
		case 2:
			listener.onBGMComplete((int)param1);
			break;
		}
	}

	/**
	 * Synchronized on the same class monitor as onBGMNotify, so replacing the listener cannot
	 * interleave with a dispatch.
	 */
	public static synchronized void setBGMNotify(final TXLivePusher.OnBGMNotify onBGMNotify) {
    	mBGMNotify = new WeakReference<>(onBGMNotify);
	}

    public static native boolean playBGM(String path);
    public static native boolean OnAudioControl(int type, int _int_value);
    public static native int curBGMProgress();
	private static native void writeLogMessage(String message);

	public static native int parseStreamData(String playUrl, byte[] byteData, int nSize);

	public static native void notifyVideoResolution(String playUrl, int width, int height);

	public static native void notifyAudioPlayPTS(String playUrl, long pts, long timestamp);

    /**
     * 设置最小最大码率和视频尺寸
     */
    public static native void setVideoEncodeBitrate(int min_bitrate, int max_bitrate, int target_bitrate, int resolution);

    /**
     * 设置GOP
     */
    public static native void setVideoEncodeGop(int nEncodeGop);
    
    public static native void reportDecodeFirstIFrameEvt(String playUrl);
    public static native void reportVideoStreamBlockEvt(String playUrl, int timeMS);
    public static native void reportVideoStreamBlockTimeEvt(String playUrl, int timeMS);

	public static native void reportEvt40003(int Level, String sreamID, String evt);

	public static native void reportVideoStreamBeginEvt(String playUrl);

    public static native void setVideoEncodeFPS(int nVideoFPS);

    /**
     * 设置视频采集
     */
    public static native boolean setVideoCaptureState(boolean startVideo);

    /********************************VideoCapture&Preview**********************************/
    public static native void setVideoEncoderParam(int nWidth, int nHeight, int nFps);

    /**
     *  硬件加速
     */
    public static native void setHardwareAcceleration(boolean useHardwareAccelerate);

	/**
	 * 视频编码码率自适应
	 */
	public static native void setAutoAdjustBitrate(boolean autoBitrate);
    public static native void setAutoAdjustStrategy(int mode);


	public static native void enableAudioPreview(boolean enable);

    /**
     * sets software ans
     */
    public static native void setANS(boolean use);

    /**
     * 设置视频前处理之定制回调库路径
     * @path 视频前处理回调库路径
     * @funcName 视频处理函数名
     */
    public static native void setCustomVideoPreProcessLibrary(String path, String funcName);

    /**
     * 设置音频前处理之定制回调库路径
     * @path 音频前处理回调库路径
     * @funcName 音频处理函数名
     */
    public static native void setCustomAudioPreProcessLibrary(String path, String funcName);

	/**
	 * Looks for libstlport_shared.so in three candidate directories and loads it if any copy
	 * exists. It then registers each directory with the native side using an "add_libpath:"
	 * prefix, and finally starts the audio engine. For a dataDir of /data/data/pkg, the second
	 * directory is /data/data/pkg/lib. Only UnsatisfiedLinkError is caught; other exceptions reach
	 * the caller.
	 */
	public static void  initAudioEngine(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			String native_filedir = applicationInfo.nativeLibraryDir;
			String data_filedir = applicationInfo.dataDir + "/lib";
			String data_file2dir = "/data/data/" + applicationInfo.packageName + "/lib";
			File soFile = new File(native_filedir + "/libstlport_shared.so");
			File soFile2 = new File(data_filedir + "/libstlport_shared.so");
			File soFile3 = new File(data_file2dir + "/libstlport_shared.so");
			if (soFile.exists() || soFile2.exists() || soFile3.exists())
				System.loadLibrary("stlport_shared");
			TXRtmpApi.appendLibraryPath("add_libpath:" + native_filedir);
			TXRtmpApi.appendLibraryPath("add_libpath:" + data_filedir);
			TXRtmpApi.appendLibraryPath("add_libpath:" + data_file2dir);
			TXRtmpApi.initTraeAudioEngine(context);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	public static void unInitAudioEngine() {
		TXRtmpApi.uninitTraeAudioEngine();
	}
	/**
	 * Only logs a warning when called off the main looper; it never throws, so the calling code
	 * keeps going.
	 */
	public static void checkCallingThread()
	{
		Looper _looper_main   = Looper.getMainLooper();
		Looper _looper_calling= Looper.myLooper();
		if (_looper_calling != _looper_main) {
			TXLog.w(TAG, "calling thread is not main thread");
		}
	}
    public static native void setTraeMute(boolean enable);
    public static native void initTraeAudioEngine(Context context);
    public static native void uninitTraeAudioEngine();
    public static native void startTraeAudioRecord();
    public static native void stopTraeAudioRecord(boolean flushAAC);

	public static native void sendAudioWithPCM(byte[] pcm, boolean b16bit, boolean bstereo);

	public static native int getMusicDuration(String path);

    // VideoSourceType
    public static final int YUV_420SP = 1;
    public static final int YUV_420YpCbCr = 2;
    public static final int YUV_420P = 3;
    public static final int RGB_BGRA = 4;
    public static final int RGB_RGBA = 5;
    public static final int VIDEO_DATA_TYPE_MAX = 5;

	// Converts the bitmap, cropped to a multiple of 4 in each dimension, to RGBA pixels for setWatermark
    public static void AddWatermark(Bitmap watermark, int x, int y) {
    	// Integer division followed by a left shift of 2 rounds each side down to a multiple of 4:
    	// a width of 130 gives 32, then 128. Pixels beyond that edge are dropped.
    	int w = watermark.getWidth()/4;
    	int h = watermark.getHeight()/4;
    			
    	w = w<<2;
    	h = h<<2;
    	// The check runs after rounding, so a 1283-pixel side becomes 1280 and is accepted; a
    	// larger side makes the method return without changing the current watermark.
    	if (w > 1280 || h > 1280) {
    		return;
    	}

		int[] buffer = new int[4*w*h];
    	for (int i = 0; i < h; i++){
    		for (int j = 0; j < w; j++){
				// Row-major index: pixel (j, i) goes to slot i*w + j, so each row holds w ints.
				int dst_pos_index = i*w + j;

				int src_pixel = watermark.getPixel(j, i);
				int src_r	  = Color.red(src_pixel);
				int src_g     = Color.green(src_pixel);
				int src_b     = Color.blue(src_pixel);
				int src_a     = Color.alpha(src_pixel);

    			// Repacks the ARGB int from getPixel so red is in bits 0-7, green in 8-15, blue in
    			// 16-23 and alpha in 24-31. Opaque red 0xFFFF0000 becomes 0xFF0000FF.
    			buffer[dst_pos_index]   = src_r | 
    									  (src_g << 8) | 
    									  (src_b << 16) | 
    									  (src_a << 24);
    		}
     	}
    	TXRtmpApi.setWatermark(buffer, w, h, x, y);
    }
    
    /**
     * Every message goes to the TXLiveBase listener, if one is set, whatever its level. Only
     * messages with logType at or below mLogLevel are timestamped and written; with level 2, types
     * 1 and 2 are written and type 3 is not.
     */
    private static void onLogCallback(int logType, String AppName, String logStr) {
		if (TXLiveBase.getInstance().listener!=null) {
			TXLiveBase.getInstance().listener.OnLog(logType, AppName, logStr);
		}
		if (logType<=mLogLevel) {
			// A new formatter is created on each call because SimpleDateFormat is not thread-safe,
			// so one instance must not be shared between threads.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String date = df.format(System.currentTimeMillis());
			String log = date + "|level:" + logType + "|module:" + AppName + "|" + logStr + "\n";
			writeLogMessage(log);
		}
	}

	/**
	 * Sends an event to the push listener or to the URL's play listener. An event flagged as
	 * playback still goes to the push listener when its URL is one of the two source names checked
	 * below. Events 2005 and 2006 are dispatched directly; every other event first logs its
	 * description. Exceptions are printed, not thrown.
	 */
	public static void onPushEvent(String playUrl, boolean bPush, int eventId, Bundle bundle) {
    	try {
    		if(!bPush){
    			// These two names mark events from opening the microphone or camera; they are
    			// routed as push events even when bPush is false.
    			if(playUrl.equalsIgnoreCase("TXRTMPSDK_PUSHEVENT_SOURCE_OPENMIC")||
    	    			playUrl.equalsIgnoreCase("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA")){
    				bPush = true;
    			}
    		}
    		switch(eventId) {
			case 2005:
			case 2006:
				if (bPush) {
					if(sTXLivePushListener != null) {
						ITXLivePushListener listener = sTXLivePushListener.get();
						if (listener != null) {
							listener.onPushEvent(eventId, bundle);
						}
					}
				}
				else {
					if(smapTXLivePlayListener.containsKey(playUrl)) {
						WeakReference<ITXLivePlayListener> wr = smapTXLivePlayListener.get(playUrl);
						if(wr != null) {
							ITXLivePlayListener listener = wr.get();
							if (listener != null) {
								listener.onPlayEvent(eventId, bundle);
							}
						}
					}
				}
				break;

		    default: {
				String description = bundle.getString("EVT_DESCRIPTION");
				// Only a non-empty description is logged; the event is dispatched either way.
				if (!description.isEmpty()) {
					TXLog.e(TAG, "rtmpsdk event: id = " + eventId + " description = " + description);
				}
				if (bPush) {
					if(sTXLivePushListener != null) {
						ITXLivePushListener listener = sTXLivePushListener.get();
						if (listener != null) {
							listener.onPushEvent(eventId, bundle);
						}
					}
				}
				else {
					if(smapTXLivePlayListener.containsKey(playUrl)) {
						WeakReference<ITXLivePlayListener> wr = smapTXLivePlayListener.get(playUrl);
						if(wr != null) {
							ITXLivePlayListener listener = wr.get();
							if (listener != null) {
								listener.onPlayEvent(eventId, bundle);
							}
		    					}
	    					}
				}
			}
				break;
    		}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends network statistics to the push listener or to the URL's play listener, with the same
	 * bPush routing as onPushEvent but without the source-name override. Exceptions are swallowed
	 * without logging.
	 */
	public static void onNetStatus(String playUrl, boolean bPush, Bundle bundle) {
		try {
			if (bPush) {
				if(sTXLivePushListener != null) {
					ITXLivePushListener listener = sTXLivePushListener.get();
					if (listener != null) {
						listener.onNetStatus(bundle);
					}
				}
			}
			else {
				if(smapTXLivePlayListener.containsKey(playUrl)) {
					WeakReference<ITXLivePlayListener> wr = smapTXLivePlayListener.get(playUrl);
					if(wr != null) {
						ITXLivePlayListener listener = wr.get();
						if (listener != null) {
								listener.onNetStatus(bundle);
							}
	    					}
    					}
				}
		}
		catch (Exception e) {
			}
	}

	/**
	 * Unlike the other dispatchers this has no try/catch, so an exception thrown by the connect
	 * listener reaches this method's caller.
	 */
	public static void onRecvConnectNotify(String playUrl) {
		if(smapTXFlvConnectListener.containsKey(playUrl)) {
			WeakReference<FlvConnectListener> wr = smapTXFlvConnectListener.get(playUrl);
			if(wr != null) {
				FlvConnectListener listener = wr.get();
				if (listener != null) {
					listener.onConnectNotify();
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		if (context == null)
			return NETWORK_TYPE_UNKNOWN;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return NETWORK_TYPE_UNKNOWN;
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_TYPE_WIFI;

		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

			switch (telephonyManager.getNetworkType()) {
			/** Current network is GPRS */
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return NETWORK_TYPE_2G;
			/** Current network is EDGE */
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return NETWORK_TYPE_2G;
			/** Current network is CDMA: Either IS95A or IS95B */
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return NETWORK_TYPE_2G;
			/** Current network is EVDO revision 0 */
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return NETWORK_TYPE_3G;
			/** Current network is 1xRTT */
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return NETWORK_TYPE_2G;
			/** IDEN，Integrated Dispatch Enhanced Network */
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORK_TYPE_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORK_TYPE_4G;
			/** Current network is UMTS */
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return NETWORK_TYPE_3G;
			/** Current network is EVDO revision A */
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return NETWORK_TYPE_3G;
			/** Current network is HSDPA */
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return NETWORK_TYPE_3G;
			/** Current network is HSPA */
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return NETWORK_TYPE_3G;
			/** Current network is HSUPA */
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return NETWORK_TYPE_3G;
			/** Current network is EVDO revision B */
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return NETWORK_TYPE_3G;
			/** Current network is eHRPD */
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return NETWORK_TYPE_3G;
			/** Current network is HSPAP */
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NETWORK_TYPE_3G;
			// Any mobile subtype not listed above, including newer and unknown ones, is reported
			// as 4G.
			default:
				return NETWORK_TYPE_4G;
			}
		}

		// Reached for active networks that are neither Wi-Fi nor mobile.
		return NETWORK_TYPE_UNKNOWN;
	}

	/**
	 * Uses the context saved by setDeviceInfo(String, Context); before that call it returns
	 * UNKNOWN.
	 */
	public static int GetNetworkType() {
		return getNetworkType(mApplicationContext);
	}
	
	/**
	 * Saves the context for GetNetworkType, then builds the device info for native code. By
	 * default the library directory is the parent of the files directory plus "/lib", so
	 * /data/data/pkg/files gives /data/data/pkg/lib. If the class loader resolves txrtmpsdk and
	 * the files directory exists, the resolved library's parent directory is used instead. A null
	 * context makes the call do nothing.
	 */
	public static void  setDeviceInfo(String appkey, Context context) {
		if(context == null)
			return;

		TXRtmpApi.mApplicationContext = context;
		int network_type = TXRtmpApi.getNetworkType(context);
		File fileDir = context.getFilesDir();
		String filepath = fileDir.getParent() + "/lib";
		ClassLoader loader = context.getClassLoader();
		if (loader != null && loader instanceof BaseDexClassLoader) {
			BaseDexClassLoader classLoader = (BaseDexClassLoader)loader;
			String libpath = classLoader.findLibrary("txrtmpsdk");
			if (libpath != null) {
				File destDir  = new File(libpath);
				if (fileDir.exists()) {
					filepath = destDir.getParent();
				}
			}

		}

		// A new random UUID is made on each call, so calling this twice reports two different
		// anonymous ids.
		String anonymous_userid = UUID.randomUUID().toString();
		TXRtmpApi.setDeviceInfo(appkey, Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), network_type, filepath, anonymous_userid);
		Log.d("rtmpsdk","deviceinfo:"+Build.MODEL+","+Build.VERSION.SDK_INT+","+filepath);
		TXLog.e(TAG, "********************************************************************************");
		TXLog.e(TAG, "***************************       Device and Net        ************************");
		TXLog.e(TAG, "********************************************************************************");
		TXLog.e(TAG, "***************************   deive type : "+Build.MODEL);
		TXLog.e(TAG, "***************************     net type : "+network_type);
		TXLog.e(TAG, "***************************     platform : Android ");
		TXLog.e(TAG, "*********************************************************************************");
	}

	/**
	 * initAudioEngine passes directories to this with an "add_libpath:" prefix.
	 */
	public static native void appendLibraryPath(String path);
}
