/*
 * Routes leveled log calls to WnsClientLog and echoes each message text to an optional listener.
 * Every method drops the call unless the global threshold is at or below its level. The varargs
 * pieces are joined by appendString. Overloads without a Throwable prefix the tag with "LiveLog_",
 * while the Throwable overloads pass the tag unchanged.
 */
package com.tencent.qgame.live.util;

import com.tencent.wns.client.log.WnsClientLog;

/**
 * 重定向日志到WNS
 */
public class LiveLog {

    private static final String TAG = "QGameLive";

    /**
     * Gets only the joined message text, with no tag or level, for every call that passes the
     * threshold. It is checked for null on each call.
     */
    public static LiveLogListener sLiveLogListener;

    /**
     * Levels rise with severity. A call is logged when sLogLevel is at or below its level, so
     * setLogLevel(LEVEL_WARN) keeps w and e and drops i, d and v.
     */
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * The verbose default lets every call through until setLogLevel raises the threshold.
     */
    public static final int DEFAULT_LOG_LEVEL = LEVEL_VERBOSE;

    private static int sLogLevel = DEFAULT_LOG_LEVEL;

    /**
     * When true, a space follows every piece, including the last one.
     */
    private static boolean sUseAppendChar = true;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void setUseAppendChar(boolean useAppendChar) {
        sUseAppendChar = useAppendChar;
    }

    /**
     * Prefixes the tag with "LiveLog_", unlike the Throwable overload below.
     */
    public static void i(String tag, Object... log) {
        if (sLogLevel <= LEVEL_INFO) {
            String msg = appendString(log);
            WnsClientLog.i("LiveLog_" + tag, msg);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void i(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_INFO) {
            String msg = appendString(log);
            // The tag is passed without the "LiveLog_" prefix here.
            WnsClientLog.i(tag, msg, tr);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void d(String tag, Object... log) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String msg = appendString(log);
            WnsClientLog.d("LiveLog_" + tag, msg);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void d(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String msg = appendString(log);
            WnsClientLog.d(tag, msg, tr);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void v(String tag, Object... log) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String msg = appendString(log);
            WnsClientLog.v("LiveLog_" + tag, msg);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void v(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String msg = appendString(log);
            WnsClientLog.v(tag, msg, tr);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void w(String tag, Object... log) {
        if (sLogLevel <= LEVEL_WARN) {
            String msg = appendString(log);
            WnsClientLog.w("LiveLog_" + tag, msg);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void w(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_WARN) {
            String msg = appendString(log);
            WnsClientLog.w(tag, msg, tr);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void e(String tag, Object... log) {
        if (sLogLevel <= LEVEL_ERROR) {
            String msg = appendString(log);
            WnsClientLog.e("LiveLog_" + tag, msg);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    /**
     * Takes the message as-is without joining. A call such as e(tag, "text", tr) resolves to this
     * overload rather than the varargs one, because Java prefers non-varargs matches.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (sLogLevel <= LEVEL_ERROR) {
            WnsClientLog.e(tag, msg, tr);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    public static void e(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_ERROR) {
            String msg = appendString(log);
            WnsClientLog.e(tag, msg, tr);
            if(sLiveLogListener != null){
                sLiveLogListener.log(msg);
            }
        }
    }

    /**
     * A null array yields "". A null element becomes an empty piece that still gets its separator,
     * so ("a", null, 3) gives "a  3 " when separators are on and "a3" when they are off.
     */
    private static String appendString(Object... msg) {
        String result = "";
        if (msg == null) {
            return result;
        }
        int len = msg.length;
        // The capacity is only a starting size. The builder grows as pieces are appended.
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(msg[i] != null ? msg[i].toString() : "");
            if(sUseAppendChar){
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public interface LiveLogListener{
        void log(String log);
    }

}
