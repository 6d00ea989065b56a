/*
 * Sends log messages with the caller's class, method and line to native logging functions, and
 * also formats intents and throwables as text. Each level method first calls initJniLogInfo, which
 * reads one stack frame into three shared static fields. It then passes those fields, with the
 * fixed tag, to the native call for that level. The static block has to run before any native
 * method is used.
 */
package com.tencent.msdk.framework.mlog;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.tools.HexUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Set;

/**
 * 调用JNI实现打印日志功能
 */
public class MLog {
    static {
        // The native methods below are bound when they are called, so the library must be loaded
        // here first or each log call throws UnsatisfiedLinkError.
        MSDKEnv.getInstance();
        MSDKEnv.tryLoadSo();
    }

    private static final String DEFAOULT_TAG = "MSDK";
    /**
     * These three fields are written by initJniLogInfo and read by the log call right after it, so
     * their values only hold between those two steps.
     */
    private static String jni_methodName;
    private static String jni_shortClsName;
    private static int jni_lineNumber;

    private static final int STACK_TRACE_DEEP = 5;// 取堆栈深度 其中0是最底层

    /**
     * 根据调用堆栈获取 JNI 方法所需参数
     */
    public static boolean initJniLogInfo(final int deep) {
        boolean ret = false;
        StackTraceElement[] trace = null;
        try {
            trace = Thread.currentThread().getStackTrace();
        } catch (Exception e) {
            e(e);
            return ret;
        }
        // An index outside the trace returns false, so the caller skips logging and the fields
        // keep their earlier values.
        if (trace != null && deep >= 0 && deep < trace.length) {
            String clsName = trace[deep].getClassName();
            jni_methodName = trace[deep].getMethodName();
            jni_lineNumber = trace[deep].getLineNumber();
            int lastDot = clsName.lastIndexOf('.');
            // A class name with no package has no dot, so jni_shortClsName keeps whatever an
            // earlier call stored, or stays null.
            if (lastDot != -1) {
                jni_shortClsName = clsName.substring(lastDot + 1);
            }
            ret = true;
        }
        return ret;
    }

    public static void d(final String msg) {
        // Depth 4 is counted from the innermost frame of the trace, so adding another wrapper
        // between the caller and d would report the wrong frame.
        if (initJniLogInfo(4)) LOG_DEBUG(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
    }

    public static void i(final String msg) {
        if (initJniLogInfo(4)) LOG_INFO(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
    }

    public static void w(final String msg) {
        if (initJniLogInfo(4)) LOG_WARN(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
    }

    public static void w(final Throwable tr) {
        if (initJniLogInfo(4))
            LOG_WARN(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, getStackTrace(tr));
    }

    public static void e(final String msg) {
        if (initJniLogInfo(4)) LOG_ERROR(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
    }

    public static void e(final Throwable tr) {
        if (initJniLogInfo(4))
            LOG_ERROR(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, getStackTrace(tr));
    }

    /**
     * A null intent throws before the try block, because getAction is called first.
     */
    public static String intentToString(final Intent intent) {
        StringBuilder sb = new StringBuilder("MLog Intent: \n");
        sb.append("Action: " + intent.getAction() + "\n");
        sb.append("Component: " + intent.getComponent() + "\n");
        sb.append("Flags: " + intent.getFlags() + "\n");
        sb.append("Scheme: " + intent.getScheme() + "\n");
        try {
            final Bundle b = intent.getExtras();
            if (b != null) {
                Set<String> keys = b.keySet();
                // Each extra becomes one "key: value" line, for example an Integer extra "id" set
                // to 7 gives "id: 7". Byte arrays are written as hex.
                for (String string : keys) {
                    if (b.get(string) instanceof byte[]) {
                        sb.append(string + ": " + HexUtil.bytes2HexStr(b
                                .getByteArray(string)));
                    } else if (b.get(string) instanceof String) {
                        sb.append(string + ": " + b.getString(string));
                    } else if (b.get(string) instanceof Long) {
                        sb.append(string + ": " + b.getLong(string));
                    } else if (b.get(string) instanceof Integer) {
                        sb.append(string + ": " + b.getInt(string));
                    } else {
                        sb.append(string + ": (unknown type)");
                    }
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return sb.toString();
    }

    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also writes any chained causes, so the returned string can have several
        // sections.
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Each native call takes the tag, the caller's short class name, method and line, and the
     * message text.
     */
    private static native void LOG_VERBOSE(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private static native void LOG_DEBUG(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private static native void LOG_INFO(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private static native void LOG_WARN(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private static native void LOG_ERROR(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private static native void LOG_FALAL(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    /**
     * 根据调用堆栈拼装 Log 信息
     * @param deep 堆栈深度
     * @return 返回 log 信息字符串
     */
    private static String getTraceInfo(final int deep) {
        String traceInfo = "";
        StackTraceElement[] trace = null;
        try {
            trace = Thread.currentThread().getStackTrace();
        } catch (Exception e) {
            e(e);
            return traceInfo;
        }
        String shortClsName = "";
        String methodName = "";
        int lineNumber = 0;
        if (trace != null && deep >= 0 && deep < trace.length) {
            String clsName = trace[deep].getClassName();
            methodName = trace[deep].getMethodName();
            lineNumber = trace[deep].getLineNumber();
            int lastDot = clsName.lastIndexOf('.');
            if (lastDot != -1) {
                shortClsName = clsName.substring(lastDot + 1);
            }
            traceInfo = "[" + shortClsName + methodName + ":" + lineNumber + "]";
        }
        return traceInfo;
    }

    private static String getMsg(final String msg) {
        // If the frame cannot be read, the trace part is empty and the result is just a space
        // followed by msg.
        return getTraceInfo(STACK_TRACE_DEEP) + " " + msg;
    }

}
