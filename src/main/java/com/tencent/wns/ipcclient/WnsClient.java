/*
 * Validates application calls and forwards them to inherited host methods (startService, transfer,
 * bindUid, setPush, logout, reportLog) that talk to the WNS service. When arguments are invalid, a
 * method throws IllegalArgumentException if no callback was given. Otherwise it hands the callback
 * a locally built result carrying internal code 536, or 901 when the client is in quick
 * verification mode. Initialization must come first: initWnsWithAppInfo or initAndStartWns builds
 * and validates a Client, stores it in WnsGlobal and passes it to init, and the request methods
 * later read getClient() to check quick verification mode. Bind, unbind and push registration
 * retry once on retryable codes, and a status observer maps numeric server states to WnsSDKStatus
 * and remembers the last one.
 */
package com.tencent.wns.ipcclient;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.util.ProcessUtils;
import com.tencent.instrument.InstrumentLog;
import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.log.WnsClientLog;
import com.tencent.wns.data.Client;
import com.tencent.wns.http.BlackWhiteListHelper;
import com.tencent.wns.http.HttpUtil;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WnsCrashProtectUtil;
import com.tencent.wns.util.WnsInfoCacheUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SocketFactory;

public class WnsClient extends WnsServiceHost implements WnsService {

    /**
     * Last newState delivered to the observer registered by setStatusCallback; stays 0 until such
     * an observer has seen a state change, and getWnsLastStatus reports it plus one.
     */
    private int lastState = 0;

    //service api
    @Override
    public void startWnsService() {
        this.startService();
    }

    @Override
    public void stopWnsService() {
        this.stopAndKillService();
    }

    @Override
    public int getWnsServicePid() {
        return this.getServicePid();
    }


    //真正开放给应用层的接口
    @Override
    public void cancelRequest(int seqNo) {
        // seqNo is the value returned by sendRequest; -1 comes back there when a request was
        // rejected locally.
        super.cancelTransfer(seqNo);
    }



    /**
     * 手动重置登录状态：注销并通知服务器。<br>
     */
    @Override
    public void reset() {
        // Logs out with the tell-server flag set and passes no callback, so the caller gets no
        // result.
        RemoteData.LogoutArgs reqArgs = new RemoteData.LogoutArgs();
        reqArgs.setTellServer(true);
        super.logout(reqArgs, null);
    }


    /**
     * 设置后台模式；已通过ActivityLifecycleCallbacks自动探测前后台时，此调用被忽略。
     * @param isBackground
     */
    @Override
    public void setBackgroundMode(boolean isBackground) {
        // wnsProbeBackground is set by initAndStartWns in the main process on API 14+, where
        // lifecycle callbacks drive the visible-activity count; a manual call is ignored then so
        // the two sources cannot contradict each other.
        if (!wnsProbeBackground) {
            super.setBackground(isBackground);
        }
    }


    /**
     * 设置调试服务器ip和端口<br>
     * ip和端口非法输入，抛出IllegalArgumentException异常<br/>
     * host: 最大长度256，为空时清除调试服务器<br>
     * port :端口，整型,范围[0~65535]
     * 
     * @param host   ip
     * @param port   端口
     */
    @Override
    public void setDebugIp(String host, int port) {
        // && binds tighter than ||, so a null host skips the length test while a port outside
        // 0..65535 throws for any host; for example a null host with port 0 passes and clears the
        // debug server.
        if (host != null && host.length() > 256 || port < 0 || port > 65535) {
            throw new IllegalArgumentException("host  or port is illegal , host = " + host + ", port=" + port);
        }
        String svrListStr = null;
        // A null or empty host leaves svrListStr null, which clears the setting; otherwise the
        // value is "host:port", e.g. host "h" and port 8080 give "h:8080".
        if (!TextUtils.isEmpty(host)) {
            svrListStr = host + ":" + port;
        }
        WnsClientLog.i("WnsClient", "Set Debug Server => " + svrListStr);
        setDebugServer(svrListStr);
        // The extra parameter is only pushed when the service is reachable; setDebugServer is
        // called either way.
        if (isServiceAvailable()) {
            setExtraParams("wns.debug.ip", svrListStr);
        }
    }

