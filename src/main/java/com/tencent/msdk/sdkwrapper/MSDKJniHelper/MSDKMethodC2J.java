/*
 * Static entry points that native code calls through JNI. callJavaMethod takes a JSON request
 * naming a public static method of this class, with its argument values and type names, resolves
 * the method by reflection, invokes it and returns its String result. Most other methods convert
 * their arguments and forward to MSDKBuglyUtil. init must run before startAutoTest, because the
 * test needs the stored Activity.
 */
package com.tencent.msdk.sdkwrapper.MSDKJniHelper;

import android.app.Activity;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.bugly.MSDKBuglyUtil;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.testplugin.Tester;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 注意：所有在此文件中的方法都在c++层通过jni调用
public class MSDKMethodC2J {
    /**
     * Reflection target for callJavaMethod, so only methods declared on this class can be reached
     * by name.
     */
    private static Class clazz = null;
    private static Activity mainActivity;

    static {
        clazz = MSDKMethodC2J.class;
    }

    // 初始化，主要用来获取Activity，方便其他方法内部使用
    public static void init(Activity gameMainActivity) {
        // Kept for later calls such as startAutoTest, which logs an error instead of running while
        // this is null.
        mainActivity = gameMainActivity;
        MLog.i("mainActivity is " + mainActivity);
    }

    // 桥接方法，c++层调用该方法，然后利用反射机制调用所需要的java函数
    public static String callJavaMethod(String jsonData) {
        Object[] parmsData = null;
        Class[] paramsClass = null;
        String result = "";
        try {
            // Invalid JSON throws here and the caller gets an empty string back.
            JSONObject jobj = new JSONObject(jsonData);// json格式是否正确
            JSONArray jsonDataArray = jobj.optJSONArray("paramsData");
            JSONArray jsonTypeArray = jobj.optJSONArray("paramsClass");

            // Only the presence of paramsClass decides whether arguments are used; without it the
            // method is looked up with no parameters.
            if (jsonTypeArray != null) {
                parmsData = new Object[jsonDataArray.length()];
                paramsClass = new Class[jsonTypeArray.length()];

                for (int i = 0; i < jsonDataArray.length(); i++) {
                    // Values stay as the JSON library decodes them, such as Integer, String or
                    // Boolean, and Method.invoke unboxes them to the declared primitive types.
                    parmsData[i] = jsonDataArray.get(i);
                }
                // 通过string类型获取类型
                for (int i = 0; i < jsonTypeArray.length(); i++) {
                    MLog.i("jsonTypeArray.get(i):" + jsonTypeArray.get(i));
                    // Example: ["int.class","java.lang.String"] gives {int.class, String.class};
                    // any name not in the primitive list goes to Class.forName and must be fully
                    // qualified.
                    String className = (String) jsonTypeArray.get(i);
                    if (className.equals("int.class"))
                        paramsClass[i] = int.class;
                    else if (className.equals("short.class"))
                        paramsClass[i] = short.class;
                    else if (className.equals("byte.class"))
                        paramsClass[i] = byte.class;
                    else if (className.equals("long.class"))
                        paramsClass[i] = long.class;
                    else if (className.equals("float.class"))
                        paramsClass[i] = float.class;
                    else if (className.equals("double.class"))
                        paramsClass[i] = double.class;
                    else if (className.equals("boolean.class"))
                        paramsClass[i] = boolean.class;
                    else
                        paramsClass[i] = Class.forName(className);
                }
            }
            // A missing functionName throws JSONException, which is logged, and an empty result is
            // returned.
            String functionName = jobj.getString("functionName");// 方法名是否为空
            MLog.i("functionName:" + functionName);
            if (paramsClass == null) {
                Method method = clazz.getMethod(functionName);
                // For void methods invoke returns null, so the native side then receives null
                // rather than an empty string.
                result = (String) method.invoke(null);
            } else {
                result = (String) clazz.getMethod(functionName,
                        paramsClass).invoke(null, parmsData);
            }

        } catch (JSONException e) {
            MLog.e("json format error:" + jsonData);
            MLog.e(e);
        } catch (ClassNotFoundException e) {
            MLog.e("json type error:" + jsonData);
            MLog.e("class not found:" + jsonData);
            MLog.e(e);
        } catch (NoSuchMethodException e) {
            MLog.e("json method name error:" + jsonData);
            MLog.e(e);
        } catch (InvocationTargetException e) {
            MLog.e("json method params error:" + jsonData);
            MLog.e(e);
        } catch (IllegalAccessException e) {
            MLog.e("json method could not be acessed:" + jsonData);
            MLog.e(e);
        }
        return result;
    }

