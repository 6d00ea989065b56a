/*
 * Defines the string names that identify IPC operations in bundles. There are two groups: plain
 * camel-case command names, and notification names that all start with "push_". Each value is a
 * public static final String, so it is inlined at compile time, and a changed value only reaches
 * classes that are recompiled against it.
 */
package com.tencent.qgame.livesdk.ipc;

public class CommandConstant {

    /**
     * The values, not the constant names, are what travel in a bundle. When tracing a command,
     * search by the string value.
     */
    public static final String IPC_CMD_SETUP = "setup";
    public static final String IPC_CMD_TEAR_DOWN = "tearDown";
    public static final String IPC_CMD_RESET = "reset";
    public static final String IPC_CMD_START_LIVE = "startLive";
    public static final String IPC_CMD_PAUSE_LIVE = "pauseLive";
    public static final String IPC_CMD_RESUME_LIVE = "resumeLive";
    public static final String IPC_CMD_END_LIVE = "endLive";
    public static final String IPC_CMD_DO_ON_BACK_PRESSED = "doOnBackPressed";
    public static final String IPC_CMD_DO_ON_CREATE = "doOnCreate";
    public static final String IPC_CMD_DO_ON_DESTROY = "doOnDestroy";
    public static final String IPC_CMD_DO_ON_PAUSE = "doOnPause";
    public static final String IPC_CMD_DO_ON_RESUME = "doOnResume";
    public static final String IPC_CMD_SHARE_LIVE_BROADCAST = "shareLiveBroadcast";
    public static final String IPC_CMD_SET_ENVIRONMENT_TYPE = "setEnvironmentType";
    public static final String IPC_CMD_INIT_PRIVACY_MODE = "initPrivacyMode";
    public static final String IPC_CMD_UPDATE_USER_ACCOUNT = "updateUserAccount";
    public static final String IPC_CMD_SET_SHARE_INFO = "setShareInfo";
    public static final String IPC_CMD_SET_SHARE_LISTENER = "setShareListener";
    public static final String IPC_CMD_SET_ERROR_CODE_LISTENER = "setErrorCodeListener";
    /**
     * The value says "Status" where the constant name says "STATE".
     */
    public static final String IPC_CMD_SET_LIVE_STATE_CHANGED_LISTENER = "setLiveStatusChangedListener";
    public static final String IPC_CMD_SEND_BIG_DATA = "sendBigData";
    public static final String IPC_CMD_FRAME_UPDATE = "frameUpdate";
    public static final String IPC_CMD_WEBVIEW_OPEN_LIVE = "webviewOpenLive";
    public static final String IPC_CMD_WEBVIEW_STOP_LIVE = "webviewStopLive";
    /**
     * The value "webviewLiveStatus" drops the "Get" in the constant name. It also differs from the
     * push value "push_webviewLiveStatus" only by that prefix.
     */
    public static final String IPC_CMD_WEBVIEW_GET_LIVE_STATUS = "webviewLiveStatus";
    public static final String IPC_CMD_WEBVIEW_RESPONSE_LIVE_STATUS = "responseWebviewLiveStatus";
    public static final String IPC_CMD_WEBVIEW_STATUS_CHANGED = "webviewStatusChanged";
    /**
     * This is the only value in the file that begins with an upper-case letter, so a
     * case-sensitive match must use "CommentReceiveListener" exactly.
     */
    public static final String IPC_CMD_COMMENT_RECEIVE_LISTENER = "CommentReceiveListener";
    public static final String IPC_CMD_SET_DANMAKU_ENABLE = "setDanmakuEnable";
    public static final String IPC_CMD_SHOW_CAMERA = "showCamera";
    public static final String IPC_CMD_HIDE_CAMERA = "hideCamera";


    /**
     * Every value from here on starts with "push_", so none can equal a command value above.
     * IPCManager hands pushed bundles to observers through onPushMsg rather than onResponse.
     */
    public static final String IPC_PUSH_APOLLO_SETUP = "push_apolloSetup";
    public static final String IPC_PUSH_APOLLO_START = "push_apolloStart";
    public static final String IPC_PUSH_APOLLO_RESET = "push_apolloReset";
    public static final String IPC_PUSH_APOLLO_STOP = "push_apolloStop";
    public static final String IPC_PUSH_START_LIVE_INFO = "push_startLiveInfo";
    public static final String IPC_PUSH_PAUSE_LIVE = "push_pauseLive";
    public static final String IPC_PUSH_END_LIVE_INFO = "push_endLiveInfo";
    public static final String IPC_PUSH_SHARE_INFO = "push_shareInfo";
    public static final String IPC_PUSH_ERROR_CODE_CHANGED = "push_errorCodeChanged";
    public static final String IPC_PUSH_LIVE_STATE_CHANGED = "push_liveStateChanged";
    public static final String IPC_PUSH_WEBVIEW_LIVE_STATUS = "push_webviewLiveStatus";
    public static final String IPC_PUSH_WEBVIEW_STATUS_CHANGED = "push_webviewStatusChanged";
    public static final String IPC_PUSH_DANMAKU_ON_LOADED = "push_danmakuOnLoaded";
}
