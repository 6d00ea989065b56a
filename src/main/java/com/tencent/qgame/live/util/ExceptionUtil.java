/*
 * Maps the live-service and push error codes to Chinese messages, so a numeric failure can be
 * turned into text for the user. The static block fills one lookup table when the class loads, and
 * getErrorMsg reads from it. A non-empty message from the caller always takes precedence over the
 * table entry.
 */
package com.tencent.qgame.live.util;

import android.text.TextUtils;
import android.util.SparseArray;

public class ExceptionUtil {

    /**
     * 系统内部错误
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INTERNAL_ERROR = 361001;
    /**
     * 推流地址申请失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_APPLY_FAILED = 361002;
    /**
     * 推流地址续期失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_RENEW_FAILED = 361003;
    /**
     * 节目开播失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_START_FAILED = 361004;
    /**
     * 节目结束失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_END_FAILED = 361005;
    /**
     * uid不合法
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_UID = 361006;
    /**
     * appid不合法
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_APPID = 361007;
    /**
     * 获取当前节目信息失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_GET_PROGRAM_INFO_FAILED = 361008;
    /**
     * 该节目id不是待直播状态
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_PROGRAM_STATUS = 361009;
    /**
     * 该节目id不是正在直播状态
     */
    public static final int ECODE_PGG_LIVE_UTILITY_PROGRAM_NOT_LIVE = 361010;
    /**
     * 查询用户角色失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_GET_USER_ROLE_FAILED = 361011;
    /**
     * game_id不合法
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_GAME_ID = 361012;
    /**
     * 平台同时在线数达到上限阈值, 暂时不能新开播
     */
    public static final int ECODE_PGG_LIVE_UTILITY_CU_LIMIT = 361013;
    /**
     * 请求超时
     */
    public static final int ECODE_PGG_LIVE_UTILITY_TIME_OUT = -361014;
    /**
     * 参数无效
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_PARAM = 361015;
    /**
     * 拉取配置失败
     */
    public static final int ECODE_PGG_LIVE_UTILITY_GET_CONFIGURE_FAILED = 361016;
    /**
     * 无效的登录态类型(非手Q)
     */
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_LOGIN_TYPE = 361017;
    /**
     * 用户权限不足(被封禁)
     */
    public static final int ECODE_PGG_LIVE_UTILITY_PERMISSION_DENIED = 361018;
    /**
     * 不在白名单
     */
    public static final int ECODE_PGG_LIVE_UTILITY_NOT_IN_WHITELIST = 361019;

    /**
     * Holds 28 entries (19 named codes plus 9 push codes), so the initial capacity of 32 is never
     * exceeded. Only the static block writes to it.
     */
    private static final SparseArray<String> sparseArray = new SparseArray<>(32);

    static {
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INTERNAL_ERROR, "系统内部错误");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_APPLY_FAILED, "推流地址申请失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_RENEW_FAILED, "推流地址续期失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_START_FAILED, "节目开播失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_END_FAILED, "节目结束失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_UID, "uid不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_APPID, "appid不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_PROGRAM_INFO_FAILED, "获取当前节目信息失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_PROGRAM_STATUS, "该节目id不是待直播状态");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_PROGRAM_NOT_LIVE, "该节目id不是正在直播状态");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_USER_ROLE_FAILED, "查询用户角色失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_GAME_ID, "game_id不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_CU_LIMIT, "平台同时在线数达到上限阈值, 暂时不能新开播");
        // This constant is negative, so the key stored is -361014, and a lookup with positive
        // 361014 finds nothing.
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_TIME_OUT, "请求超时");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_PARAM, "参数无效");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_CONFIGURE_FAILED, "拉取配置失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_LOGIN_TYPE, "无效的登录态类型(非手Q)");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_PERMISSION_DENIED, "用户权限不足(被封禁)");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_NOT_IN_WHITELIST, "不在白名单");

        // Codes -1301 to -1309 have no named constant in this class. Callers must pass the raw
        // negative number to reach these messages.
        sparseArray.put(-1301, "打开摄像头失败");
        sparseArray.put(-1302, "打开麦克风失败");
        sparseArray.put(-1303, "视频编码失败");
        sparseArray.put(-1304, "音频编码失败");
        sparseArray.put(-1305, "不支持的视频分辨率");
        sparseArray.put(-1306, "不支持的音频采样率");
        sparseArray.put(-1307, "网络断连,且经三次抢救无效,可以放弃治疗");
        sparseArray.put(-1308, "启动截屏失败");
        sparseArray.put(-1309, "当前设备不支持截屏");
    }

    /**
     * Looks up the code first, then replaces the result with defaultMsg whenever that is
     * non-empty. So getErrorMsg(361006, null) gives "uid不合法" and getErrorMsg(361006, "x") gives
     * "x". An unknown code with a null or empty defaultMsg returns null, because SparseArray.get
     * yields null for a missing key.
     */
    public static String getErrorMsg(int errCode, String defaultMsg) {
        // Never throws for an unknown code, because a missing key simply comes back as null.
        String msg = sparseArray.get(errCode);
        if (!TextUtils.isEmpty(defaultMsg)) {
            msg = defaultMsg;
        }
        return msg;
    }
}
