/*
 * Drives guild actions through the installed QQ app: it checks the caller's state and a mqqguild
 * URL, then launches an explicit VIEW intent at the QQ package. createGuild and joinGuild first
 * query the bind service over HTTP on a network thread through queryGuildInfo and
 * sendGuildBindQuery, and results come back on the main thread through dispatchError or
 * dispatchComplete. That response picks the next step: return code 31001 leads to a create URL,
 * and a non-null join result leads to a join URL. Both URLs then go through launchGuildUrl. App
 * id, open id and access token all come from the inherited mToken.
 */
package com.tencent.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.ApiInterceptor;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.connect.common.Constants;
import com.tencent.open.guild.GuildUrlBuilder;
import com.tencent.open.log.SLog;
import com.tencent.open.network.NetworkClient;
import com.tencent.open.utils.SystemUtils;
import com.tencent.open.utils.ThreadManager;
import com.tencent.open.utils.Util;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GuildApi extends BaseApi {
    private final static String TAG = "GuildApi";

    public GuildApi(QQToken token) {
        super(token);
    }

    /**
     * Checks run in a fixed order, so the first failing one decides the error: interception, then
     * a null listener (returned silently, since nothing can receive an error), then empty param or
     * null activity (-5), the URL under KEY_GUILD_URL (-5), QQ not installed (-20) and a QQ
     * version without guild support (-15).
     */
    public void operateGuild(final Map<String, String> param, final Activity activity, final IUiListener listener) {
        if (ApiInterceptor.shouldIntercept(TAG, listener)) {
            return;
        }

        if (listener == null) {
            SLog.e(TAG, "operateGuild error, listener is null");
            return;
        }

        if (param == null || param.isEmpty() || activity == null) {
            listener.onError(new UiError(-5, "", ""));
            SLog.i(TAG, "operateGuild error, param == null || param.isEmpty() || activity == null");
            return;
        }

        String url = param.get(Constants.KEY_GUILD_URL);
        if (!checkGuildUrl(url, listener)) {
            listener.onError(new UiError(-5, "", ""));
            SLog.i(TAG, "operateGuild checkParamValid false");
            return;
        }

        if (!SystemUtils.isQQInstalled(activity)) {
            listener.onError(new UiError(-20, "", ""));
            SLog.i(TAG, "operateGuild error, qq not install");
            return;
        }

        if (!Util.isSupportGuildToQQ(activity)) {
            listener.onError(new UiError(-15, "手Q版本过低，请下载安装最新版手Q", ""));
            SLog.i(TAG, "operateGuild cancel, qqver below 8.8.0");
            return;
        }

        // setPackage makes the intent explicit to the QQ package, and NEW_TASK lets it start
        // outside the caller's task; pkg_name carries the caller's package name.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("for_result", false);
        intent.putExtra("pkg_name", activity.getPackageName());
        startAssistActivity(activity, 10113, intent, false);
    }

    /**
     * Shared last step of realCreateGuild and joinGuild; unlike operateGuild it checks only the
     * URL, because both callers have already passed checkOperationParam.
     */
    private void launchGuildUrl(final Activity activity, final IUiListener listener, String url) {
        if (!checkGuildUrl(url, listener)) {
            listener.onError(new UiError(-5, "", ""));
            SLog.i(TAG, "operateGuild checkParamValid false");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("for_result", false);
        intent.putExtra("pkg_name", activity.getPackageName());
        startAssistActivity(activity, 10113, intent, false);
    }

    /**
     * 异步查询频道信息，并将返回结果传递给传递过来的IUiListener
     */
    public void queryGuildInfo(final String guildId, final String zoneId, final IUiListener listener) {
        // The HTTP call blocks, so it runs on the network thread; the listener still gets its
        // callback on the main thread through the dispatch helpers.
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                sendGuildBindQuery(guildId, zoneId, listener);
            }
        });
    }

    /**
     * Same checks and error codes as operateGuild, without the param and URL checks; on false,
     * every failure after the null-listener check has already reported onError.
     */
    private boolean checkOperationParam(final Activity activity, final IUiListener listener) {
        if (ApiInterceptor.shouldIntercept(TAG, listener)) {
            return false;
        }

        if (listener == null) {
            SLog.e(TAG, "checkOperationParam error, listener is null");
            return false;
        }

        if (activity == null) {
            listener.onError(new UiError(-5, "activity is null", ""));
            SLog.i(TAG, "checkOperationParam error, activity == null");
            return false;
        }

        if (!SystemUtils.isQQInstalled(activity)) {
            listener.onError(new UiError(-20, "", ""));
            SLog.i(TAG, "checkOperationParam error, qq not install");
            return false;
        }

        if (!Util.isSupportGuildToQQ(activity)) {
            listener.onError(new UiError(-15, "手Q版本过低，请下载安装最新版手Q", ""));
            SLog.i(TAG, "checkOperationParam cancel, qq ver below 8.8.0");
            return false;
        }

        return true;
    }

    public void createGuild(final Activity activity, final Map<String, String> param, final String wid, final IUiListener listener) {
        if (!checkOperationParam(activity, listener)) {
            return;
        }

        // Both guild_id and zone_id must be present before the bind query is sent.
        if (param == null) {
            return;
        }

        String inGuildId = param.get("guild_id");
        String inZoneId = param.get("zone_id");
        if ((inGuildId == null) || (inZoneId == null)) {
            return;
        }

        queryGuildInfo(inGuildId, inZoneId, new DefaultUiListener() {
            @Override
            public void onComplete(Object response) {
                // Only 31001 continues to realCreateGuild with the original param and wid; any
                // other code, 0 included, goes to onError with the raw response as its message.
                int ret = GuildUrlBuilder.parseRetCode((String) response);
                SLog.i(TAG, "operateGuild ret: " + ret + ", response: " + response);
                if (ret == 31001) {
                    // 返回 31001 时走创建频道流程
                    realCreateGuild(activity, param, wid, listener);
                    return;
                } else if (ret == 0) {
                    listener.onError(new UiError(ret, (String) response, ""));
                    return;
                } else {
                    listener.onError(new UiError(ret, (String) response, ""));
                    return;
                }
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError);
            }

            @Override
            public void onCancel() {
                SLog.i(TAG, "createGuild onCancel");
                listener.onCancel();
            }

            @Override
            public void onWarning(int code) {
                SLog.i(TAG, "createGuild onWarning code: " + code);
                listener.onWarning(code);
            }
        });
    }

    public void realCreateGuild(final Activity activity, final Map<String, String> param, String wid, final IUiListener listener) {
        if (!checkOperationParam(activity, listener)) {
            return;
        }

        // The TreeMap copy gives the builder the param entries sorted by key, separate from the
        // caller's map.
        String url = GuildUrlBuilder.buildCreateUrl(new TreeMap<String, String>(param), mToken.getOpenId(), activity.getPackageName(), mToken.getAppId(), wid);
        launchGuildUrl(activity, listener, url);
    }

    public void joinGuild(final Activity activity, final Map<String, String> param, final String wid, final IUiListener listener) {
        if (!checkOperationParam(activity, listener)) {
            return;
        }

        if (param == null) {
            return;
        }

        String inGuildId = param.get("guild_id");
        String inZoneId = param.get("zone_id");
        if ((inGuildId == null) || (inZoneId == null)) {
            return;
        }

        queryGuildInfo(inGuildId, inZoneId, new DefaultUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // A null result skips building and launching the join URL.
                    String urlResult = GuildUrlBuilder.parseQueryResult((String) response, listener);
                    if (urlResult != null) {
                        String url = GuildUrlBuilder.buildJoinUrl(urlResult, new TreeMap<String, String>(param), activity.getPackageName(), mToken.getOpenId(), mToken.getAppId(), wid);
                        launchGuildUrl(activity, listener, url);
                    }
                } catch (Exception e) {
                    SLog.e(TAG, "Exception", e);
                    // This onError is the anonymous listener's own override, so parse or build
                    // failures reach the caller's listener as -4.
                    onError(new UiError(-4, "服务器返回数据格式有误!", ""));
                }
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onWarning(int code) {
                listener.onWarning(code);
            }
        });
    }

    private void sendGuildBindQuery(final String guildId, final String wordId, final IUiListener listener) {
        try {
            if (ApiInterceptor.shouldIntercept(TAG, listener)) {
                return;
            }

            // The zone id arrives here as wordId and is sent as word_id; all values go into the
            // query through plain String.format.
            String strUrl = String.format("https://graph.qq.com/org/bind/query?appid=%s&org_id=%s&word_id=%s&openid=%s&openkey=%s",
                    mToken.getAppId(), guildId, wordId, mToken.getOpenId(), mToken.getAccessToken());
            // execute runs the request synchronously on the calling thread, which is why this
            // method is only reached from queryGuildInfo's network task.
            okhttp3.Response response = NetworkClient.getInstance().request(strUrl).execute();

            String errorMsg = response.header("trpc-error-msg");
            // Header codes are checked before the HTTP status: a non-zero trpc-ret, then a
            // non-zero trpc-func-ret, is reported with trpc-error-msg as detail even on a 2xx
            // response. For example, HTTP 200 with trpc-ret 0 and trpc-func-ret 5 yields onError
            // with code 5.
            int trpcRet = Util.parseIntValue(response.header("trpc-ret"), 0);
            if (trpcRet != 0) {
                dispatchError(new UiError(trpcRet, "未知错误!", errorMsg), listener);
                return;
            }

            int trpcFuncRet = Util.parseIntValue(response.header("trpc-func-ret"), 0);
            if (trpcFuncRet != 0) {
                dispatchError(new UiError(trpcFuncRet, "未知错误!", errorMsg), listener);
                return;
            }

            if (!response.isSuccessful()) {
                dispatchError(new UiError(response.code(), "未知错误!", response.message()), listener);
                return;
            }

            if (response.body() == null) {
                dispatchError(new UiError(response.code(), "服务器返回数据格式有误!", "empty response body"), listener);
                return;
            }

            // Only a successful, non-empty response reaches onComplete; the body is passed as a
            // String, which createGuild and joinGuild cast back.
            dispatchComplete(response.body().string(), listener);
        } catch (Exception e) {
            // Any exception, including an I/O failure from execute, is reported as -2.
            dispatchError(new UiError(-2, "网络连接异常，请检查后重试!", e.getMessage()), listener);
            SLog.e(TAG, "Exception", e);
        }
    }

    /**
     * Empty URLs fail with -5. Create and join URLs must carry openid (else -21) and then the keys
     * their kind requires; any other non-empty URL passes without checks. An exception while
     * parsing is reported as -5 with its message.
     */
    private boolean checkGuildUrl(String url, IUiListener listener) {
        boolean isCheckValid = true;

        if (TextUtils.isEmpty(url)) {
            SLog.i(TAG, "operateGuild error, url is empty");
            listener.onError(new UiError(-5, "url is empty", ""));
            isCheckValid = false;
        } else if (url.startsWith("mqqguild://guild/create") || url.startsWith("mqqguild://guild/join")) {
            try {
                Set<String> urlParamsSet = parseUrlParams(url);
                if (!urlParamsSet.contains("openid")) {
                    listener.onError(new UiError(-21, "请先使用手Q登录", ""));
                    isCheckValid = false;
                } else if (url.startsWith("mqqguild://guild/create")) {
                    isCheckValid = isCreateUrlValid(urlParamsSet);
                } else {
                    isCheckValid = isJoinUrlValid(urlParamsSet);
                }
            } catch (Exception e) {
                SLog.e(TAG, "Exception", e);
                listener.onError(new UiError(-5, e.getMessage(), ""));
                isCheckValid = false;
            }
        }

        return isCheckValid;
    }

    /**
     * Checks only that the keys are present, not their values.
     */
    private boolean isJoinUrlValid(Set<String> paramsSet) {
        if (paramsSet.contains("appid") &&
                paramsSet.contains("from") &&
                paramsSet.contains("guild_id") &&
                paramsSet.contains("openid") &&
                paramsSet.contains("guild_openid")) {
            return true;
        }

        return false;
    }

    /**
     * Unlike join URLs, openid is not rechecked here because checkGuildUrl tested it first.
     */
    private boolean isCreateUrlValid(Set<String> paramsSet) {
        return paramsSet.contains("appid") &&
                paramsSet.contains("from") &&
                paramsSet.contains("guild_id");
    }

    /**
     * Collects keys only: the text after the first '?' is split on '&', and each piece is split at
     * its first '='. Pieces that don't give exactly two parts are skipped. For example,
     * ?appid=1&from=x&guild_id=7 gives {appid, from, guild_id}. With no '?', indexOf yields -1 and
     * the whole URL is scanned.
     */
    private Set<String> parseUrlParams(String url) {
        Set<String> urlParamsSet = new HashSet<>();
        String urlTmp = url.substring(url.indexOf('?') + 1);
        String[] urlParams = urlTmp.split("&");
        for (String param : urlParams) {
            String[] keyPair = Util.splitStrByFirstMet(param, "=");
            if (keyPair.length != 2) {
                continue;
            }

            urlParamsSet.add(keyPair[0]);
        }

        return urlParamsSet;
    }

    /**
     * Calls onError directly when already on the main thread, otherwise posts it to the main
     * handler; myLooper is null on a thread without a looper, so such threads always post.
     */
    private static void dispatchError(final UiError uiError, final IUiListener listener) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listener.onError(uiError);
        } else {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(uiError);
                }
            });
        }
    }

    /**
     * Same thread rule as dispatchError, applied to successful responses.
     */
    private static void dispatchComplete(final Object response, final IUiListener listener) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listener.onComplete(response);
        } else {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(response);
                }
            });
        }
    }
}
