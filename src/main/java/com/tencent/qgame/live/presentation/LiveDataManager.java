/*
 * Keeps the live-streaming SDK's session state in one process-wide instance and runs each backend
 * call (apply, renew, start, end, login, config, danmaku, share content, report) through an
 * interactor whose Observable it subscribes to, saving each onNext result in a public field.
 * Callers read those fields or the getters later; the config getters fall back to JSON read from
 * per-game SharedPreferences while no server response has been stored. dealConfigRequest ties
 * login and user-config fetching together, with openIdMap recording accounts that already logged
 * in, and updateAccount clears that record when an unseen account appears. Only startLive and
 * endLive report their outcome back to a caller, through listener result codes.
 */
package com.tencent.qgame.live.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.EndLive;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.domain.interactor.GetModelConfig;
import com.tencent.qgame.live.domain.interactor.GetShareContent;
import com.tencent.qgame.live.domain.interactor.GetUserConfig;
import com.tencent.qgame.live.domain.interactor.LoginAuth;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.domain.interactor.ReportInfo;
import com.tencent.qgame.live.domain.interactor.StartLive;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class LiveDataManager {
    private static final String TAG = "LiveDataManager";

    /**
     * Written by applyLive's onNext and by setCurrentLiveInfo; stays null until one of them runs.
     */
    public LiveApplyRspInfo mCurrentLiveInfo;
    public String mLiveTitle;
    public String mLiveNotify;

    public LiveRenewRspInfo liveRenewRspInfo;
    public LiveStartRspInfo liveStartRspInfo;
    /**
     * Shared cache: applyLive and getModelConfig overwrite it from server responses, while
     * getModelConfigInfo fills it from preferences or a default only when it is still null.
     */
    public ModelConfig modelConfig;
    public UserProfile mUserProfile;
    public VideoLatestDanmakus videoLatestDanmakus;
    /**
     * A non-null value means a user config response has arrived; dealConfigRequest and
     * getDumpYUVEnable both branch on it.
     */
    public UserConfigRspInfo userConfigRspInfo;
    public UserConfig userConfig;
    public ShareContentInfo shareContent;

    /**
     * Used only by getVolleyRequestQueue to serialize Volley initialization.
     */
    private Object lock = new Object();

    /**
     * Open IDs that completed loginAuth with a positive uid; values are always true, so only key
     * presence matters.
     */
    private Map<String, Boolean> openIdMap = new HashMap<>();

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final LiveDataManager instance = new LiveDataManager();
    }

    public static LiveDataManager getInstance() {
        return Holder.instance;
    }

    private LiveDataManager() {

    }

    /**
     * Fire-and-forget: errors are only logged and no callback is made, so callers must read
     * mCurrentLiveInfo or modelConfig afterwards to see the result.
     */
    public void applyLive(String title, String notify, String pid, int liveType) {
        ApplyLive applyLive = new ApplyLive(LiveSdkManager.getInstance().getApplication().getApplicationContext(), title, notify, pid, liveType);
        applyLive.execute().subscribe(new Subscriber<LiveApplyRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "applyLive...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "applyLive...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(LiveApplyRspInfo rspInfo) {
                LiveLog.d(TAG, "applyLive...onNext");
                mCurrentLiveInfo = rspInfo;
                // The apply response also carries model config, which replaces any cached or
                // preference-loaded modelConfig.
                modelConfig = rspInfo.modelConfigInfo;
            }
        });
    }

    /**
     * Fire-and-forget like applyLive; a successful response only replaces liveRenewRspInfo.
     */
    public void renewLive(String pid, int expectTime) {
        RenewLive renewLive = new RenewLive(pid, expectTime);
        renewLive.execute().subscribe(new Subscriber<LiveRenewRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "renewLive...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "renewLive...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(LiveRenewRspInfo rspInfo) {
                LiveLog.d(TAG, "renewLive...onNext");
                liveRenewRspInfo = rspInfo;
            }
        });
    }

    /**
     * Success is reported from onCompleted rather than onNext, so the listener receives code 0
     * only after liveStartRspInfo has been stored.
     */
    public void startLive(String pid, String sid, String pushUrl, String playUrl, String title, String description, String gameId, int resolution, int codeRate, int height, int width, String extInfo, int type, LiveStartingListener startingListener) {
        StartLive startLive = new StartLive(pid, sid, pushUrl, playUrl, title, description, gameId, resolution, codeRate, height, width, extInfo, type);
        startLive.execute().subscribe(new Subscriber<LiveStartRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "StartLive...onCompleted");
                if (startingListener != null) {
                    startingListener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "StartLive...error=", e.getMessage());
                }
                if (startingListener != null) {
                    // A WnsException passes its own code and message to the listener; any other
                    // error, including a null Throwable, yields code 300000 with a fixed message.
                    if (e instanceof WnsException) {
                        WnsException wnsException = (WnsException) e;
                        startingListener.onResult(wnsException.getErrorCode(),wnsException.getErrorMsg());
                    } else {
                        startingListener.onResult(300000,"Unknown Error!");
                    }
                }
            }

            @Override
            public void onNext(LiveStartRspInfo rspInfo) {
                LiveLog.d(TAG, "StartLive...onNext");
                liveStartRspInfo = rspInfo;
            }
        });
    }

    /**
     * The string emitted on success is only logged; the listener gets 0 from onCompleted.
     */
    public void endLive(String pid, LiveStoppingListener listener){
        EndLive endLive = new EndLive(pid);
        endLive.execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "endLive...onCompleted");
                if (listener != null) {
                    listener.onResult(0,null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "endLive...error=", e.getMessage());
                }
                if (listener != null) {
                    // Unlike startLive, only WnsBusinessException supplies its own code here;
                    // every other error maps to 300000.
                    if (e instanceof WnsBusinessException) {
                        WnsBusinessException wnsException = (WnsBusinessException) e;
                        listener.onResult(wnsException.getErrorCode(),wnsException.getErrorMsg());
                    } else {
                        listener.onResult(300000,"Unknown Error");
                    }
                }
            }

            @Override
            public void onNext(String s) {
                LiveLog.d(TAG, "endLive...result=", s);
            }
        });
    }


    /**
     * openId is not passed to LoginAuth; it is used only to record the account in openIdMap once a
     * profile with a positive uid arrives.
     */
    public void loginAuth(String openId) {
        LoginAuth loginAuth = new LoginAuth();
        loginAuth.execute().subscribe(new Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "loginAuth...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "loginAuth...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(UserProfile info) {
                LiveLog.d(TAG, "loginAuth...onNext");
                // Stored even when null or when uid is not positive; only the branch below depends
                // on a valid uid.
                mUserProfile = info;
                if (info != null && info.uid > 0) {
                    // Empty open IDs are never recorded, so dealConfigRequest would keep retrying
                    // login for them.
                    if (!TextUtils.isEmpty(openId) && !openIdMap.containsKey(openId)) {
                        openIdMap.put(openId,true);
                    }
                    // The uid is bound as its decimal string, for example uid 12345 becomes
                    // "12345", and the same string goes to LiveMonitor.
                    WnsManager.getInstance().bindUid(String.valueOf(info.uid));
                    // The push flow reports carry the anchor's uid.
                    LiveMonitor.getInstance().setCurrentUid(String.valueOf(info.uid));
                }
                // Logged whether or not the uid was valid.
                long wid =  WnsManager.getInstance().getWid();
                LiveLog.d(TAG, "loginAuth...onNext...wid=", wid);
            }
        });
    }

    /**
     * Requests model config sized to this device's display and replaces the cached modelConfig on
     * success.
     */
    @Deprecated
    public void getModelConfig(String gameId) {
        Context context = LiveSdkManager.getInstance().getApplication();
        int dpi = DeviceInfoUtil.getDisplayDpi(context);
        int width = (int) DeviceInfoUtil.getDisplayWidth(context);
        int height = (int) DeviceInfoUtil.getDisplayHeight(context);
        // always request with landscape dimensions
        if (width < height) {
            int temp = width;
            width = height;
            height = temp;
        }
        // Example: a portrait screen 1080 wide and 1920 tall is sent as width 1920, height 1080; a
        // square screen is sent unchanged.
        GetModelConfig getModelConfig = new GetModelConfig(dpi,width, height, gameId);
        getModelConfig.execute().subscribe(new Subscriber<ModelConfig>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getModelConfig...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getModelConfig...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(ModelConfig configInfo) {
                LiveLog.d(TAG, "getModelConfig...onNext");
                modelConfig = configInfo;
            }
        });
    }

    /**
     * Each successful response replaces the previous videoLatestDanmakus rather than adding to it.
     */
    public void getLatestDanmakus(String vid, long timeStamp) {
        GetLatestDanmaks latestDanmaks = new GetLatestDanmaks(vid, timeStamp, 1024L);
        latestDanmaks.execute().subscribe(new Subscriber<VideoLatestDanmakus>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getLatestDanmakus...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getLatestDanmakus...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(VideoLatestDanmakus latestDanmakus) {
                LiveLog.d(TAG, "getLatestDanmakus...onNext");
                videoLatestDanmakus = latestDanmakus;
            }
        });
    }

    public void getUserConfig(String gameId) {
        GetUserConfig getUserConfig = new GetUserConfig(gameId);
        getUserConfig.execute().subscribe(new Subscriber<UserConfigRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getUserConfig...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getUserConfig...error=", e.getMessage());
                }
            }

            // Besides caching the response, this applies the server's log level to LiveLog
            // globally, so the log line above is written under the old level and later ones under
            // the new.
            @Override
            public void onNext(UserConfigRspInfo configInfo) {
                LiveLog.d(TAG, "onNext:getUserConfig, Log Level=", configInfo.logLevel);
                userConfigRspInfo = configInfo;
                userConfig = configInfo.userConfig;
                LiveLog.setLogLevel(userConfigRspInfo.logLevel);
            }
        });
    }

    /**
     * Replaces shareContent on success; errors leave the previous value in place.
     */
    public void getShareContent(String gameId) {
        GetShareContent getShareContent = new GetShareContent(gameId);
        getShareContent.execute().subscribe(new Subscriber<ShareContentInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getShareContent...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getShareContent...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(ShareContentInfo shareContentInfo) {
                LiveLog.d(TAG, "getShareContent...onNext");
                shareContent = shareContentInfo;
            }
        });
    }

    /**
     * On success the server reply is only logged.
     */
    public void report(ArrayList<String> reportList) {
        ReportInfo reportInfo = new ReportInfo(reportList);
        reportInfo.execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "report...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // When the upload fails, the same list is handed to the live report's cgiReport,
                // if one is set, so the entries are not simply dropped.
                if (LiveManager.getInstance().getLiveReport() != null) {
                    LiveManager.getInstance().getLiveReport().cgiReport(reportList);
                }

                if (e != null) {
                    LiveLog.d(TAG, "report...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(String back) {
                LiveLog.d(TAG, "report...onNext:", back);
            }
        });
    }

    /**
     * Replaces the value that applyLive's onNext would otherwise leave in place.
     */
    public synchronized void setCurrentLiveInfo(LiveApplyRspInfo currentLiveInfo) {
        mCurrentLiveInfo = currentLiveInfo;
    }

    public LiveApplyRspInfo getCurrentLiveInfo() {
        return mCurrentLiveInfo;
    }

    /**
     * A received server response takes priority; its int flag counts as enabled when non-zero.
     * Otherwise the boolean is read from preferences named "sdk_user_config" plus gameId,
     * defaulting to false, so gameId matters only on that path.
     */
    public boolean getDumpYUVEnable(String gameId) {
        boolean isDumpYUV = false;
        if (userConfigRspInfo != null) {
            isDumpYUV = userConfigRspInfo.dumpYUVEnabled != 0;
        } else {
            isDumpYUV = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences("sdk_user_config" + gameId, Context.MODE_PRIVATE).getBoolean("dump_yuv_enable", false);
        }
        return isDumpYUV;
    }

    /**
     * context is used only on the preferences path. Once modelConfig is set it is returned as-is,
     * even if a later call passes a different gameId.
     */
    public ModelConfig getModelConfigInfo(String gameId, Context context) {
        if (modelConfig != null) {
            LiveLog.d(TAG, "return cache config");
            return modelConfig;
        } else {
            SharedPreferences preferences = context.getSharedPreferences("sdk_model_config" + gameId, Context.MODE_PRIVATE);
            String info = preferences.getString("key_configure", "");
            // Gson returns null for the empty-string default, so a missing key leads into the
            // default branch below.
            modelConfig = new Gson().fromJson(info, ModelConfig.class);
            if (modelConfig == null) {
                LiveLog.d(TAG, "can't get local config");
                modelConfig = new ModelConfig();
                // isDefaultValue ends up false for a freshly built default and true for a config
                // parsed from preferences.
                modelConfig.isDefaultValue = false;
            } else {
                LiveLog.d(TAG, "get sp config");
                modelConfig.isDefaultValue = true;
            }
            return modelConfig;
        }
    }

    /**
     * Same cache-then-preferences pattern as getModelConfigInfo, reading key "user_config"; the
     * result, default or not, is cached and returned on later calls regardless of gameId.
     */
    public UserConfig getUserConfigInfo(String gameId) {
        if (userConfig != null) {
            return userConfig;
        } else {
            SharedPreferences preferences = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences("sdk_user_config" + gameId, Context.MODE_PRIVATE);
            String info = preferences.getString("user_config", "");
            userConfig = new Gson().fromJson(info, UserConfig.class);
            if (userConfig == null) {
                LiveLog.d(TAG, "can't get local user config");
                userConfig = new UserConfig();
            }
            return userConfig;
        }
    }

    /**
     * Clearing the map, without adding the new account, makes the next dealConfigRequest for any
     * account run loginAuth again; an empty account or one already recorded leaves the map
     * untouched.
     */
    public void updateAccount(String account) {
        if (!TextUtils.isEmpty(account) && !openIdMap.containsKey(account)) {
            LiveLog.d(TAG,"updateAccount");
            openIdMap.clear();
        }
    }

    /**
     * Both requests are asynchronous and may run concurrently; login is skipped for accounts
     * already in openIdMap, and user config is fetched again on every call until a response has
     * been stored.
     */
    public void dealConfigRequest(String gameId, String account) {
        if (!TextUtils.isEmpty(account) && !openIdMap.containsKey(account)) {
            LiveLog.d(TAG,"loginAuth...");
            loginAuth(account);
        }

        if (userConfigRspInfo == null) {
            LiveLog.d(TAG,"getUserConfig...");
            getUserConfig(gameId);
        }
    }

    /**
     * Looks up Volley's queue first and, when it is missing, initializes Volley with the
     * application under lock before reading the queue again.
     */
    public RequestQueue getVolleyRequestQueue()  {
        RequestQueue mRequestQueue = VolleyManager.getInstance().getRequestQueue();
        if (mRequestQueue == null) {
            synchronized (lock) {
                if (mRequestQueue == null) {
                    VolleyManager.getInstance().initVolley(LiveSdkManager.getInstance().getApplication());
                    mRequestQueue = VolleyManager.getInstance().getRequestQueue();
                }
            }
        }
        return mRequestQueue;
    }
}