    // bugly init
    public static void initBugly(String appId, String openId, String channelId) {
        MSDKBuglyUtil.initBugly(appId, openId, channelId);
    }

    // bugly get version
    public static String getBuglyVersion() {
        return MSDKBuglyUtil.getBuglyVersion();
    }

    // BUGLY设置用户登录态
    public static void setLoginStateToBuglySDK(String openId) {
        MSDKBuglyUtil.setLoginStateToBuglySDK(openId);
    }

    // 把一些关键的,有必要放到报告中的日志上传给BUGLY
    public static void buglyLog(int buglyLogLevel, String log) {
        // The native side passes the level as an int, which is mapped to the enum before
        // forwarding.
        eBuglyLogLevel elogLevel = eBuglyLogLevel.getEnum(buglyLogLevel);
        MSDKBuglyUtil.buglyLog(elogLevel, log);
    }

    // 关闭Crash上报
    public static void closeCrashReport() {
        MSDKBuglyUtil.closeCrashReport();
    }

    public static void startAutoTest() {
        MLog.i("startAutoTest");
        // Runs the test only when init has already supplied an Activity.
        if (mainActivity != null) {
            Tester tester = new Tester(mainActivity);
            tester.startTest();
        } else {
            MLog.e("mainActivity is null");
        }
    }

    public static void stopAutoTest() {
    }

    public static void setGameStatus(String gameStatus, String statusKey) {
        MSDKBuglyUtil.setGameStatus(gameStatus, statusKey);
    }

    public static void removeGameStatus(String statusKey) {
        MSDKBuglyUtil.removeGameStatus(statusKey);
    }

    public static String getMSDKSVNcode() {
        return WeGame.getInstance().getMSDKSVNCode();
    }

    /**
     * 向bugly上报异常信息
     *
     * @param exceptionType
     *            异常错误码
     * @param exceptionName
     *            异常细分代号
     * @param exceptionMsg
     *            异常描述
     * @param exceptionStack
     *            返回异常的堆栈
     * @param extInfoJsonStr
     *            扩展上传信息
     */
    public static void reportException(int exceptionType, String exceptionName, String exceptionMsg, String exceptionStack, String extInfoJsonStr) {
        try {
            // ext_info is read as an array of {"key","value"} objects, e.g.
            // [{"key":"scene","value":"battle"}] gives the map scene→battle; a repeated key keeps
            // its last value.
            JSONObject jobj = new JSONObject(extInfoJsonStr);
            if (jobj != null) {
                Map<String, String> extInfo = new HashMap<String, String>();
                JSONArray extInfoArray = jobj.optJSONArray("ext_info");
                // A missing or empty array still reports the exception, with an empty extra-info
                // map.
                if (extInfoArray != null && extInfoArray.length() > 0) {
                    for (int i = 0; i < extInfoArray.length(); i++) {
                        JSONObject subJson = extInfoArray.getJSONObject(i);
                        // An entry lacking "key" or "value" throws JSONException, so the whole
                        // report is skipped and only the log remains.
                        String key = subJson.getString("key");
                        String value = subJson.getString("value");
                        extInfo.put(key, value);
                    }
                }
                MSDKBuglyUtil.reportException(exceptionType, exceptionName, exceptionMsg, exceptionStack,
                        extInfo);
            }
        } catch (JSONException e) {
            MLog.e("json format error:" + extInfoJsonStr);
            MLog.e(e);
        }
    }

    /**
     * 获取公告数据
     */
    public static String getNoticeData(String scene) {
        String ret = "";
        return ret;

    }
}
