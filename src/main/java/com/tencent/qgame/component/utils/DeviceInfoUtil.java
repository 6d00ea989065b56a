package com.tencent.qgame.component.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the live parts report of the device and the app: screen, memory, CPU, OpenGL ES, IMEI,
 * version and manifest meta-data.
 */
public class DeviceInfoUtil {
    /** The manifest meta-data value under the key as text, "" when there is none. */
    public static String getAppMetaValue(Context context, String key) {
        Bundle meta = PackageUtils.getApplicationMetaInfo(context);
        // Any meta-data type becomes text, so an integer 100 gives "100". A missing bundle or key
        // gives "".
        Object value = meta == null ? null : meta.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The key is the name of the manifest meta-data entry that holds the channel.
     */
    public static String getChannelName(Context context, String key) {
        return getAppMetaValue(context, key);
    }

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device id, "" when the app may not read it. */
    public static String getIMEI(Context context) {
        try {
            // Reading the device id needs the phone-state permission. Without it, the
            // SecurityException gives "".
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getCpuNumber() {
        // Processors available to the VM right now; the count can change while the app runs.
        return Runtime.getRuntime().availableProcessors();
    }

    /** Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT. */
    public static int getCurrentScreenOrien(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getDisplayDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getDisplayWidth(Context context) {
        // Pixel width in the current orientation, so it swaps with the height when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The major OpenGL ES version that the device supports. */
    public static int getOpenGlEsVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The high 16 bits hold the major version: 0x30002 gives 3.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >> 16;
    }

    /** Free memory in bytes. */
    public static long getSystemAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** Total memory in bytes, from the MemTotal line of /proc/meminfo; 0 when it can't be read. */
    public static long getSystemTotalMemory() {
        // The reader is closed however the loop ends.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    // /proc/meminfo gives kB, and every non-digit is stripped: "MemTotal:
                    // 3809732 kB" gives 3809732 × 1024 bytes.
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            GLog.w("DeviceInfoUtil", "getSystemTotalMemory error:" + e.getMessage());
        }
        // Also reached when no MemTotal line exists.
        return 0;
    }
}
