/*
 * Runs a real-name verification flow for a game and reports the outcome to a RealNameAuthListener.
 * StartRealNameAuth stores the user's credentials and extInfo and posts MSG_START, so processing
 * happens on the main thread. There, extInfo's prajnaExt is parsed into CloudParameters, whose
 * showType selects one of three paths: an image popup that leads to a web page, a web page
 * directly, or the game's native view. Input that can't be parsed, and unknown types, are reported
 * as FLAG_SUCCEED. Web page results come back through webWebEventLisenter and
 * OnWebRealNameAuthNotify, and this class passes every result to the listener via mainHandler.
 */
package com.tencent.msdk.realnameauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.msdk.realnameauth.model.CloudParameters;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.sdkwrapper.realname.RealNameWrapper;
import com.tencent.msdk.webviewx.api.MSDKWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthManager{

    // 实名认证状态码
    public static final int FLAG_SUCCEED = 0; // 允许玩游戏
    public static final int FLAG_NETWORK_ERROR = -1; // 网络错误
    public static final int FLAG_MSDK_SERVER_ERROR = -2; // 后台错误
    public static final int FLAG_CLOSE_BY_USER = -3; // 用户主动关闭
    public static final int FLAG_IMAGEDIALOG_INIT_FAIL = -4; // 悬浮小窗创建失败

    private static final int MSG_START = 1;
    private static final int MSG_CALLBACK = 2;

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile RealNameAuthManager instance = null;

    private RealNameAuthListener realNameAuthListener;

    /**
     * Set when the user presses a web page button, so OnWebRealNameAuthNotify reports only
     * button-driven closes; it is cleared after each report.
     */
    private boolean clickButton = false;
    private int platform;
    private String openid;
    private String accesstoken;
    private String nickName;
    private String extInfo;
    public Activity activity = null;
    // 从extInfo中解析出的序列号，拼接到认证URL上
    private String mSerialNumber = "";


    /**
     * 使用单例，当然了，需要保证多线程调用有效性
     */
    private RealNameAuthManager() {
    }

    public static RealNameAuthManager getInstance() {
        if (instance == null) {
            synchronized (RealNameAuthManager.class) {
                if (instance == null) {
                    instance = new RealNameAuthManager();
                }
            }
        }
        return instance;
    }


    /**
     * 游戏调用接口，开始实名认证流程
     *
     * @param platform            用户平台,QQ、WX
     * @param openId              授权结果里带的openid
     * @param accessToken         授权结果里带的token
     * @param realNameAuthListener 实名认证结果回调
     */

    public void StartRealNameAuth(Activity activity, int platform, String openId, String accessToken, String nickName, String extInfo, RealNameAuthListener realNameAuthListener) {

        PluginUtil.logDebug("StartRealNameAuth");

        // 只能处理一个实名认证流程
        this.realNameAuthListener = realNameAuthListener;
        this.activity = activity;

        this.clickButton = false;

        this.platform = platform;
        this.openid = openId;
        this.accesstoken = accessToken;
        this.nickName = nickName;
        this.extInfo = extInfo;

        // Work is handed to mainHandler because the flow creates dialogs and web views, which must
        // be built on the main thread.
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_START;
            mainHandler.sendMessage(msg);
        }
    }

    // 回调webEvent，配合webview内容关闭使用
    private MSDKWeb.WebEventLisenter webWebEventLisenter = new MSDKWeb.WebEventLisenter() {

        /**
         * id = 0 关闭，不带结果
         * id = 1 用户取消
         * id = 2 认证完成
         * id = 其他 直接关闭
         */
        @Override
        public void OnClick(int id) {
            // For cancel and completion, a close message that was already set is kept, so the
            // first result written wins; id 0 clears it, so that close delivers nothing to the
            // listener.
            RealNameAuthManager.this.clickButton = true;
            switch (id) {
                case 0:
                    MSDKWeb.setCloseMsg("");
                    MSDKWeb.closeWeb();
                    break;
                case 1:
                    if (TextUtils.isEmpty(MSDKWeb.getCloseMsg())) {
                        MSDKWeb.setCloseMsg("{\"flag\":" + FLAG_CLOSE_BY_USER + ",\"desc\":\"real name auth user cancel\"}");
                    }
                    MSDKWeb.closeWeb();
                    break;
                case 2:
                    if (TextUtils.isEmpty(MSDKWeb.getCloseMsg())) {
                        MSDKWeb.setCloseMsg("{\"flag\":" + FLAG_SUCCEED + "}");
                    }
                    MSDKWeb.closeWeb();
                    break;
                default:
                    MSDKWeb.closeWeb();
                    break;
            }
        }

        @Override
        public void OnClose(String msg) {
            OnWebRealNameAuthNotify(msg);
        }
    };

    // 返回webview关闭回调逻辑处理
    public void OnWebRealNameAuthNotify(String msg) {
        // msg为空时只上报，不回调结果
        if (TextUtils.isEmpty(msg)) {
            // An empty message, such as the one id 0 leaves, reports event 6 only when a button
            // was pressed and never calls the listener.
            if(this.clickButton) {
                RealNameWrapper.reportData(6);
            }
            this.clickButton = false;
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                // optInt yields 0 when flag is absent, so a message without it counts as
                // FLAG_SUCCEED.
                int flag = json.optInt("flag");
                String desc = json.optString("desc");
                if(this.clickButton) {
                    if(flag == 0){
                        RealNameWrapper.reportData(7);
                    }else{
                        RealNameWrapper.reportData(8);
                    }
                    this.clickButton = false;
                }
                onRealNameAuthNotify(flag, desc);
            } catch (Exception e) {
                // Malformed JSON is only printed; the listener receives no result in that case.
                e.printStackTrace();
            }
        }
    }

    /**
     * 回调函数
     *
     * @param flag 实名认证结果
     * @param desc 错误信息
     */
    public void onRealNameAuthNotify(int flag, String desc) {

        // Posting makes the listener run on the main thread, whatever thread closed the web page.
        if (mainHandler != null) {

            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_CALLBACK;
            msg.arg1 = flag;
            msg.obj = desc;
            mainHandler.sendMessage(msg);
        }
    }

    // 主线程处理开始流程和结果回调
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == MSG_CALLBACK) {
                    int flag = msg.arg1;
                    String desc = "";
                    if (msg.obj != null && msg.obj instanceof String) {
                        desc = (String) msg.obj;
                    }
                    if (realNameAuthListener != null) {
                        realNameAuthListener.onRealNameAuthFinished(flag, desc);
                    }
                } else if (msg.what == MSG_START) {
                    startRealNameProcessInMainThread();
                }else{
                    PluginUtil.logError("unknown message");
                }
            }
        }
    };

    /**
     * 处理开始实名认证流程
     */
    private void startRealNameProcessInMainThread() {
        PluginUtil.logDebug("startRealNameProcess");

        try {
            // 解析出showType，拉起指定流程
            PluginUtil.logDebug("startRealNameProcessInMainThread exinfo :" + this.extInfo);
            // extInfo must be JSON holding serial_number and prajnaExt strings; getString throws
            // when either is missing, which lands in the catch and lets the game continue with
            // FLAG_SUCCEED.
            JSONObject extend = new JSONObject(this.extInfo);
            this.mSerialNumber = extend.getString("serial_number");
            String prajnaExt = extend.getString("prajnaExt");
            CloudParameters parameters = new CloudParameters();
            parameters.parseJsonOnlyBody(prajnaExt);
            // 实名认证展示类型，1:高风险认证，对应图片化Dialog
            if (parameters.showType == 1) {
                this.highRiskAuth(parameters);
            // 2:风险认证，对应用户看到的webview界面
            } else if (parameters.showType == 2) {
                this.h5RealNameAuth(parameters);
            // 3:低风险认证，游戏自己的画面
            } else if (parameters.showType == 3) {
                // showType 3 hands control to the native view, and no result is sent from this
                // class.
                this.oldRealNameAuth();
            } else {
                // Any other showType means no verification is required.
                onRealNameAuthNotify(FLAG_SUCCEED, "");
            }
        } catch (JSONException e) {
            onRealNameAuthNotify(FLAG_SUCCEED, "");
        }

    }

    /**
     * 高风险认证流程
     * 先展示图片小窗，用户点击后再拉起webview
     *
     * @param parameters 从配置文件中解析出来的配置，包括图片和URL打开配置等
     */
    private void highRiskAuth(CloudParameters parameters) {
        // 添加悬浮小窗
        ImageDialog imageDialog = new ImageDialog(this.activity, parameters, new ImageDialog.EventCallback() {
            @Override
            public void callback(int flag, String desc) {
                PluginUtil.logDebug("image dialog event flag:" + flag + ", desc:" + desc);
                // A tap on the popup (flag 0) opens the configured page with the user fields and
                // serial number added to the URL; any other flag, such as
                // FLAG_IMAGEDIALOG_INIT_FAIL, goes straight to the listener.
                if (flag == RealNameAuthManager.FLAG_SUCCEED) {
                    String msdkUrl = PluginUtil.getEncodeUrl(parameters.webveiwFrameRet.openurl,
                            platform, openid, accesstoken, nickName) + "&serial_number=" + mSerialNumber;
                    MSDKWeb.init(activity);
                    MSDKWeb.openWebWithConfig(msdkUrl, parameters.webveiwFrameRet, webWebEventLisenter);
                    RealNameWrapper.reportData(5);
                } else {
                    onRealNameAuthNotify(flag, desc);
                }
            }
        });
        // 把小窗show出来，初始化失败时会回调错误
        imageDialog.show();
    }

    /**
     * 风险认证流程，直接webview拉起
     *
     * @param parameters 从配置文件中解析出来的配置，包括图片和URL打开配置等
     */
    private void h5RealNameAuth(CloudParameters parameters) {
        // Without a page configuration or URL there is nothing to open, so the flow ends with
        // FLAG_SUCCEED.
        if (parameters.webveiwFrameRet == null || TextUtils.isEmpty(parameters.webveiwFrameRet.openurl)) {
            onRealNameAuthNotify(FLAG_SUCCEED, "");
        } else {
            String msdkUrl = PluginUtil.getEncodeUrl(parameters.webveiwFrameRet.openurl,
                    this.platform, this.openid, this.accesstoken, this.nickName);
            msdkUrl += "&serial_number=" + this.mSerialNumber;
            MSDKWeb.init(this.activity);
            MSDKWeb.openWebWithConfig(msdkUrl, parameters.webveiwFrameRet, webWebEventLisenter);
            RealNameWrapper.reportData(5);
        }
    }

    /**
     * 原始游戏自己的实名认证流程
     */
    private void oldRealNameAuth() {
        RealNameWrapper.startRealNameNativeView();
    }
}
