package com.tencent.qgame.component.webview.utils;

import android.util.Log;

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
        return url == null ? null : SECRET.matcher(url).replaceAll("$1***");
    }

    /**
     * The cookie string with the values of its key and token cookies hidden, for a log.
     */
    public static String filterKeyForCookie(String cookie) {
        return filterKeyForLog(cookie);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * The text as a quoted JavaScript string literal.
     */
    public static String toJsString(String text) {
        return JSONObject.quote(text);
    }
}
