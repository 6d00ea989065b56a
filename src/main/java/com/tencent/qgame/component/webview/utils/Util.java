package com.tencent.qgame.component.webview.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Helpers of the web view component.
 */
public class Util {
    // A query parameter or cookie whose name holds "key" or "token", with its value.
    private static final Pattern SECRET = Pattern.compile("([^=&;?\\s]*(?:key|token)[^=&;]*=)[^&;#]*",
            Pattern.CASE_INSENSITIVE);

    /**
     * The URL with the values of its key and token parameters hidden, for a log.
     */
    public static String filterKeyForLog(String url) {
        // Group 1 keeps the name and "=", and the value ends at "&", ";" or "#",
        // case-insensitively: "a?uin=1&skey=abc#x" gives "a?uin=1&skey=***#x". A null URL stays
        // null.
        return url == null ? null : SECRET.matcher(url).replaceAll("$1***");
    }

    /**
     * The cookie string with the values of its key and token cookies hidden, for a log.
     */
    public static String filterKeyForCookie(String cookie) {
        // The same pattern works for cookies, since ";" ends a value there as "&" does in a query:
        // "p_skey=abc; uin=1" gives "p_skey=***; uin=1".
        return filterKeyForLog(cookie);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /** "WIFI", "4G", "3G", "2G", "UNKNOWN", or "" with no network. */
    public static String getNetWorkTypeString(Context context) {
        return NetworkUtils.getNetWorkName(context);
    }

    public static int getNetWorkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** The version of a WebP decoder of the app's own; it has none. */
    public static int[] getDecoderVersion() {
        // Null, not an empty array.
        return null;
    }

    /** What the app adds to the web view's user agent: " name/version", then its extra. */
    public static String getExtraUserAgentString(Context context) {
        // The client and its app setting must be in place before a page asks for this.
        AppSettingInterface setting = WebViewManager.getInstance().getClient().mAppSetting;
        // The leading space lets it be appended to the engine's own user agent. Name "Demo",
        // version code 100 and extra "X" give " Demo/100 X".
        return " " + setting.getAppName() + "/" + setting.getVersionCode()
                + (TextUtils.isEmpty(setting.getExtraUA()) ? "" : " " + setting.getExtraUA());
    }

    /**
     * The text as a quoted JavaScript string literal.
     */
    public static String toJsString(String text) {
        // Escapes quotes, backslashes and control characters, and adds the surrounding quotes.
        return JSONObject.quote(text);
    }
}
