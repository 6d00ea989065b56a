package com.tencent.msdk.config;

import android.content.Context;

import com.tencent.msdk.tools.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The SDK's settings, read once from the asset msdkconfig.ini (KEY=value lines). */
public class ConfigManager {
    private static final String CONFIG_FILE = "msdkconfig.ini";
    private static Properties config;

    private static synchronized Properties load(Context context) {
        if (config == null) {
            Properties props = new Properties();
            if (context == null) {
                return props;
            }
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                props.load(in);
            } catch (IOException e) {
                Logger.w("read " + CONFIG_FILE + " failed: " + e);
            }
            config = props;
        }
        return config;
    }

    /** The value under that key, or "" when the file has none. */
    public static String readValueByKey(Context context, String key) {
        return load(context).getProperty(key, "").trim();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = readValueByKey(context, key);
        return value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return Integer.parseInt(readValueByKey(context, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getApiDomain(Context context) {
        return readValueByKey(context, "API_DOMAIN");
    }

    /** Scopes asked of the chat app beside the base ones. */
    public static String getWXScope(Context context) {
        return readValueByKey(context, "WX_SCOPE");
    }

    /** "release" in the release build; the library hotfix guards itself harder there. */
    public static String getMSDKEnv(Context context) {
        return readValueByKey(context, "MSDK_ENV");
    }

    public static boolean needStatLog(Context context) {
        return getBoolean(context, "STAT_LOG", false);
    }

    public static boolean needBeacon(Context context) {
        return getBoolean(context, "BEACON_ENABLE", true);
    }

    public static boolean isHotfixEnable(Context context) {
        return getBoolean(context, "HOTFIX_ENABLE", false);
    }

    /** Whether the APK is signed with the scheme under that key, so its channel is in the signing block. */
    public static boolean SigningEnabled(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean killWebViewProcess(Context context) {
        return getBoolean(context, "KILL_WEBVIEW_PROCESS", false);
    }

    /** A colour such as #FFFFFF for the browser's loading view; "" shows none. */
    public static String getWebViewLoadingBackgroundHexColor(Context context) {
        return readValueByKey(context, "WEBVIEW_LOADING_BACKGROUND_HEX_COLOR");
    }
}