    /**
     * 主动上传日志。
     * 起始时间为timeStamp，终止时间为timeStamp - 24 hours，单位为毫秒。
     * detail需控制在256个字符以内，否则抛出IllegalArgumentException异常
     * @param detail
     * @param timeStamp
     */
    @Override
    public void reportDebugLog(String detail, long timeStamp, HashMap<String, String> externMap) {
        // A null detail is accepted; only a non-null detail longer than 256 characters is
        // rejected.
        if (detail != null && detail.length() > 256) {
            throw new IllegalArgumentException("arg detail is illegal, detail=" + detail);
        }
        RemoteData.ReportLogArgs args = new RemoteData.ReportLogArgs();
        args.setStartTime(timeStamp);
        args.setExternMap(externMap);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms fits in int before widening; the end time is one day
        // before the start, e.g. timeStamp 100,000,000 gives an end of 13,600,000.
        long aDay = 24 * 60 * 60 * 1000;
        args.setEndTime(timeStamp - aDay);
        super.reportLog(args, null);
    }


    @Override
    public void enableDebugMode(boolean enable){

    }

    /**
     * 描述：安全HTTP业务，获取HttpClient
     *
     * @return
     */
    @Override
    public HttpClient getWnsHttpClient() {
        // Each HTTP helper below delegates directly to HttpUtil and keeps no state in this class.
        return HttpUtil.createHttpClient();
    }


    /**
     * 描述：安全HTTP业务，获取HttpUrl
     *
     * @param url
     * @return
     */
    @Override
    public URL getWnsHttpUrl(String url) throws MalformedURLException{
        return HttpUtil.createWnsHttpUrl(url);
    }


    @Override
    public WnsAsyncHttpRequest createWnsAsyncHttpRequest(int method , String url) throws MalformedURLException {
        return HttpUtil.createWnsAsyncHttpRequest(method , url);
    }

    /**
     * 描述：安全HTTP业务，获取WNS SocketFactory
     * @return
     */
    @Override
    public SocketFactory getWnsSocketFactory() {
    	return HttpUtil.getWnsSocketFactory();
    }

    @Override
    public void initWnsWithAppInfo(int appId, String appVersion, String channelId,
                                   boolean isQuickVerificationMode) {
        // The four-argument form passes 0 for whichDns.
        initWnsWithAppInfo(appId, appVersion, channelId, isQuickVerificationMode, 0);
    }

    @Override
    public void initWnsWithAppInfo(int appId, String appVersion, String channelId,
                                   boolean isQuickVerificationMode, int whichDns) {
        WnsClientLog.d("WnsClient", "appid=" + appId + ",appVersion=" + appVersion + ",channelId=" + channelId
                + ",isQuickVerification=" + isQuickVerificationMode
                + ",whichDns=" + whichDns);
        // Login type is always 7 for clients built here; checkClientInfo runs before the info is
        // saved to file, set on WnsGlobal or passed to init, so invalid input throws without
        // leaving partial state.
        Client client = new Client();
        client.setAppId((appId));
        client.setVersion(appVersion);
        client.setChannelId(channelId);
        client.setLoginType(7);
        client.setQuickVerificationMode(isQuickVerificationMode);
        client.setWhichDns(whichDns);
        checkClientInfo(client);

        // save client info
        WnsInfoCacheUtil.saveWnsInfoToFile(Global.getContext(), client);

        WnsGlobal.setClient(client);
        super.init(client);
    }

