/*
 * Routes messages between native code and the SDK's Android windows through one shared instance.
 * Outgoing events are packed as JSON holding the view name, method name and event info, then
 * handed to the native sendToNative. Incoming JSON from recvMessage takes one of four paths: it
 * opens a window by name through startView, forwards to the web view activity, shows the
 * different-account dialog, or calls finishView or recvEvent on a panel registered by name.
 * MSDKViewPanel instances register themselves on create and unregister on destroy. The registry,
 * the dispatch and the singleton creation all take the ViewManager.class lock.
 */
package com.tencent.msdk.framework.msdkview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.msdk.NameAuthActivity;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.diffaccount.DiffAccountDialog;
import com.tencent.msdk.notice.AlertMsgActivity;
import com.tencent.msdk.notice.RollFloat;
import com.tencent.msdk.tools.T;
import com.tencent.msdk.webview.WebViewActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewManager {
    /* 新活动接口统一使用的 json 关键字 */
    public static final String VIEW_NAME = "view_name";
    public static final String VIEW_REQ_TYPE = "req_type";
    public static final String VIEW_METHOD_NAME = "view_method_name";
    public static final String VIEW_EVENT_INFO = "view_event_info";
    // 通用的 MSDKViewPanel 接口
    public static final String VIEW_METHOD_START_VIEW = "method_start_view"; // 打开窗口
    public static final String VIEW_METHOD_FINISH_VIEW = "method_finish_view"; // 隐藏窗口
    public static final String VIEW_METHOD_RECV_EVENT = "method_recv_event";
    /**
     * Lifecycle notifications that MSDKViewPanel sends outward, each with empty event info.
     */
    public static final String VIEW_METHOD_ON_VIEW_CREATE = "method_on_view_create";
    public static final String VIEW_METHOD_ON_VIEW_RESUME = "method_on_view_resume";
    public static final String VIEW_METHOD_ON_VIEW_STOP = "method_on_view_stop";
    public static final String VIEW_METHOD_ON_VIEW_DESTORY = "method_on_view_destroy";
    public static final String VIEW_METHOD_SEND_EVENT = "method_send_event"; // 由窗口向游戏传递事件

    /**
     * Roll notice overlay. It is created lazily on the first non-empty rollMsg with whichever
     * activity is current then, and reused afterwards.
     */
    private RollFloat mRollFloat;

    /**
     * Registered panels keyed by getViewName(); it is read and written only under the
     * ViewManager.class lock.
     */
    private HashMap<String, MSDKViewPanel> views = new HashMap<String, MSDKViewPanel>();
    /**
     * Volatile so that the unlocked first null check in getInstance sees either null or a fully
     * built instance; the second check inside the lock stops two threads from each creating one.
     */
    public static volatile ViewManager instance;

    public static ViewManager getInstance() {
        if (instance == null) {
            synchronized (ViewManager.class) {
                if (instance == null) {
                    instance = new ViewManager();
                }
            }
        }

        return instance;
    }

    private ViewManager() {
    }

    ;

    /**
     * Returns false and stores nothing when the name is empty. A second panel with the same name
     * replaces the first in the map, which is only logged, and the call still returns true.
     */
    public boolean addView(MSDKViewPanel view) {
        synchronized (ViewManager.class) {
            boolean ret = false;
            if (T.ckIsEmpty(view.getViewName())) {
                MLog.e("ViewManager add view faild, view name is empty!");
            } else {
                ret = true;
                MSDKViewPanel old = views.put(view.getViewName(), view);
                if (old != null) {
                    MLog.w("ViewManager add a duplicate view of " + view.getViewName());
                }
            }
            return ret;
        }
    }

    /**
     * Removal is by name, so it drops whichever panel is currently stored under that name; it
     * returns false when nothing was stored.
     */
    public boolean removeView(MSDKViewPanel view) {
        synchronized (ViewManager.class) {
            boolean ret = false;

            Object o = views.remove(view.getViewName());
            if (o == null) {
                MLog.w("ViewManager remove view fail, " + view.getViewName() + " not found");
            } else {
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Empty or null messages are logged and never reach native code.
     */
    public void sendMessage(String message) {
        if (!T.ckIsEmpty(message)) {
            this.sendToNative(message);
        } else {
            MLog.e("Send message is empty!");
        }
    }

    /**
     * Builds, for example,
     * {"view_name":"view_name_diffaccount","view_method_name":"method_send_event","view_event_info":"{\"req_type\":\"switch_local\"}"}.
     * The event info stays a string inside the JSON, and the result is never empty, so sendMessage
     * always forwards it. JSON errors are logged rather than thrown.
     */
    public void sendEvent(String viewName, String methodName, String event_info) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(VIEW_NAME, viewName);
            obj.put(VIEW_METHOD_NAME, methodName);
            obj.put(VIEW_EVENT_INFO, event_info);

            this.sendMessage(obj.toString());
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Expects JSON with view_name and view_method_name. If either is missing, getString throws and
     * the whole message is logged and dropped; a missing view_event_info becomes an empty string.
     */
    public void recvMessage(String message) {
        MLog.i("ViewManager receive msg : " + message);

        try {
            JSONObject messageObj = new JSONObject(message);
            String viewName = messageObj.getString(VIEW_NAME);
            String methodName = messageObj.getString(VIEW_METHOD_NAME);
            String event_info = messageObj.optString(VIEW_EVENT_INFO);

            synchronized (ViewManager.class) {
                // method_start_view is tested first, so a start request for any name, including
                // the web view and different-account names, goes to startView instead of the
                // branches below.
                if (VIEW_METHOD_START_VIEW.equals(methodName)) {
                    this.startView(viewName, event_info);
                } else if ("view_name_webview".equals(viewName)) {
                    Intent intent = new Intent(MSDKEnv.getInstance().currentActivity, WebViewActivity.class);
                    // resolveActivity returns null when WebViewActivity is not declared in the
                    // manifest. That selects the game's own activity registered for the
                    // msdk.webview.action.VIEW action.
                    ResolveInfo rinfo = MSDKEnv.getInstance().currentActivity.getPackageManager().resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
                    if (rinfo != null) {
                        // 游戏集成 WebViewActivity 情况
                        if (VIEW_METHOD_FINISH_VIEW.equals(methodName)) {
                            intent.putExtra(VIEW_METHOD_FINISH_VIEW, event_info);
                        } else if (VIEW_METHOD_SEND_EVENT.equals(methodName)) {
                            intent.putExtra(VIEW_METHOD_SEND_EVENT, event_info);
                        } else {
                            MLog.e("ViewManager receive error method name : " + methodName);
                        }

                        // SINGLE_TOP lets a web view activity already on top receive the extra
                        // through onNewIntent instead of a new instance being created. An unknown
                        // method name still starts the activity, just without an extra.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MLog.i("ViewManager send to webview activity");
                        MSDKEnv.getInstance().currentActivity.startActivity(intent);
                    } else {
                        // 游戏复写 WebViewActivity 的情况
                        Intent gameIntent = new Intent("msdk.webview.action.VIEW");

                        if (VIEW_METHOD_FINISH_VIEW.equals(methodName)) {
                            gameIntent.putExtra(VIEW_METHOD_FINISH_VIEW, event_info);
                        } else if (VIEW_METHOD_SEND_EVENT.equals(methodName)) {
                            gameIntent.putExtra(VIEW_METHOD_SEND_EVENT, event_info);
                        } else {
                            MLog.e("ViewManager receive error method name : " + methodName);
                        }

                        gameIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MLog.i("ViewManager send to game override webview activity");
                        MSDKEnv.getInstance().currentActivity.startActivity(gameIntent);
                    }
                } else if ("view_name_diffaccount".equals(viewName)) {
                    MLog.w("ViewManager start diffaccount");

                    // For this name, every method other than start shows a fresh dialog, and the
                    // event info is ignored.
                    DiffAccountDialog diffAccountDialog = new DiffAccountDialog();
                    diffAccountDialog.showDefaultDiffAccountAlert();
                } else {
                    // Only panels registered through addView are reachable here.
                    MSDKViewPanel view = views.get(viewName);
                    if (view == null) {
                        MLog.e("ViewManager get view fail, " + viewName + " is not found!");
                    } else {
                        if (VIEW_METHOD_FINISH_VIEW.equals(methodName)) {
                            view.finishView();
                        } else if (VIEW_METHOD_SEND_EVENT.equals(methodName)) {
                            view.recvEvent(event_info);
                        } else {
                            MLog.e("ViewManager receive error method name : " + methodName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Implemented in native code; the library that provides it must be loaded before any message
     * is sent, or the call fails.
     */
    native private void sendToNative(String message);

    /**
     * Called only from recvMessage while the ViewManager.class lock is held. Unknown or empty
     * names are logged and nothing opens.
     */
    private void startView(String viewName, String event_info) {
        if (T.ckIsEmpty(viewName)) {
            MLog.e("ViewManager startView fail, viewName is empty!");
            return;
        }

        MLog.i("open " + viewName + " with " + event_info);

        // 按窗口名启动对应的窗口
        if (viewName.equals("view_name_qrcode")) {
            MLog.i("Open view_name_qrcode");
            try {
                // The class is reached by reflection, so a build without it only prints a stack
                // trace and opens nothing.
                Class<?> cls = Class.forName("com.tencent.msdk.sdkwrapper.wx.WXQrCodeLoginRefactor");
                Method getInstance = cls.getMethod("getInstance");
                Object cwx = getInstance.invoke(null);
                Method startView = cls.getMethod("startView", String.class);
                startView.invoke(cwx, event_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewName.equals("view_name_real_name_auth")) {
            MLog.i("Open view_name_real_name_auth");
            Intent intent = new Intent(MSDKEnv.getInstance().currentActivity, NameAuthActivity.class);
            intent.putExtra(VIEW_METHOD_START_VIEW, event_info);

            MSDKEnv.getInstance().currentActivity.startActivity(intent);
        } else if (viewName.equals("view_name_webview")) {
            MLog.i("Open view_name_webview");

            boolean webviewClose = false;
            boolean fullScreen = false;
            try {
                // If event_info is not valid JSON, the exception skips the X5 setup and both flags
                // stay false, but the activity below still starts.
                JSONObject obj = new JSONObject(event_info);
                webviewClose = obj.optBoolean("webview_close_x5");
                fullScreen = obj.optBoolean("full_screen");
                MLog.i("Close X5 : " + webviewClose);
                QbSdk.canGetSubscriberId(false);
                // forceSysWebView runs before initX5Environment only when the caller set
                // webview_close_x5.
                if (webviewClose) {
                    QbSdk.forceSysWebView();
                }
                QbSdk.initX5Environment(MSDKEnv.getInstance().application, null);
            } catch (Exception e) {
                MLog.e(e);
            }

            // The same manifest check as in recvMessage picks the built-in activity or the game's
            // override. Both receive the raw event info, the two flags, and qqAppId and wxAppId
            // from gameInfo.
            Intent intent = new Intent(MSDKEnv.getInstance().currentActivity, WebViewActivity.class);
            ResolveInfo rinfo = MSDKEnv.getInstance().currentActivity.getPackageManager().resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
            if (rinfo != null) {
                MLog.i("Start webview activity");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(VIEW_METHOD_START_VIEW, event_info);
                intent.putExtra("webview_close_x5", webviewClose);
                intent.putExtra("full_screen", fullScreen);
                intent.putExtra("qqappid", MSDKEnv.getInstance().gameInfo.qqAppId);
                intent.putExtra("wxappid", MSDKEnv.getInstance().gameInfo.wxAppId);
                MSDKEnv.getInstance().currentActivity.startActivity(intent);
            } else {
                MLog.i("Start game override webview activity");
                Intent gameIntent = new Intent("msdk.webview.action.VIEW");
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                gameIntent.putExtra(VIEW_METHOD_START_VIEW, event_info);
                gameIntent.putExtra("webview_close_x5", webviewClose);
                gameIntent.putExtra("full_screen", fullScreen);
                gameIntent.putExtra("qqappid", MSDKEnv.getInstance().gameInfo.qqAppId);
                gameIntent.putExtra("wxappid", MSDKEnv.getInstance().gameInfo.wxAppId);
                MSDKEnv.getInstance().currentActivity.startActivity(gameIntent);
            }
        } else if (viewName.equals("view_name_notice")) {
            try {
                JSONObject obj = new JSONObject(event_info);
                // A rollMsg key selects the roll overlay: empty text hides it and other text shows
                // it. Without the key, the JSON goes to AlertMsgActivity as an alert. For example,
                // {"rollMsg":""} hides the overlay and {"rollMsg":"hi"} shows it.
                if (obj.has("rollMsg")) {
                    String rollMsg = obj.optString("rollMsg", "");
                    if (T.ckIsEmpty(rollMsg)) {
                        MLog.i("Close roll notice");
                        if (mRollFloat != null) {
                            mRollFloat.hideRollNotice();
                        } else {
                            MLog.w("hideScrollNotice RollFloat has not create");
                        }
                    } else {
                        MLog.i("Open roll notice");
                        if (mRollFloat == null) {
                            mRollFloat = new RollFloat(MSDKEnv.getInstance().currentActivity);
                        }
                        mRollFloat.showRollNotice(rollMsg);
                    }
                } else {
                    MLog.i("Open alert notice");
                    Intent intent = new Intent(MSDKEnv.getInstance().currentActivity, AlertMsgActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(VIEW_METHOD_START_VIEW, event_info);

                    MSDKEnv.getInstance().currentActivity.startActivity(intent);
                }
            } catch (JSONException e) {
                MLog.e(e);
            }
        } else {
            MLog.e("Unknown view : " + viewName);
        }
    }
};
