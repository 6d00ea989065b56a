/*
 * Converts settings for the cloud push SDK. It maps the app's five adjust-strategy codes to and
 * from the SDK's numbers, and live levels (360, 540, 720) to pixel sizes, to SDK resolution
 * indices and back. It also checks whether screen capture can be requested, keeps debug overrides
 * in two SharedPreferences files, and formats the RTMP SDK version as text.
 */
package com.tencent.qgame.live.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.tencent.rtmp.TXRtmpApi;

public class LiveUtils {

    /**
     * App-side strategy codes 0 to 4. They are converted to and from the SDK's values by the two
     * methods below.
     */
    public static final int ADJUST_NONE = 0;//不使用自动调整
    public static final int REALTIME_ADJUST_RESOLUTION_BITRATE = 1;//实时调整分辨率和码率
    public static final int REALTIME_ADJUST_BITRATE = 2;//实时调整码率
    public static final int ADJUST_RESOLUTION_BITRATE_ONCE = 3;//根据网速调整一次分辨率和码率
    public static final int ADJUST_BITRATE_ONCE = 4;//根据网速调整一次码率

    public static final int LIVE_LEVEL_360P = 360;
    public static final int LIVE_LEVEL_540P = 540;
    public static final int LIVE_LEVEL_720P = 720;

    /**
     * SDK value meaning no automatic adjustment. It is the only negative strategy the converters
     * handle.
     */
    public static final int TXCLOUD_AUTO_ADJUST_NONE = -1;//不使用自动调整

    /**
     * For 0 to 4 the result is -1, 1, 0, 3 and 2. Any other input keeps the initial 1, the same as
     * realtime resolution and bitrate.
     */
    public static int getTxCloudAdjustStrategy(int userConfigAdjustStrategy) {
        int txCloudAdjustStrategy = 1;
        switch (userConfigAdjustStrategy) {
            case ADJUST_NONE:
                txCloudAdjustStrategy = TXCLOUD_AUTO_ADJUST_NONE;
                break;
            case REALTIME_ADJUST_RESOLUTION_BITRATE:
                txCloudAdjustStrategy = 1;
                break;
            case REALTIME_ADJUST_BITRATE:
                txCloudAdjustStrategy = 0;
                break;
            case ADJUST_RESOLUTION_BITRATE_ONCE:
                txCloudAdjustStrategy = 3;
                break;
            case ADJUST_BITRATE_ONCE:
                txCloudAdjustStrategy = 2;
                break;
            default:
                break;
        }
        return txCloudAdjustStrategy;
    }

    /**
     * Reverses the mapping above, so passing any code 0 to 4 through both methods returns it
     * unchanged. An unknown SDK value such as 7 becomes REALTIME_ADJUST_RESOLUTION_BITRATE.
     */
    public static int getUserConfigAdjustStrategy(int txCloudAdjustStrategy) {
        int userConfigAdjustStrategy = REALTIME_ADJUST_RESOLUTION_BITRATE;
        switch (txCloudAdjustStrategy) {
            case TXCLOUD_AUTO_ADJUST_NONE:
                userConfigAdjustStrategy = ADJUST_NONE;
                break;
            case 0:
                userConfigAdjustStrategy = REALTIME_ADJUST_BITRATE;
                break;
            case 1:
                userConfigAdjustStrategy = REALTIME_ADJUST_RESOLUTION_BITRATE;
                break;
            case 2:
                userConfigAdjustStrategy = ADJUST_BITRATE_ONCE;
                break;
            case 3:
                userConfigAdjustStrategy = ADJUST_RESOLUTION_BITRATE_ONCE;
                break;
            default:
                break;
        }
        return userConfigAdjustStrategy;
    }

    /**
     * 获取视频高度
     *
     * @param liveLevel  LiveUtils.LIVE_LEVEL_720P/LiveUtils.LIVE_LEVEL_540P/LiveUtils.LIVE_LEVEL_360P
     * @param isPortrait 是否是竖屏
     */
    public static int getVideoHeight(int liveLevel, boolean isPortrait) {
        // Levels other than the three constants fall through and return 0.
        int height = 0;
        switch (liveLevel) {
            case LIVE_LEVEL_360P:
                height = isPortrait ? 640 : 360;
                break;
            case LIVE_LEVEL_540P:
                height = isPortrait ? 960 : 540;
                break;
            case LIVE_LEVEL_720P:
                height = isPortrait ? 1280 : 720;
                break;
        }
        return height;
    }

    /**
     * 获取视频宽度
     *
     * @param liveLevel  LiveUtils.LIVE_LEVEL_720P/LiveUtils.LIVE_LEVEL_540P/LiveUtils.LIVE_LEVEL_360P
     * @param isPortrait 是否是竖屏
     */
    public static int getVideoWidth(int liveLevel, boolean isPortrait) {
        // Width and height swap with orientation: 720 landscape is 1280 wide by 720 high, and 720
        // portrait is 720 wide by 1280 high. Unknown levels return 0.
        int height = 0;
        switch (liveLevel) {
            case LIVE_LEVEL_360P:
                height = isPortrait ? 360 : 640;
                break;
            case LIVE_LEVEL_540P:
                height = isPortrait ? 540 : 960;
                break;
            case LIVE_LEVEL_720P:
                height = isPortrait ? 720 : 1280;
                break;
        }
        return height;
    }

