/*
 * Holds the shared keys and codes for IPC bundles. The KEY_ strings name Bundle entries, the MSG_
 * ints number message kinds, and the 1000-range ints are result codes that IPCManager writes under
 * KEY_FAIL_CODE. A tracked request also carries an int under the literal key "seq", which has no
 * constant here.
 */
package com.tencent.qgame.livesdk.ipc;

public class IPCConstant {
    /**
     * IPCManager.dispatchRsp reads this entry only to log it before notifying observers.
     */
    public static final String KEY_CMD = "cmd";


    public static final String KEY_APPID = "appId";
    public static final String KEY_PID = "pid";
    public static final String KEY_TITEL = "title";
    public static final String KEY_OPENID = "openId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_SCREEN_WIDTH = "screenWidth";
    public static final String KEY_SCREEN_HEIGHT = "screenHeight";
    public static final String KEY_WNSID = "wnsId";
    public static final String KEY_LIVE_STATE = "liveState";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_DESC = "description";
    public static final String KEY_DANMAKU = "danmaku";
    public static final String KEY_GAMEID = "gameId";
    public static final String KEY_CAPTURE_TYPE ="captureType";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_PRIVACY_NOTICE ="privacyNotice";
    public static final String KEY_PRIVACY_URI="privacyUri";
    public static final String KEY_IS_LIVE="isLive";
    public static final String KEY_WEBVIEW_STATUS="webviewStatus"; //current webview status
    public static final String KEY_SHARE="share";
    public static final String KEY_WEBVIEW_TYPE = "webviewType";
    public static final String KEY_IS_NEED_JUDGE = "isNeedJudge";
    public static final String KEY_SHARE_TITLE = "shareTitle";
    public static final String KEY_SHARE_DSCRIPTION = "shareDescription";
    public static final String KEY_SHARE_TARGETURL = "shareTargetUrl";
    public static final String KEY_SHARE_IMAGEURL = "shareImageUrl";
    public static final String KEY_BIG_DATA = "bigData";
    public static final String KEY_IS_GLTHREAD="isGlThread";

    public static final String KEY_SAMPLE_RATE_INHZ = "sampleRateInHz";

    /**
     * On a timeout or a failed send, IPCManager nests a new Bundle under this key inside the
     * original request bundle. Observers then read the code at
     * request.getBundle("response").getInt("failcode").
     */
    public static final String KEY_REQUEST_DATA = "request";
    public static final String KEY_RESPONSE_DATA = "response";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_WEBVIEW_SHARE = "webviewShare";
    /**
     * Holds one of CODE_SUC, FAIL_CODE_TIMEOUT or FAIL_CODE_UNBIND. A server reply gets it at the
     * top level, while synthesized failures carry it inside the nested response bundle.
     */
    public static final String KEY_FAIL_CODE = "failcode";
    public static final String KEY_ENVIRONMENT_TYPE="environmentType";

    public static final String KEY_DANMAKU_ENABLE="danmakuEnable";

    public static final String KEY_SCENES = "scenes";

    /**
     * These are five distinct ids, 1 through 5, for register, unregister, client request, server
     * response and server push.
     */
    public static final int MSG_REGISTER_SERVICE = 1;
    public static final int MSG_UNREGISTER_SERVICE = 2;
    public static final int MSG_CLIENT_REQ = 3;
    public static final int MSG_SERVER_RSP = 4;
    public static final int MSG_SERVER_PUSH = 5;

    /**
     * IPCManager.onRspFromServer sets 1000 on every server reply. The timeout observer sets 1001
     * for a still-pending request, and a false return from Client.onReqToServer gives 1002.
     */
    public static final int CODE_SUC = 1000;
    public static final int FAIL_CODE_TIMEOUT = 1001;
    public static final int FAIL_CODE_UNBIND = 1002;


}
