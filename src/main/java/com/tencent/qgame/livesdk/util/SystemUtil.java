/*
 * Static helpers for device checks. They report free space in KB on external storage and on the
 * app's files directory, and whether the ROM sets any of three ro.miui properties, worked out once
 * and cached in two static flags. They also check whether Build has a hasSmartBar method, whether
 * the screen-capture intent resolves, and an app-op result read through reflection. init must run
 * with a Context before getSystemAvailableSize so that APP_ROOT points at this app's files
 * directory. Several methods catch exceptions and return false, 0 or null instead.
 */
package com.tencent.qgame.livesdk.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.qgame.live.util.LiveLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * 系统相关工具类
 */
public class SystemUtil {

    public static String TAG = "SystemUtil";

    // 需要在外部通过init初始化此值

    /**
     * 缓存代码地址目录
     */
    public static String APP_ROOT = "/data/data/com.tencent.mobileqq/files/";


    /**
     * The path comes from the application context's files directory and gains a trailing slash; a
     * null Context leaves the previous APP_ROOT in place.
     */
    public static void init(Context mContext) {
        if (mContext != null) {
            APP_ROOT = mContext.getApplicationContext().getFilesDir().getAbsolutePath()+"/";
        }
    }

    /**
     * 判断SD卡是否存在
     *
     * @return SD卡存在返回true,否则返回false.
     */
    public static boolean isExistSDCard() {
        boolean haveSDCard = false;
        try {
            // Only MEDIA_MOUNTED counts; any other state, or an exception, gives false.
            haveSDCard = (Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED));
        } catch (Exception e) {
        }
        return haveSDCard;
    }

    /**
     * 获取卡可用空间
     *
     * @return 可用容量，单位KB
     */
    public static long getSDCardAvailableSize() {
        long sdCardAvailableSize = 0;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath()); // 取得SDCard文件路径
            // int ---> long ---->重要（有可能getBlockSize数据超过int，或者long
            // getAvailableBlocks有可能超过int）
            long blockSize = sf.getBlockSize(); // 获得SDCard上每个block的size
            long availCount = sf.getAvailableBlocks(); // 可使用的Block的数量
            // Example: 1,000 free blocks of 4,096 bytes give 4,096,000 bytes, which is 4,000 KB;
            // any failure returns 0.
            sdCardAvailableSize = availCount * blockSize / 1024;
        } catch (Exception e) {
        }
        return sdCardAvailableSize; // (availCount*blockSize)/1024 KB可用容量
    }

    public static long getSystemAvailableSize() {
        long sdCardAvailableSize = 0;
        try {
            // Measures the filesystem that holds APP_ROOT, so the result depends on whether init
            // has already run; any failure returns 0.
            StatFs sf = new StatFs(APP_ROOT); // 取得file文件路径
            long blockSize = sf.getBlockSize(); // 获得每个block的size
            long availCount = sf.getAvailableBlocks(); // 可使用的Block的数量
            sdCardAvailableSize = availCount * blockSize / 1024;
        } catch (Exception e) {
        }
        return sdCardAvailableSize; // (availCount*blockSize)/1024 KB可用容量
    }

    /**
     * Cache for isMIUI: checkMIUI sets isCheckMiui before it probes, so later isMIUI calls return
     * isMiui without running getprop again.
     */
    static boolean isCheckMiui = false;
    static boolean isMiui = false;

    /**
     * 获取是否为MIUI系统
     */
    public static boolean isMIUI() {
        if (isCheckMiui) {
            return isMiui;
        }

        checkMIUI();

        return isMiui;
    }


    public static void checkMIUI() {
        isCheckMiui = true;
        String ROM_MIUI_BUILD = "ro.miui.ui.version.code";
        String ROM_MIUI_UI = "ro.miui.ui.version.name";
        String ROM_MIUI_INTERNAL = "ro.miui.internal.storage";

        // The ROM counts as a match if any one of the three properties is non-empty; a null from a
        // failed getprop counts as empty.
        isMiui = !TextUtils.isEmpty(getSystemProperty(ROM_MIUI_BUILD))
                || !TextUtils.isEmpty(getSystemProperty(ROM_MIUI_UI))
                || !TextUtils.isEmpty(getSystemProperty(ROM_MIUI_INTERNAL));
    }

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 通过getprop读取系统属性，读取失败返回null
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop command and reads only the first line of its output, which is null
            // if the process prints nothing; an IOException returns null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LiveLog.e(TAG, "getSystemProperty " , ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LiveLog.e(TAG, "getSystemProperty Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * 通过反射检查Build.hasSmartBar判断是否为Flyme系统
     */
    public static boolean isFlyme() {
        boolean hasNavBar = false;
        try {
            Class<?> c = Build.class;
            Method mHasNavigationBar = c.getMethod("hasSmartBar");
            // getMethod throws NoSuchMethodException when Build has no such method, and the catch
            // turns that into false.
            hasNavBar = mHasNavigationBar != null;
        } catch (Exception e) {

        }
        return hasNavBar;
    }

    public static boolean isSupportMediaProjection(Context context) {
        boolean isSupport = false;
        // Requires API level 21 or later; below that, or when the service, the intent or the
        // package manager is missing, the result is false.
        if (Build.VERSION.SDK_INT > 20) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                PackageManager packageManager = context.getPackageManager();
                if (captureIntent != null && packageManager != null) {
                    // Support means some activity resolves the system's screen-capture intent.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(captureIntent, PackageManager.GET_RESOLVED_FILTER);
                    if (resolveInfo != null) {
                        isSupport = true;
                    } else {
                        isSupport = false;
                    }
                }
            }
        }
        return isSupport;
    }

    /**
     * 通过反射调用AppOpsManager.checkOp检查权限
     */
    @TargetApi(19)
    public static boolean isPermissionGranted(Context context) {
        // The app-ops service must be available, because getClass is called on it before the try.
        AppOpsManager manager = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        Class managerClass = manager.getClass();
        Method method;
        int peroperty;
        try {
            // Calls checkOp(int, int, String) by reflection with op 24, the calling uid and this
            // package name. Only a result of 0 returns true, and any reflection or invocation
            // failure returns false.
            method = managerClass.getDeclaredMethod("checkOp",
                    new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            peroperty = (Integer) method.invoke(manager,
                    new Object[]{24, Binder.getCallingUid(),
                            context.getPackageName()});
            LiveLog.i(TAG, "peroperty=", peroperty);
            if (peroperty == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LiveLog.e(TAG,"get property failed", e);
            return false;
        }
    }

}