    /**
     * Indices 0 to 2 are portrait and 3 to 5 are landscape, in the order 360, 540, 720, so 540
     * landscape gives 4. Unlike the size methods, an unknown level throws
     * IllegalArgumentException.
     */
    public static int getQCloudVideoResolution(int liveLevel, boolean isPortrait) {
        int res;
        switch (liveLevel) {

            case LiveUtils.LIVE_LEVEL_360P: {
                res = isPortrait ? 0 : 3;
                break;
            }
            case LiveUtils.LIVE_LEVEL_540P: {
                res = isPortrait ? 1 : 4;
                break;
            }
            case LiveUtils.LIVE_LEVEL_720P: {
                res = isPortrait ? 2 : 5;
                break;
            }
            default:
                throw new IllegalArgumentException("level not support, level=" + liveLevel);
        }
        return res;
    }

    /**
     * Returns only the portrait indices 0 to 2 and takes no orientation. Unknown levels throw.
     */
    public static int getQCloudCameraVideoResolution(int liveLevel) {
        int res;
        switch (liveLevel) {

            case LiveUtils.LIVE_LEVEL_360P: {
                res = 0;
                break;
            }
            case LiveUtils.LIVE_LEVEL_540P: {
                res = 1;
                break;
            }
            case LiveUtils.LIVE_LEVEL_720P: {
                res = 2;
                break;
            }
            default:
                throw new IllegalArgumentException("level not support, level=" + liveLevel);
        }
        return res;
    }

    /**
     * Reverses getQCloudVideoResolution and ignores orientation, so 0 or 3 gives 360 and 4 gives
     * 540. Any value outside 0 to 5 falls back to 720 rather than throwing.
     */
    public static int getLiveLevel(int rs) {
        int liveLevel = LiveUtils.LIVE_LEVEL_720P;
        switch (rs) {
            case 0:
            case 3: {
                liveLevel = LIVE_LEVEL_360P;
                break;
            }
            case 1:
            case 4: {
                liveLevel = LIVE_LEVEL_540P;
                break;
            }
            case 2:
            case 5:
            default: {
                liveLevel = LIVE_LEVEL_720P;
                break;
            }
        }
        return liveLevel;
    }

    public static boolean supportMediaProjection(Context context){
        // MediaProjectionManager exists only from API 21, hence the check for a version above 20.
        // A null context returns false.
        if (context != null && Build.VERSION.SDK_INT > 20){
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null){
                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                PackageManager packageManager = context.getPackageManager();
                if (intent != null && packageManager != null){
                    // True only when some activity on the device can handle the screen-capture
                    // intent. Without a handler, launching that intent would fail.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.GET_SIGNATURES);
                    if (resolveInfo != null){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private final static String KEY_ADJUST_STRATEGY = "key_adjust_strategy";

    /**
     * Reads from a different preferences file than the adjust-strategy methods. Returns 0 when
     * unset, which matches no LIVE_LEVEL constant: getVideoHeight would then give 0 and
     * getQCloudVideoResolution would throw. The context must be non-null.
     */
    public static int getDebugLiveLevel(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_model_config_debug_push_resolution", Context.MODE_PRIVATE);
        int livelevel = sharedPreferences.getInt("livelevel", 0);
        return livelevel;
    }

    public static boolean setDebugLiveLevel(Context context,int livelevel){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_model_config_debug_push_resolution", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("livelevel", livelevel);
        // The returned flag is true only if the value was written to storage.
        boolean result = editor.commit();//同步提交
        return result;
    }

    public static int getDebugAdjustStrategy(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_DEBUG, Context.MODE_PRIVATE);
        // Returns REALTIME_ADJUST_RESOLUTION_BITRATE when no value has been stored.
        int adjustStrategy = sp.getInt(KEY_ADJUST_STRATEGY, LiveUtils.REALTIME_ADJUST_RESOLUTION_BITRATE);
        return adjustStrategy;
    }

    public static boolean setDebugAdjustStrategy(Context context, int adjustStrategy) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_DEBUG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        boolean result = edit.putInt(KEY_ADJUST_STRATEGY, adjustStrategy).commit();
        return result;
    }

    /**
     * This file is shared only by the two adjust-strategy methods. The debug live level is kept in
     * its own file.
     */
    private final static String SP_NAME_DEBUG = "sp_name_debug";

    public static String getRtmpSdkVersion() {
        StringBuilder rtmpVersionBuilder = new StringBuilder();
        int[] ver = TXRtmpApi.getSDKVersion();
        // Joins the first three numbers as "a.b.c" and ignores any extra elements. A null or
        // shorter array yields an empty string.
        if (ver != null && ver.length >= 3) {
            rtmpVersionBuilder.append(ver[0]).append(".").append(ver[1]).append(".").append(ver[2]);
        }
        return rtmpVersionBuilder.toString();
    }
}