    @Override
    public void initAndStartWns(Application app, WnsAppInfo wnsAppInfo) {
        // Global.init runs before anything else because initWnsWithAppInfo and the transfer
        // callback read Global.getContext().
        Global.init(app);
        InstrumentLog.instrumentFail();
        // Only the main process saves the client info, calls init, applies the debug address and
        // starts the service; other processes just build, validate and publish the Client through
        // WnsGlobal.
        if(ProcessUtils.isMainProcess(app)) {
            WnsClientLog.d("WnsClient", "init in main process");
            if (Build.VERSION.SDK_INT >= 14) {
                // Setting this flag makes later setBackgroundMode calls no-ops.
                wnsProbeBackground = true;
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // The flag computed in the preceding onActivityStopped is passed here too,
                        // so both halves of a configuration-change restart get the same flag; it
                        // is cleared afterwards so ordinary starts are counted.
                        updateActivityVisibleCount(true,mIgnoreActivityVisibleCountChange);
                        mIgnoreActivityVisibleCountChange = false;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Records whether this stop is part of a configuration change, for use by
                        // the next onActivityStarted.
                        mIgnoreActivityVisibleCountChange = isActivityConfigChanging(activity);
                        updateActivityVisibleCount(false,mIgnoreActivityVisibleCountChange);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
            initWnsWithAppInfo(wnsAppInfo.getAppId(), wnsAppInfo.getAppVersion(),
                    wnsAppInfo.getChannelId(), wnsAppInfo.isQuickVerification(), wnsAppInfo.getWhichDns());
            // Can throw IllegalArgumentException for a port outside 0..65535 or a host longer than
            // 256 characters; a null host clears the debug server.
            setDebugIp(wnsAppInfo.getDebugIp(), wnsAppInfo.getPort());
            startWnsService();
        }else{
            WnsClientLog.d("WnsClient", "initAndStartWns appid=" + wnsAppInfo.getAppId() + ",appVersion=" + wnsAppInfo.getAppVersion() + ",channelId=" + wnsAppInfo.getChannelId()
                    + ",isQuickVerification=" + wnsAppInfo.isQuickVerification()
                    + ",whichDns=" + wnsAppInfo.getWhichDns());
            // Same fields and validation as initWnsWithAppInfo, but nothing is written to file and
            // init is not called in this process.
            Client client = new Client();
            client.setAppId((wnsAppInfo.getAppId()));
            client.setVersion(wnsAppInfo.getAppVersion());
            client.setChannelId(wnsAppInfo.getChannelId());
            client.setLoginType(7);
            client.setQuickVerificationMode(wnsAppInfo.isQuickVerification());
            client.setWhichDns(wnsAppInfo.getWhichDns());
            checkClientInfo(client);

            WnsGlobal.setClient(client);
        }
    }

    @Override
    public long getWid() {
        return super.getWid();
    }

    @Override
    public String getSvrAddress() {
        return super.getSvrAddress();
    }


    /**
     * Rules: client non-null, version non-empty, and both version and channelId at most 256
     * characters with no underscore; a null channelId is allowed.
     */
    private void checkClientInfo(Client clientInfo) {
        if (clientInfo == null) {
            throw new NullPointerException("Client is null");
        }
        if (TextUtils.isEmpty(clientInfo.getVersion())) {
            throw new IllegalArgumentException("app version is empty.");
        }
        if (clientInfo.getChannelId() != null &&
                (clientInfo.getChannelId().length() > 256 || clientInfo.getChannelId().contains("_"))) {
            throw new IllegalArgumentException("app channelId len > 256 bytes or has disallowed characters : _ ");
        }
        // The empty-version check above already threw for a null version, so contains is never
        // reached with null; "1.0_beta" is rejected here.
        if ((clientInfo.getVersion() != null && clientInfo.getVersion().length() > 256) ||
                clientInfo.getVersion().contains("_")) {
            throw new IllegalArgumentException("app version len > 256 bytes or has disallowed characters : _ ");
        }
    }

    @Override
    public int sendRequest(String cmd, int timeout, byte[] busiData, final IWnsCallback.WnsTransferCallback callback) {
        // httpType defaults to 0.
        return sendRequest(cmd , timeout ,busiData , 0 , callback);
    }


    /**
     * 发送业务请求
     * @param cmd
     * @param timeout
     * @param busiData
     * @param httpType
     * @param callback
     * @return 请求序号，失败时为-1
     */
    @Override
    public int sendRequest(String cmd, int timeout, byte[] busiData, int httpType, final IWnsCallback.WnsTransferCallback callback) {
        // Stays -1 on both local-rejection paths; only the transfer branch replaces it with the
        // host's sequence number.
        int seqNo = -1;
        // Quick verification mode blocks transfers entirely: with a callback the caller receives
        // code 901 synchronously, without one it throws.
        if (getClient().isQuickVerificationMode()) {
            // 快速模式下不支持此操作，返回异常
            if (callback == null) {
                throw new IllegalArgumentException("quick verification mode does not support the operation, cmd="
                        + cmd + ",timeout=" + timeout + ",buff.len=" + (busiData != null ? busiData.length : null));
            }
            RemoteData.TransferResult result = new RemoteData.TransferResult();
            result.setInternalWnsCode(901);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onTransferFinished(result);

        } else if (TextUtils.isEmpty(cmd) || cmd.trim().startsWith("wnscloud") || cmd.trim().startsWith("wnstest") || cmd.length() > 256 || timeout < 0 ||
                (busiData != null && busiData.length > 524288)) {
            // 参数非法

            if (callback == null) {
                // Reached when cmd is empty, starts (after trimming) with "wnscloud" or "wnstest",
                // is longer than 256 characters, the timeout is negative, or busiData exceeds
                // 524288 bytes (512 KiB).
                throw new IllegalArgumentException("args illegal, cmd=" + cmd + ",timeout="
                        + timeout + ",buff.len=" + (busiData != null ? busiData.length : null));
            }
            // With a callback the rejection is delivered synchronously as code 536 and the method
            // returns -1.
            RemoteData.TransferResult result = new RemoteData.TransferResult();
            result.setInternalWnsCode(536);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onTransferFinished(result);

        } else {
            RemoteData.TransferArgs args = new RemoteData.TransferArgs();
            args.setCommand(cmd);
            args.setTimeout(timeout);
            args.setBusiData(busiData);
            args.setHttpType(httpType);
            RemoteCallback.TransferCallback transferCallback = null;
            if (callback != null) {
                // The wrapper is only built when a callback exists; a null callback sends the
                // transfer with no result notification.
                transferCallback = new RemoteCallback.TransferCallback() {
                    @Override
                    public void onTransferFinished(RemoteData.TransferArgs reqArgs, RemoteData.TransferResult result) {
                        // Only records when a context exists and isBackground is known to be
                        // false; a wnsCode of 5 counts as a crash record, any other code as a
                        // success record, and the result is forwarded unchanged afterwards.
                        if(Global.getContext() != null && isBackground !=null && !isBackground) {
                            if (result.getWnsCode() == 5) {
                                WnsCrashProtectUtil.crashRecord();
                            } else {
                                WnsCrashProtectUtil.sucessRecord();
                            }
                        }
                        callback.onTransferFinished(result);
                    }
                };
            }
            // The sequence number returned here is what cancelRequest expects.
            seqNo = super.transfer(args, transferCallback);
        }

        return seqNo;
    }

    @Override
    public void bind(final String uid, final IWnsCallback.WnsBindCallback callback) {

        // Quick verification mode rejects binding with code 901, or throws when no callback is
        // given.
        if (getClient().isQuickVerificationMode()) {
            // 快速模式下不支持此操作，返回异常
            if (callback == null) {
                throw new IllegalArgumentException("quick verification mode does not support the operation[bind]");
            }
            RemoteData.BindResult result = new RemoteData.BindResult();
            result.setInternalWnsCode(901);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onBindFinished(result);

        } else if (TextUtils.isEmpty(uid) || uid.length() > 256) {
            // 参数非法
            if (callback == null) {
                // bind requires a non-empty uid of at most 256 characters.
                throw new IllegalArgumentException("args illegal, uid=" + uid);
            }
            RemoteData.BindResult result = new RemoteData.BindResult();
            result.setInternalWnsCode(536);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onBindFinished(result);

        } else {
            final RemoteData.BindArgs args = new RemoteData.BindArgs();
            args.setBind(true);
            args.setUid(uid);
            // With no callback the bind is sent without a result handler, so no retry happens
            // either.
            super.bindUid(args, callback != null ? new RemoteCallback.WnsInternalBaseCallback<RemoteData.BindArgs,
                    RemoteData.BindResult>(new RemoteData.BindResult()) {
                @Override
                public void onReqFinished(final RemoteData.BindResult rspResult) {
                    // 可重试的错误重试一次
                    if (rspResult.getWnsSubCode() != 0 && WnsError.canRetry(rspResult.getWnsSubCode())) {
                        // A non-zero, retryable sub code resends the same args exactly once; the
                        // second result reaches the caller whatever it is. WnsClient.super is
                        // needed to reach the host's bindUid from inside the anonymous class.
                        WnsClient.super.bindUid(args, new RemoteCallback.WnsInternalBaseCallback<RemoteData.BindArgs,
                                RemoteData.BindResult>(new RemoteData.BindResult()) {
                            @Override
                            public void onReqFinished(final RemoteData.BindResult rspResult) {
                                callback.onBindFinished(rspResult);
                            }
                        });
                    } else {
                        callback.onBindFinished(rspResult);
                    }
                }
            } : null);
        }
    }

    @Override
    public void unbind(final String uid, final IWnsCallback.WnsUnbindCallback callback) {
        // Same quick-verification rejection as bind, reported through onUnbindFinished.
        if (getClient().isQuickVerificationMode()) {
            // 快速模式下不支持此操作，返回异常
            if (callback == null) {
                throw new IllegalArgumentException("quick verification mode does not support the operation[unbind]");
            }
            RemoteData.BindResult result = new RemoteData.BindResult();
            result.setInternalWnsCode(901);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onUnbindFinished(result);
        } else if (!TextUtils.isEmpty(uid) && uid.length() > 256) {
            if (callback == null) {
                // Unlike bind, unbind accepts a null or empty uid; only a non-empty uid longer
                // than 256 characters is rejected.
                throw new IllegalArgumentException("args illegal, uid=" + uid);
            }
            RemoteData.BindResult result = new RemoteData.BindResult();
            result.setInternalWnsCode(536);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onUnbindFinished(result);
        } else {
            final RemoteData.BindArgs args = new RemoteData.BindArgs();
            args.setBind(false);
            args.setUid(uid);
            // Sends bind=false with the same single-retry rule as bind, keyed on a non-zero,
            // retryable sub code.
            super.bindUid(args, callback != null ? new RemoteCallback.WnsInternalBaseCallback<RemoteData.BindArgs,
                    RemoteData.BindResult>(new RemoteData.BindResult()) {
                @Override
                public void onReqFinished(final RemoteData.BindResult rspResult) {
                    // 可重试的错误重试一次
                    if (rspResult.getWnsSubCode() != 0 && WnsError.canRetry(rspResult.getWnsSubCode())) {
                        WnsClient.super.bindUid(args, new RemoteCallback.WnsInternalBaseCallback<RemoteData.BindArgs,
                                RemoteData.BindResult>(new RemoteData.BindResult()) {
                            @Override
                            public void onReqFinished(final RemoteData.BindResult rspResult) {
                                callback.onUnbindFinished(rspResult);
                            }
                        });
                    } else {
                        callback.onUnbindFinished(rspResult);
                    }
                }
            } : null);
        }
    }


    /**
     * 获取WNS最近一次的SDK状态。
     * @return
     */
    @Override
    public int getWnsLastStatus() {
        // Adds one to the stored raw state, e.g. a last state of 2 returns 3; before any state
        // update it returns 1.
        return (lastState) + 1;
    }

    @Override
    public String getStatus() {
        return super.getStatus();
    }

    @Override
    public void setThirdPartyPush(final WnsService.PushTokenType type, final String token, final IWnsCallback.WnsRegPushCallback callback) {
        // Only the Xiaomi type with a non-empty token is accepted; any other type, or an empty
        // token, goes to the illegal-argument branch.
        if(type == WnsService.PushTokenType.Xiaomi && !TextUtils.isEmpty(token)){
            final RemoteData.RegPushArgs reqArgs = new RemoteData.RegPushArgs();
            reqArgs.setPushEnable(true);

            if(type == WnsService.PushTokenType.Xiaomi){
                reqArgs.setXiaomiID(token);
            }

            WnsClientLog.w("WnsClient", "SetThirdPartyPush "+type+", token = "+ token);
            super.setPush(reqArgs, callback != null ? new RemoteCallback.WnsInternalBaseCallback<RemoteData.RegPushArgs,
                    RemoteData.RegPushResult>(new RemoteData.RegPushResult()) {
                @Override
                public void onReqFinished(final RemoteData.RegPushResult rspResult) {
                    // Unlike bind, the retry test uses getWnsCode rather than the sub code; a
                    // retryable non-zero code resends reqArgs once and forwards the second result.
                    if (rspResult.getWnsCode() != 0 && WnsError.canRetry(rspResult.getWnsCode())) {
                        WnsClientLog.w("WnsClient", "retry once -> SetThirdPartyPush");
                        WnsClient.super.setPush(reqArgs, new RemoteCallback.WnsInternalBaseCallback<RemoteData.RegPushArgs,
                                RemoteData.RegPushResult>(new RemoteData.RegPushResult()) {
                            @Override
                            public void onReqFinished(final RemoteData.RegPushResult rspResult) {
                                callback.onRegPushFinished(rspResult);
                            }
                        });
                    } else {
                        callback.onRegPushFinished(rspResult);
                    }
                }
            } : null);
        }else{
            // 参数非法
            if (callback == null) {
                // Throws when no callback is given; otherwise the caller receives code 536
                // synchronously.
                throw new IllegalArgumentException("args illegal, token=" + token+", "+type);
            }
            RemoteData.RegPushResult result = new RemoteData.RegPushResult();
            result.setInternalWnsCode(536);
            result.setInternalErrMsg(WnsError.getErrorMessage(result.getWnsSubCode()));
            callback.onRegPushFinished(result);
        }
    }

    @Override
    public void setStatusCallback(final WnsSDKStatusListener wnsSDKStatusListener) {
    	// A null listener registers nothing; each non-null call adds another observer.
    	if(wnsSDKStatusListener != null) {
	    	addObserver(new WnsObserver() {
	    		
				@Override
				public void onServerStateUpdate(int oldState, int newState) {
	  				// States are translated before notifying, and the raw newState is kept so
	  				// getWnsLastStatus and the 580 handler below can use it.
	  				wnsSDKStatusListener.onWnsStateUpdate(transStatus(oldState),transStatus(newState));
	  				lastState = newState; 
				}

				@Override
				public void onOtherEvent(Message msg) {
				}
				
				@Override
				public void onInternalError(int errorCode, String message) {
					// 580: WiFi需要认证
					if(errorCode == 580) {
						// Reports a move from the last known state to NeedAuthWifi without
						// changing lastState, so a later state update still starts from the
						// previous raw value.
						wnsSDKStatusListener.onWnsStateUpdate(transStatus(lastState),WnsSDKStatus.NeedAuthWifi);
					}
				}
				
				@Override
				public void onExpVersionLimit(final int resultCode, final String message, final String url) {
					
				}
				
				@Override
				public void onConfigUpdate(final Map<String, Map<String, Object>> configDataMap) {
					// Config updates are applied to the black/white list helper whenever this
					// observer exists, independent of the listener.
					BlackWhiteListHelper.getInstance().initConfig(configDataMap);
				}
				
				@Override
				public void onAuthFailed(String openid, int flag) {
					
				}
				
				@Override
				public void onlineStateUpdate() {
					
				}
				
				@Override
				public void onSuicideTime(int pid) {
					
				}
				
				@Override
				public void onServerLoginFailed(long uin ,int flag , String error) {
					
				}
				
				@Override
				public void onServerLoginSucc(long uin, int servicePid) {
					
				}
				
				@Override
				public void onServiceConnected(long serviceConnectedTime) {
					
				}

				@Override
				public void onWnsHeartbeat(final int status, final long time) {
					
				}
	    	});
    	}
    }
    
    /**
     * Maps raw states 0..3 to Disconnected, Connecting, Connected and NeedAuthWifi; any other
     * value, e.g. 7, falls back to Disconnected.
     */
    private WnsSDKStatus transStatus(int state) {
    	WnsSDKStatus value;
  		switch (state) {
			case 0:
				value = WnsSDKStatus.Disconnected;
				break;
	
			case 1:
				value = WnsSDKStatus.Connecting;
				break;
				
			case 2:
				value = WnsSDKStatus.Connected;
				break;
	
			case 3:
				value = WnsSDKStatus.NeedAuthWifi;
				break;
	
			default:
				value = WnsSDKStatus.Disconnected;
				break;
		}
		return value;
}


}
