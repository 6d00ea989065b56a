/*
 * Builds WNS requests for a game live-streaming SDK and maps each server reply to a plain data
 * object delivered through an RxJava Observable. Covers applying for, renewing, starting and
 * ending a stream, reading the user profile, reports, room admin and mute actions, share text,
 * cover pictures and global config. Every method builds a ToServiceMsg with a fixed command
 * string, attaches a request packet, sends it through WnsClient and converts the payload in a map
 * step. The only shared state is SharedPreferences: applyLive and getModelConfig keep a versioned
 * model-config JSON per game, and getUserConfig keeps per-game user settings.
 */
package com.tencent.qgame.live.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsClient;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;
import com.tencent.qgame.live.protocol.QGameCommInfo.SConfigItem;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportReq;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportRsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless apart from the preference files, so the single shared instance returned by getInstance
 * can serve any number of callers.
 */
public class GetLiveRepositoryImpl implements IGetLiveRepository {

    /**
     * Prefixes for SharedPreferences file names; the game id is appended, so game "123" uses
     * "sdk_model_config123" and each game keeps its own cache.
     */
    public final static String USER_CONFIG_SP = "sdk_user_config";
    public final static String MODEL_CONFIG_SP = "sdk_model_config";
    /**
     * Section name sent in the user-config request; it is not a preference file name, even though
     * its text matches USER_CONFIG_SP.
     */
    private static final String GET_USER_CONFIG_SECTION = "sdk_user_config";

    /**
     * Version of the cached model config JSON; it is sent to the server so the server can compare
     * it with its own version, and it reads as 0 when nothing is cached.
     */
    private static final String KEY_VERSION = "key_version";
    /**
     * Holds the raw model config JSON last accepted from the server; public so other code can read
     * the cached copy directly.
     */
    public static final String KEY_CONFIGURE = "key_configure";

    /**
     * Keys written to the per-game user-config file by getUserConfig.
     */
    public static final String KEY_DUMP_FLV_ENABLE = "dump_flv_enable";
    public static final String KEY_DUMP_YUV_ENABLE = "dump_yuv_enable";
    public static final String KEY_LOG_LEVEL = "log_level";
    public static final String KEY_USER_CONFIG = "user_config";

    /**
     * Lazy holder: the JVM initializes this class, and so creates the instance, only on the first
     * getInstance call, and class initialization runs once without any explicit locking.
     */
    private static class Holder {
        private static final GetLiveRepositoryImpl instance = new GetLiveRepositoryImpl();
    }

    private GetLiveRepositoryImpl() {

    }

    public static GetLiveRepositoryImpl getInstance() {
        return Holder.instance;
    }

    /**
     * Sends the apply request with a model-config request embedded, so one round trip returns both
     * the stream addresses and the device's model config. The context is used only for preferences
     * and display metrics.
     */
    @Override
    public Observable<LiveApplyRspInfo> applyLive(Context context, String title, String description, String gameId, int expectDuration) {
        ToServiceMsg<SLiveApplyReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_apply")
                .build();

        // The model-config cache is per game: this file and its keys are the same ones
        // getModelConfig uses, so a version saved by either method is the version the other sends
        // next time.
        SharedPreferences sp = context.getSharedPreferences(MODEL_CONFIG_SP + gameId, Context.MODE_PRIVATE);
        // Final so the anonymous mapper below can compare it with the server version; a missing
        // cache gives 0.
        final int version = sp.getInt(KEY_VERSION, 0);

        // Extra device facts sent as strings alongside the typed fields of the model-config
        // request.
        Map<String, String> extMap = new HashMap<>();
        extMap.put("osVersion", Build.VERSION.SDK);
        extMap.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
        extMap.put("cpu_abi", Build.CPU_ABI);
        extMap.put("cpu_abi2", Build.CPU_ABI2);
        extMap.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
        extMap.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(context)));
        // Display width and height come back from DeviceInfoUtil as non-int values and are cast,
        // dropping any fraction.
        SGetModelConfReq req = new SGetModelConfReq("model_configure",
                version, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
                Build.FINGERPRINT, DeviceInfoUtil.getDisplayDpi(context),
                (int) DeviceInfoUtil.getDisplayWidth(context),
                (int) DeviceInfoUtil.getDisplayHeight(context),
                Build.HARDWARE, extMap);

        // The model-config request travels inside the apply request, not as a separate call.
        SLiveApplyReq liveApplyReq = new SLiveApplyReq(title, description, gameId, expectDuration, req);
        toServiceMsg.setRequestPacket(liveApplyReq);
        Observable<FromServiceMsg<SLiveApplyRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveApplyRsp.class);

        // Runs once for each response the Observable emits and turns the protocol object into
        // LiveApplyRspInfo.
        return rspObservable.map(new Func1<FromServiceMsg<SLiveApplyRsp>, LiveApplyRspInfo>() {
            @Override
            public LiveApplyRspInfo call(FromServiceMsg<SLiveApplyRsp> sLiveApplyRspFromServiceMsg) {
                // The envelope and its payload are both required before any field is read; if
                // checkNotNull throws, RxJava's map delivers the error to onError instead of an
                // item.
                Preconditions.checkNotNull(sLiveApplyRspFromServiceMsg);
                SLiveApplyRsp liveApplyRsp = sLiveApplyRspFromServiceMsg.getData();
                Preconditions.checkNotNull(liveApplyRsp);

                LiveApplyRspInfo liveApplyRspInfo = new LiveApplyRspInfo();
                liveApplyRspInfo.pid = liveApplyRsp.pid;
                liveApplyRspInfo.sid = liveApplyRsp.sid;
                liveApplyRspInfo.pushUrl = liveApplyRsp.push_url;
                liveApplyRspInfo.playUrl = liveApplyRsp.play_url;
                liveApplyRspInfo.allotDuration = liveApplyRsp.allot_duration;
                liveApplyRspInfo.expireTime = liveApplyRsp.expire_ts;

                // Default result used when the reply carries no model config; this path never sets
                // isDefaultValue.
                liveApplyRspInfo.modelConfigInfo = new ModelConfig();
                if (liveApplyRsp.sdk_model_conf_rsp != null) {
                    // Accepts the server copy only when it has JSON and its version differs from
                    // the cached one. Example: cached 3, server 5 with JSON gives store and parse;
                    // server 3, or an empty string, reuses the cache.
                    if (!TextUtils.isEmpty(liveApplyRsp.sdk_model_conf_rsp.configure) && version != liveApplyRsp.sdk_model_conf_rsp.version) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt(KEY_VERSION, liveApplyRsp.sdk_model_conf_rsp.version);
                        editor.putString(KEY_CONFIGURE, liveApplyRsp.sdk_model_conf_rsp.configure);
                        // commit writes synchronously, so the new version is on disk before this
                        // mapper returns and before any later request reads it.
                        editor.commit();

                        // The version is set after parsing, so the value the server returned
                        // overrides any version field in the JSON.
                        liveApplyRspInfo.modelConfigInfo = new Gson().fromJson(liveApplyRsp.sdk_model_conf_rsp.configure, ModelConfig.class);
                        liveApplyRspInfo.modelConfigInfo.version = liveApplyRsp.sdk_model_conf_rsp.version;
                    } else {
                        // Cached JSON is used when the server copy is empty or unchanged; when
                        // nothing was ever cached the parse may give null, which the check below
                        // handles.
                        liveApplyRspInfo.modelConfigInfo = new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
                    }
                    // Every config that parsed, new or cached, is flagged with isDefaultValue; the
                    // null check keeps a failed parse from causing a crash here.
                    if (liveApplyRspInfo.modelConfigInfo != null) {
                        liveApplyRspInfo.modelConfigInfo.isDefaultValue = true;
                    }
                }

                return liveApplyRspInfo;
            }
        });
    }

    /**
     * Extends an applied stream identified by pid; the reply gives a push URL, the allotted
     * duration and the expiry time.
     */
    @Override
    public Observable<LiveRenewRspInfo> renewLive(String pid, int expectDuration) {
        ToServiceMsg<SLiveRenewReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_renew")
                .build();

        SLiveRenewReq req = new SLiveRenewReq(pid, expectDuration);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SLiveRenewRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveRenewRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SLiveRenewRsp>, LiveRenewRspInfo>() {
            @Override
            public LiveRenewRspInfo call(FromServiceMsg<SLiveRenewRsp> sLiveRenewRspFromServiceMsg) {
                // Both the envelope and its payload are required; only three fields of the reply
                // are copied.
                Preconditions.checkNotNull(sLiveRenewRspFromServiceMsg);
                SLiveRenewRsp renewRsp = sLiveRenewRspFromServiceMsg.getData();
                Preconditions.checkNotNull(renewRsp);

                LiveRenewRspInfo liveRenewRspInfo = new LiveRenewRspInfo();
                liveRenewRspInfo.pushUrl = renewRsp.push_url;
                liveRenewRspInfo.allotDuration = renewRsp.allot_duration;
                liveRenewRspInfo.expireTime = renewRsp.expire_ts;

                return liveRenewRspInfo;
            }
        });
    }

    /**
     * Reports the start of a stream with the pid, sid and URLs from applyLive plus the stream's
     * encoding and display settings; the reply holds share text and a target URL.
     */
    @Override
    public Observable<LiveStartRspInfo> startLive(String pid, String sid,
                                                  String pushUrl, String playUrl,
                                                  String title, String description, String gameId,
                                                  int resolution, int codeRate, int height, int width, String extInfo, int type) {

        ToServiceMsg<SLiveStartReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_start")
                .build();

        // A literal 0 is passed for the argument between codeRate and height, so callers cannot
        // set that value through this method.
        SLiveStartReq req = new SLiveStartReq(pid, sid, pushUrl, playUrl,
                title, description, gameId, resolution, codeRate, 0, height, width, extInfo, type);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SLiveStartRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveStartRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SLiveStartRsp>, LiveStartRspInfo>() {
            @Override
            public LiveStartRspInfo call(FromServiceMsg<SLiveStartRsp> sLiveStartRspFromServiceMsg) {
                Preconditions.checkNotNull(sLiveStartRspFromServiceMsg);
                SLiveStartRsp startRsp = sLiveStartRspFromServiceMsg.getData();
                Preconditions.checkNotNull(startRsp);
                LiveStartRspInfo liveStartRspInfo = new LiveStartRspInfo();
                liveStartRspInfo.shareTitle = startRsp.share_title;
                liveStartRspInfo.shareSubtitle = startRsp.share_subtitle;
                liveStartRspInfo.targetUrl = startRsp.target_url;
                return liveStartRspInfo;
            }
        });
    }

    /**
     * Ends the stream for pid and emits the reply's empty field.
     */
    @Override
    public Observable<String> endLive(String pid) {
        ToServiceMsg<SLiveEndReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_end")
                .build();
        SLiveEndReq req = new SLiveEndReq(pid);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SLiveEndRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveEndRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SLiveEndRsp>, String>() {
            @Override
            public String call(FromServiceMsg<SLiveEndRsp> sLiveEndRspFromServiceMsg) {
                Preconditions.checkNotNull(sLiveEndRspFromServiceMsg);
                SLiveEndRsp endRsp = sLiveEndRspFromServiceMsg.getData();
                // Unlike most methods here, a missing payload is not treated as required; it maps
                // to "" so the stream still emits a value.
                if (endRsp != null) {
                    return endRsp.empty;
                } else {
                    return "";
                }
            }
        });
    }

    /**
     * Fetches the current user's info; no arguments are sent, so the server side must know the
     * user from the WNS session.
     */
    @Override
    public Observable<UserProfile> loginAuth() {
        ToServiceMsg<SGetUserInfoReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.get_user_info")
                .build();
        SGetUserInfoReq req = new SGetUserInfoReq();
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SGetUserInfoRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetUserInfoRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SGetUserInfoRsp>, UserProfile>() {
            @Override
            public UserProfile call(FromServiceMsg<SGetUserInfoRsp> sLoginAuthRspFromServiceMsg) {
                Preconditions.checkNotNull(sLoginAuthRspFromServiceMsg);
                SGetUserInfoRsp authRsp = sLoginAuthRspFromServiceMsg.getData();
                Preconditions.checkNotNull(authRsp);
                // The nested user_info is also required before its fields are copied into
                // UserProfile.
                SUserInfo rspInfo = authRsp.user_info;
                Preconditions.checkNotNull(rspInfo);
                UserProfile userProfile = new UserProfile();
                userProfile.channelId = rspInfo.channel_id;
                userProfile.headerUrl = rspInfo.header;
                userProfile.nickName = rspInfo.nick_name;
                userProfile.role = rspInfo.role;
                userProfile.uid = rspInfo.uid;
                userProfile.uin = rspInfo.uin;
                return userProfile;
            }
        });
    }

    /**
     * Fetches model config on its own, with the same caching rules as applyLive, but takes
     * density, width and height from the caller and reads preferences through the SDK's
     * application context.
     */
    @Override
    @Deprecated
    public Observable<ModelConfig> getModelConfig(int density, int width, int height, String gameId) {
        ToServiceMsg<SGetModelConfReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_model_conf")
                .build();

        // Same per-game file as applyLive, so both methods share one cached version and JSON.
        SharedPreferences sp = LiveSdkManager.getInstance().getApplication().getApplicationContext()
                .getSharedPreferences(MODEL_CONFIG_SP + gameId, Context.MODE_PRIVATE);
        // Final so the anonymous mapper can compare it; 0 when this game has no cache yet.
        final int version = sp.getInt(KEY_VERSION, 0);

        Map<String, String> extMap = new HashMap<>();
        extMap.put("osVersion", Build.VERSION.SDK);
        extMap.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
        extMap.put("cpu_abi", Build.CPU_ABI);
        extMap.put("cpu_abi2", Build.CPU_ABI2);
        extMap.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
        extMap.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));
        // The caller's density, width and height take the places that applyLive fills from
        // DeviceInfoUtil.
        SGetModelConfReq req = new SGetModelConfReq("model_configure",
                version, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
                Build.FINGERPRINT, density, width, height, Build.HARDWARE, extMap);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SGetModelConfRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetModelConfRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SGetModelConfRsp>, ModelConfig>() {


            @Override
            public ModelConfig call(FromServiceMsg<SGetModelConfRsp> sGetModelConfRspFromServiceMsg) {
                Preconditions.checkNotNull(sGetModelConfRspFromServiceMsg);
                SGetModelConfRsp configRsp = sGetModelConfRspFromServiceMsg.getData();
                // Returned as is when the payload is null, because the payload is not required
                // here.
                ModelConfig modelConfigInfo = new ModelConfig();
                if (configRsp != null) {
                    // Same rule as applyLive: store and parse only non-empty JSON whose version
                    // differs from the cached one.
                    if (!TextUtils.isEmpty(configRsp.configure) && version != configRsp.version) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt(KEY_VERSION, configRsp.version);
                        editor.putString(KEY_CONFIGURE, configRsp.configure);
                        editor.commit();
                        modelConfigInfo = new Gson().fromJson(configRsp.configure, ModelConfig.class);
                        modelConfigInfo.version = configRsp.version;
                    } else {
                        // Reuses the cached JSON; this parse may give null when nothing was
                        // stored, hence the check below.
                        modelConfigInfo = new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
                    }

                    // Flags any parsed config, whether new or cached, with isDefaultValue.
                    if (modelConfigInfo != null) {
                        modelConfigInfo.isDefaultValue = true;
                    }
                }
                return modelConfigInfo;
            }
        });
    }

    /**
     * Fetches the user's debug and logging settings, stores them in the game's user-config file
     * and returns both the raw values and a parsed UserConfig. gameId is final because the mapper
     * uses it to pick the file.
     */
    @Override
    public Observable<UserConfigRspInfo> getUserConfig(final String gameId) {
        ToServiceMsg<SGetUserConfReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_user_conf")
                .build();
        SGetUserConfReq req = new SGetUserConfReq();
        // Asks for the fixed section; the game id is not sent, only used for the local file.
        req.section = GET_USER_CONFIG_SECTION;
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SGetUserConfRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetUserConfRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SGetUserConfRsp>, UserConfigRspInfo>() {
            @Override
            public UserConfigRspInfo call(FromServiceMsg<SGetUserConfRsp> sGetUserConfRspFromServiceMsg) {
                Preconditions.checkNotNull(sGetUserConfRspFromServiceMsg);
                SGetUserConfRsp rsp = sGetUserConfRspFromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);

                // The preference file is opened when the reply arrives, through the SDK's
                // application context rather than a caller's context.
                SharedPreferences sp = LiveSdkManager.getInstance().getApplication().getApplicationContext()
                        .getSharedPreferences(USER_CONFIG_SP + gameId, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // Any nonzero flag is stored as true; for example 2 stores true and 0 stores
                // false, while the raw ints are returned unchanged below.
                editor.putBoolean(KEY_DUMP_FLV_ENABLE, rsp.dump_flv_enabled == 0 ? false : true);
                editor.putBoolean(KEY_DUMP_YUV_ENABLE, rsp.dump_yuv_enabled == 0 ? false : true);
                editor.putInt(KEY_LOG_LEVEL, rsp.log_level);

                // Used when neither the reply nor the cache has user config.
                UserConfig userConfig = new UserConfig();
                // A non-empty "userConfig" entry in extra_info replaces the stored copy and is
                // parsed; without one the stored copy, if present, is parsed instead.
                if (rsp.extra_info != null && !TextUtils.isEmpty(rsp.extra_info.get("userConfig"))) {
                    editor.putString(KEY_USER_CONFIG, rsp.extra_info.get("userConfig"));
                    userConfig = new Gson().fromJson(rsp.extra_info.get("userConfig"), UserConfig.class);
                } else {
                    // Reading here is unaffected by the pending editor, because this branch never
                    // puts KEY_USER_CONFIG.
                    if (sp.contains(KEY_USER_CONFIG)) {
                        userConfig = new Gson().fromJson(sp.getString(KEY_USER_CONFIG, ""), UserConfig.class);
                    }
                }

                // One synchronous commit stores the flags, the log level and any new user config
                // together.
                editor.commit();

                // Carries the ints exactly as received, not the booleans that were stored.
                UserConfigRspInfo userConfigRspInfo = new UserConfigRspInfo();
                userConfigRspInfo.dumpFlvEnabled = rsp.dump_flv_enabled;
                userConfigRspInfo.dumpYUVEnabled = rsp.dump_yuv_enabled;
                userConfigRspInfo.logLevel = rsp.log_level;
                userConfigRspInfo.userConfig = userConfig;

                return userConfigRspInfo;
            }
        });
    }

    /**
     * Sends a list of report strings in a single request.
     */
    @Override
    public Observable<String> reportInfo(ArrayList<String> reportList) {
        ToServiceMsg<SReportReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.report")
                .build();
        SReportReq req = new SReportReq(reportList);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SReportRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SReportRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SReportRsp>, String>() {
            @Override
            public String call(FromServiceMsg<SReportRsp> sReportRspFromServiceMsg) {
                return null;
            }
        });
    }

    /**
     * Sends one push-flow report item with a count and uid; the reply's gap_sec is emitted as
     * given.
     */
    @Override
    public Observable<Integer> reportFlow(SPushFlowReportItem data, int count, long uid) {
        ToServiceMsg<SPushFlowReportReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_push_flow_report_mt_svr.report_push_flow")
                .build();
        SPushFlowReportReq req = new SPushFlowReportReq(data, count, uid);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SPushFlowReportRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SPushFlowReportRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SPushFlowReportRsp>, Integer>() {
            @Override
            public Integer call(FromServiceMsg<SPushFlowReportRsp> sPushFlowReportRspFromServiceMsg) {
                // Envelope and payload are both required before gap_sec is read.
                Preconditions.checkNotNull(sPushFlowReportRspFromServiceMsg);
                SPushFlowReportRsp rsp = sPushFlowReportRspFromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);
                return rsp.gap_sec;
            }
        });
    }

    /**
     * Makes uid an admin in anchorId's room and emits the reply's empty field as an Integer.
     */
    @Override
    public Observable<Integer> liveAddAdmin(long anchorId, long uid) {
        ToServiceMsg<SLiveAddAdminReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.add_admin")
                .build();
        SLiveAddAdminReq req = new SLiveAddAdminReq(anchorId, uid);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SLiveAddAdminRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveAddAdminRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SLiveAddAdminRsp>, Integer>() {
            @Override
            public Integer call(FromServiceMsg<SLiveAddAdminRsp> sLiveAddAdminRspFromServiceMsg) {
                Preconditions.checkNotNull(sLiveAddAdminRspFromServiceMsg);
                SLiveAddAdminRsp sLiveAddAdminRsp = sLiveAddAdminRspFromServiceMsg.getData();
                Preconditions.checkNotNull(sLiveAddAdminRsp);
                Integer rspInfo = sLiveAddAdminRsp.empty;
                Preconditions.checkNotNull(rspInfo);
                return rspInfo;

            }
        });
    }

    /**
     * Revokes uid's admin role in anchorId's room; built the same way as liveAddAdmin and emits
     * the reply's empty field.
     */
    @Override
    public Observable<Integer> liveCancelAdmin(long anchorId, long uid) {
        ToServiceMsg<SLiveCancelAdminReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.cancel_admin")
                .build();
        SLiveCancelAdminReq req = new SLiveCancelAdminReq(anchorId, uid);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SLiveCancelAdminRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveCancelAdminRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SLiveCancelAdminRsp>, Integer>() {
            @Override
            public Integer call(FromServiceMsg<SLiveCancelAdminRsp> sLiveAddAdminRspFromServiceMsg) {
                Preconditions.checkNotNull(sLiveAddAdminRspFromServiceMsg);
                SLiveCancelAdminRsp sLiveCancelAdminRsp = sLiveAddAdminRspFromServiceMsg.getData();
                Preconditions.checkNotNull(sLiveCancelAdminRsp);
                Integer rspInfo = sLiveCancelAdminRsp.empty;
                Preconditions.checkNotNull(rspInfo);
                return rspInfo;

            }
        });
    }

    /**
     * Mutes uid in anchorId's room for stream pid, passing silenceType and duration through
     * unchanged; emits the reply's empty field.
     */
    @Override
    public Observable<Integer> liveSilenceUser(long anchorId, int silenceType, String pid, long uid, long duration) {
        ToServiceMsg<SLiveBannedUserReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_qcloud_live_manage_mt_svr.banned_user")
                .build();
        SLiveBannedUserReq req = new SLiveBannedUserReq(anchorId, silenceType, pid, uid, duration);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SLiveBannedUserRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveBannedUserRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SLiveBannedUserRsp>, Integer>() {
            @Override
            public Integer call(FromServiceMsg<SLiveBannedUserRsp> sLiveAddAdminRspFromServiceMsg) {
                Preconditions.checkNotNull(sLiveAddAdminRspFromServiceMsg);
                SLiveBannedUserRsp sLiveBannedUserRsp = sLiveAddAdminRspFromServiceMsg.getData();
                Preconditions.checkNotNull(sLiveBannedUserRsp);
                Integer rspInfo = sLiveBannedUserRsp.empty;
                Preconditions.checkNotNull(rspInfo);
                return rspInfo;

            }
        });
    }

    /**
     * Fetches share text and URLs for the given config section.
     */
    @Override
    public Observable<ShareContentInfo> getShareContentInfo(String section) {
        ToServiceMsg<SGetSdkShareConfigReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_sdk_share_config")
                .build();
        SGetSdkShareConfigReq req = new SGetSdkShareConfigReq(section);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SGetSdkShareConfigRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetSdkShareConfigRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SGetSdkShareConfigRsp>, ShareContentInfo>() {
            @Override
            public ShareContentInfo call(FromServiceMsg<SGetSdkShareConfigRsp> sGetSdkShareConfigRspFromServiceMsg) {
                Preconditions.checkNotNull(sGetSdkShareConfigRspFromServiceMsg);
                SGetSdkShareConfigRsp rsp = sGetSdkShareConfigRspFromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);
                ShareContentInfo shareContentInfo = new ShareContentInfo();
                shareContentInfo.title = rsp.title;
                shareContentInfo.subtitle = rsp.subtitle;
                shareContentInfo.channelUrl = rsp.channel_url;
                shareContentInfo.portraitUrl = rsp.portrait_url;
                return shareContentInfo;
            }
        });
    }

    /**
     * Fetches an anchor's cover-picture state for a game: current and pending URLs, status,
     * message and whether the stream may start.
     */
    @Override
    public Observable<ShowCoverInfo> getShowCoverPic(long anchorId, String gameId) {
        ToServiceMsg<SGetShowCoverPicReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_anchor_card_svr.get_show_cover_pic")
                .build();
        SGetShowCoverPicReq req = new SGetShowCoverPicReq(anchorId, gameId);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SGetShowCoverPicRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetShowCoverPicRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SGetShowCoverPicRsp>, ShowCoverInfo>() {
            @Override
            public ShowCoverInfo call(FromServiceMsg<SGetShowCoverPicRsp> sGetShowCoverPicRspFromServiceMsg) {
                Preconditions.checkNotNull(sGetShowCoverPicRspFromServiceMsg);
                SGetShowCoverPicRsp rsp = sGetShowCoverPicRspFromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);
                ShowCoverInfo showCoverInfo = new ShowCoverInfo();
                showCoverInfo.url = rsp.url;
                showCoverInfo.pending_url = rsp.pending_url;
                showCoverInfo.status = rsp.status;
                showCoverInfo.message = rsp.message;
                // Keeps only the low 8 bits; if the field is a signed byte, a value of -1 becomes
                // 255, so results always fall in 0 to 255.
                showCoverInfo.can_live_start = rsp.can_live_start & 0xFF;
                return showCoverInfo;
            }
        });
    }

    /**
     * Fetches one section of global config, sending the caller's version alongside it, and emits
     * that section's configure string.
     */
    @Override
    public Observable<String> getCommonConfig(final String section, int version) {
        ToServiceMsg<SGetGlobalConfigReq> toServiceMsg = ToServiceMsg
                .newBuilder()
                .setCmd("pgg_comm_info_svr.get_global_config")
                .build();
        SGetGlobalConfigReq req = new SGetGlobalConfigReq(section, version);
        toServiceMsg.setRequestPacket(req);
        Observable<FromServiceMsg<SGetGlobalConfigRsp>> rspObservable
                = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetGlobalConfigRsp.class);

        return rspObservable.map(new Func1<FromServiceMsg<SGetGlobalConfigRsp>, String>() {
            @Override
            public String call(FromServiceMsg<SGetGlobalConfigRsp> sGetGlobalConfigRspFromServiceMsg) {
                SGetGlobalConfigRsp rsp = sGetGlobalConfigRspFromServiceMsg.getData();
                // The reply's configures map is keyed by section name, so the entry for the
                // section that was asked for is read.
                SConfigItem item = rsp.configures.get(section);
                return item.configure;
            }
        });
    }
}
