/*
 * Client-side half of an IPC link to a separate live-broadcast service, held as a single lazily
 * created instance. Each outgoing action (setup, start or stop live, camera, danmaku, lifecycle,
 * account, share, audio) becomes a Bundle with a "cmd" string and a "request" payload, which is
 * handed to IPCManager.sendRemoteReq. Incoming traffic arrives through the IIPCEventListener
 * callbacks. onPushMsg matches the push's cmd and forwards its "response" payload to listeners
 * held by LiveBroadcastManager, BrowserManager or BridgeManager. initLiveProcess registers this
 * object as observer before binding, so bind, push and death callbacks reach it. Mutable state
 * kept here is the webview type, a service-death counter, a reusable audio buffer and an Apollo
 * voice manager that push commands create and release.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Live process ipc manager center.
 */
public class LiveProcessManager implements IIPCEventListener {

	/**
	 * Log tag passed to every LiveLog call in this class.
	 */
	private static final String TAG = LiveProcessManager.class.getSimpleName();

	public static final int GAME_LIVE_HALL_TYPE = 0;
	public static final int ENTER_LIVE_HALL_TYPE = 1;
	public static final int ENTER_LIVE_HALL_IN_GAME_TYPE = 2;

	/**
	 * The two values getProcessType returns; setWebviewType is expected to store one of them, and
	 * only 1 makes isWebviewProcess true.
	 */
	public static final int WEBVIEW_AND_BROADCAST_IN_LIVE = 1; // Webview type
	public static final int WEBVIEW_IN_GAME_BROADCAST_IN_LIVE = 2; // Webview type

	// instance
	private static class Holder {
		/**
		 * The JVM initialises Holder on the first getInstance call, so the instance is created
		 * lazily and exactly once without explicit locking.
		 */
		private static final LiveProcessManager instance = new LiveProcessManager();
	}

	// apollo 语音相关
	private ApolloVoiceManager apolloVoiceManager;

	private LiveProcessManager() {
	}

	public static LiveProcessManager getInstance() {
		return Holder.instance;
	}


	/**
	 * Any value other than WEBVIEW_AND_BROADCAST_IN_LIVE, including this default 0, is treated as
	 * "not a webview process".
	 */
	private int webviewType = 0; // 0 default.

	public void setWebviewType(int type) {
		webviewType = type;
	}

	/**
	 * Counts service deaths that led to a reinitialisation; nothing here resets it, so at most
	 * MAX_COUNT reinits happen over the instance's life.
	 */
	private int serviceDiedCount = 0;
	private int MAX_COUNT = 3;

	/**
	 * Derived only from webviewType. With the default 0, isWebviewProcess returns false and the
	 * result is WEBVIEW_IN_GAME_BROADCAST_IN_LIVE (2); only a stored 1 yields 1.
	 */
	public int getProcessType() {
		int type;
		if (isWebviewProcess()) {
			type = WEBVIEW_AND_BROADCAST_IN_LIVE;
		} else {
			type = WEBVIEW_IN_GAME_BROADCAST_IN_LIVE;
		}
		LiveLog.d(TAG, "getProcessType=", type);
		return type;
	}

	/**
	 * Whether the broadcast runs in the ":live" process: true when the app declares
	 * LiveProcessService in a process of its own, whatever the webview type.
	 */
	public boolean isLiveProcess(Context context) {
		try {
			// A service declared without its own process can report a null name, and that counts
			// as not live; a lookup failure for the component also yields false.
			String process = context.getPackageManager().getServiceInfo(new ComponentName(context, LiveProcessService.class), 0).processName;
			return process != null && process.endsWith(":live");
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isWebviewProcess() {
		switch (webviewType) {
			case WEBVIEW_AND_BROADCAST_IN_LIVE:
				return true;
			case WEBVIEW_IN_GAME_BROADCAST_IN_LIVE:
				return false;
			default:
				return false;
		}
	}

	/**
	 * Finds the running process entry whose pid matches this process. Returns "unknown" for a null
	 * context, when no entry matches, or when both attempts throw. A null process list fails
	 * inside the for-each and is caught like any other exception.
	 */
	public static String getProcessName(Context context) {
		if (context == null) {
			return "unknown";
		}
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess != null && appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		} catch (Exception e) {
			// one retry before giving up
			try {
				int pid = android.os.Process.myPid();
				// "activity" is the literal value of Context.ACTIVITY_SERVICE, so the retry
				// repeats the same lookup once more.
				ActivityManager mActivityManager = (ActivityManager) context
						.getSystemService("activity");
				for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
						.getRunningAppProcesses()) {
					if (appProcess != null && appProcess.pid == pid) {
						return appProcess.processName;
					}
				}
			} catch (Exception e1) {
				LiveLog.d(TAG, "getProcessName error ", e1);
			}
		}
		return "unknown";
	}

	/**
	 * Outgoing layout: the command under "cmd" and its arguments under "request"; a null
	 * requestData is stored as a null entry, which the argument-free commands below rely on.
	 */
	public static Bundle buildIPCRequestPacket(String cmd, Bundle requestData) {
		Bundle data = new Bundle();
		data.putString("cmd", cmd);
		data.putBundle("request", requestData);
		return data;
	}

	/**
	 * Same layout as a request but with the payload under "response", the key onPushMsg reads.
	 */
	public static Bundle buildIPCPushPacket(String cmd, Bundle pushData) {
		Bundle data = new Bundle();
		data.putString("cmd", cmd);
		data.putBundle("response", pushData);
		return data;
	}


	/**
	 * Registering before binding matters: onBindedToService and the push callbacks can only reach
	 * this object once it is an observer.
	 */
	public void initLiveProcess(Context context) {
		IPCManager.getInstance().registerObserver(this);
		IPCManager.getInstance().bindService(context);
	}

	public void setup() {
		// The setup arguments are a snapshot taken at call time, so later changes in
		// LiveBroadcastManager reach the service only through another setup call.
		Bundle data = buildIPCRequestPacket("setup", buildSetupBundle());
		IPCManager.getInstance().sendRemoteReq(data, true);
	}

	/**
	 * 重新初始化直播监听接口
	 */
	private void reInitLiveBroadcast() {
		if (LiveBroadcastManager.instance().getLiveStateChangedListener() != null)
			setLiveStatusChangedListener();
		if (LiveBroadcastManager.instance().getmCommentReceiveListener() != null)
			setCommentReceiveListener();
		if (LiveBroadcastManager.instance().getErrorCodeListener() != null)
			setErrorCodeListener();
		if (LiveBroadcastManager.instance().getShareListener() != null)
			setShareListener();
		if (BrowserManager.getInstance().getWebViewStatusListener() != null) {
			setWebViewStatusChangedListener();
		}
	}

	/**
	 * Gathers the game, account, environment, screen size, capture and audio settings from
	 * LiveBroadcastManager and its liveInfo.
	 */
	private Bundle buildSetupBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("gameId", LiveBroadcastManager.instance().getGameId());
		bundle.putString("wnsId", LiveBroadcastManager.instance().getWnsID());
		bundle.putInt("environment", LiveBroadcastManager.instance().getEnvironment());
		bundle.putInt("screenWidth", LiveBroadcastManager.instance().getmScreenWidth());
		bundle.putInt("screenHeight", LiveBroadcastManager.instance().getmScreenHeight());
		bundle.putInt("captureType", LiveBroadcastManager.instance().liveInfo.getmCaptureType());
		bundle.putInt("sampleRateInHz", LiveBroadcastManager.instance().liveInfo.getmSampleRateInHz());
		bundle.putBoolean("isGlThread", LiveBroadcastManager.instance().getIsGlThread());
		return bundle;
	}

	public void initPrivacyMode(String privacyUri, String privacyNotice) {
		Bundle data = new Bundle();
		data.putString("privacyUri", privacyUri);
		data.putString("privacyNotice", privacyNotice);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("initPrivacyMode", data), true);
	}

	public void tearDown() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("tearDown", null), true);
	}

	public void reset() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("reset", null), true);
	}

	public void startLiveBroadcast(String title, String description) {
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("description", description);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("startLive", data), true);
	}

	public void stopLiveBroadcast() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("endLive", null), true);
	}

	public void pauseLiveBroadcast(boolean isNeedJudge) {
		Bundle data = new Bundle();
		data.putBoolean("isNeedJudge", isNeedJudge);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("pauseLive", data), true);
	}

	public void resumeLiveBroadcast() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("resumeLive", null), true);
	}

	public void frameUpdated() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("frameUpdate", null), true);
	}

	public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
		Bundle data = new Bundle();
		data.putInt("loginType", loginType);
		data.putString("appId", appId);
		data.putString("openId", openId);
		data.putString("accessToken", accessToken);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("updateUserAccount", data), true);
	}


	public void setLiveStatusChangedListener() {
		// Only the registration command crosses processes; the status callbacks later arrive as
		// "push_liveStateChanged" and are delivered in onPushMsg.
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setLiveStatusChangedListener", null), true);
	}

	public void setErrorCodeListener() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setErrorCodeListener", null), true);
	}

	public void setCommentReceiveListener() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("CommentReceiveListener", null), true);
	}

	public void setShareListener() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setShareListener", null), true);
	}


	public void shareLiveBroadcast() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("shareLiveBroadcast", null), true);
	}

	public void setWebViewStatusChangedListener() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewStatusChanged", null), true);
	}

	public void showCamera() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("showCamera", null), true);
	}

	public void hideCamera() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("hideCamera", null), true);
	}

	public void showDanmaku() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("showDanmaku", null), true);
	}

	public void hideDanmaku() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("hideDanmaku", null), true);
	}

	public void setDanmakuEnabled(boolean enabled) {
		Bundle data = new Bundle();
		data.putBoolean("danmakuEnable", enabled);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setDanmakuEnable", data), true);
	}

	public void setEnvironmentType(int environmentType) {
		Bundle data = new Bundle();
		data.putInt("environmentType", environmentType);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setEnvironmentType", data), true);
	}


	public void doOnCreate() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnCreate", null), true);
	}

	public void doOnResume() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnResume", null), true);
	}

	public void doOnPause() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnPause", null), true);
	}

	public void doOnDestroy() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnDestroy", null), true);
	}

	public void doOnBackPressed() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnBackPressed", null), true);
	}

	/**
	 * share must be non-null, since its four fields are read unconditionally and sent as plain
	 * strings.
	 */
	public void setShareInfo(ShareContent share) {
		Bundle data = new Bundle();
		data.putString("shareTitle", share.title);
		data.putString("shareDescription", share.description);
		data.putString("shareTargetUrl", share.targetUrl);
		data.putString("shareImageUrl", share.imageUrl);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setShareInfo", data), true);
	}

	public void openLive(String title, String description) {
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("description", description);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewOpenLive", data), true);
	}

	public void getLiveStatusFromWebView() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewLiveStatus", null), true);
	}

	public void responseLiveStatusToWebview() {
		Bundle data = new Bundle();
		data.putBoolean("isLive", LiveBroadcastManager.instance().isLive());
		// Sends an empty pid when LiveDataManager has no current live info, so the receiver never
		// gets a null pid from this path.
		data.putString("pid", LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("responseWebviewLiveStatus", data), true);
	}

	public void stopLive() {
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewStopLive", null), true);
	}

	/**
	 * Reused across audio frames while the frame size stays the same, so a steady stream does not
	 * allocate a new array per frame.
	 */
	private byte[] mAudioFrameBuffer;

	/**
	 * 向服务进程发送大数据
	 */
	public void sendAudioData(ByteBuffer audioData) {
		// audioData must be backed by an accessible array, because array() is used directly. Bytes
		// are copied from arrayOffset for limit bytes, regardless of the buffer's position.
		if (audioData == null) return;

		/* 直播过程中麦克风数据形态转换示意图
			audioData			array[0] ~ array[limit]
			   |                         |
			  \ /                       \ /
			byte[] array			mAudioFrameBuffer
			&
			arrayOffset
		 */
		byte[] array = audioData.array();
		int offset = audioData.arrayOffset();
		int limit = audioData.limit();
		// Example: successive 2048-byte frames share one array; a following 1024-byte frame
		// replaces it with a new 1024-byte array, so the sent array always has exactly limit
		// bytes.
		if (mAudioFrameBuffer == null || mAudioFrameBuffer.length != limit) {
			mAudioFrameBuffer = new byte[limit];
		}
		System.arraycopy(array, offset, mAudioFrameBuffer, 0, limit);
		Bundle data = new Bundle();
		data.putByteArray("bigData", mAudioFrameBuffer);
		IPCManager.getInstance().sendRemoteReq(buildIPCRequestPacket("sendBigData", data), true);
	}

	@Override
	public void onResponse(Bundle response) {
	}

	@Override
	public void onBindedToService() {
		LiveLog.d(TAG, "onBindedToService");
		// Runs on every bind, including rebinding after the service died, so the remote side gets
		// set up again each time.
		BridgeManager.getInstance().reSetup();
	}

	@Override
	public void onPushMsg(Bundle pushMsg) {

		// After these two guards, every branch below can read response without a null check; a
		// push without a payload is only logged.
		if (pushMsg == null) return;

		Bundle response = pushMsg.getBundle("response");
		// The "" default means a missing cmd never throws on equals and simply matches no branch.
		String cmd = pushMsg.getString("cmd", "");


		if (response == null) {
			LiveLog.d(TAG, "pushMsg is null, cmd=", cmd);
			return;
		}

		if (cmd.equals("push_liveStateChanged")) {
			int liveState = response.getInt("liveState");
			// BridgeManager records the state before the app listener is told, so a listener that
			// queries it sees the new value.
			BridgeManager.getInstance().setLiveStatus(liveState);
			OnLiveStatusChangedListener listener = LiveBroadcastManager.instance().getMyLiveStatusChangedListener();
			if (listener != null) {
				listener.onLiveStatusChanged(liveState);
			}
		} else if (cmd.equals("push_errorCodeChanged")) {
			int errorCode = response.getInt("errorCode");
			String errorMessage = response.getString("errorMessage");
			BridgeManager.getInstance().setErrorCode(errorCode);
			ErrorCodeListener listener = LiveBroadcastManager.instance().getErrorCodeListener();
			if (listener != null) {
				listener.onResult(errorCode, errorMessage);
			}
		} else if (cmd.equals("push_danmakuOnLoaded")) {
			// Pushes whose "danmaku" is missing or not a VideoLatestDanmakus are dropped silently.
			Serializable danmaku = response.getSerializable("danmaku");
			if (danmaku == null) return;
			if (!(danmaku instanceof VideoLatestDanmakus)) return;
			// When danmaku is enabled, the whole object goes to IDanmakuListener with the pid and
			// scene id. Otherwise only its videoDanmakus list goes to the comment listener.
			if (LiveBroadcastManager.instance().getDanmakuEnabled()) {
				IDanmakuListener listener = LiveBroadcastManager.instance().getDanmakuLoadListener();
				if (listener != null) {
					listener.onDanmakuLoaded(response.getString("pid"), response.getLong("scenes"), (VideoLatestDanmakus) danmaku);
				}
			} else {
				CommentReceiveListener listener = LiveBroadcastManager.instance().getmCommentReceiveListener();
				if (listener != null) {
					listener.onCommentReceive(((VideoLatestDanmakus) danmaku).videoDanmakus);
				}
			}
		} else if (cmd.equals("push_shareInfo")) {
			Serializable data = response.getSerializable("share");
			if (data == null) return;
			if (!(data instanceof ShareContent)) return;
			ShareListener listener = LiveBroadcastManager.instance().getShareListener();
			// An app-provided share listener takes priority; without one, BridgeManager shows its
			// own share UI with a null first argument.
			if (listener != null) {
				listener.share((ShareContent) data);
			} else {
				BridgeManager.getInstance().showSDKShare(null, (ShareContent) data);
			}
		} else if (cmd.equals("push_webviewStatusChanged")) {
			int webviewStatus = response.getInt("webviewStatus");
			WebViewStatusChangedListener listener = BrowserManager.getInstance().getWebViewStatusListener();
			if (listener != null) {
				listener.onWebViewStatusChanged(webviewStatus);
			}
		} else if (cmd.equals("push_webviewLiveStatus")) {
			BridgeManager.ILiveStatus liveStatus = BridgeManager.getInstance().getLiveStatusListener();
			if (liveStatus != null) {
				liveStatus.onLiveStatus(response.getBoolean("isLive"), response.getString("pid"));
			}
		} else if (cmd.equals("push_startLiveInfo")) {
			BridgeManager.ILiveInfo webviewlive = BridgeManager.getInstance().getStartLiveListener();
			if (webviewlive != null) {
				// The start-live reply has no pid in this path, so an empty string is passed; the
				// end-live branch below reads the pid from the push.
				webviewlive.onLiveInfo(response.getInt("errorCode"), response.getString("errorMessage"), "");
			}
		} else if (cmd.equals("push_endLiveInfo")) {
			BridgeManager.ILiveInfo webviewlive = BridgeManager.getInstance().getEndLiveListener();
			if (webviewlive != null) {
				webviewlive.onLiveInfo(response.getInt("errorCode"), response.getString("errorMessage"), response.getString("pid"));
			}
		} else if (cmd.equals("push_pauseLive")) {
			// The pause request is acted on only while BridgeManager reports the activity as not
			// started; otherwise the push has no effect.
			if (!BridgeManager.getInstance().isActivityStart()) {
				BridgeManager.getInstance().pauseLiveBroadcast(false, 1);
			}
		}
		// 初始化 apollo 语音
		else if (cmd.equals("push_apolloSetup")) {
			// Repeated setup pushes reuse one manager and call setup on it again rather than
			// creating another.
			if (apolloVoiceManager == null) {
				apolloVoiceManager = new ApolloVoiceManager();
			}
			apolloVoiceManager.setup();
		}
		// apollo 开始
		else if (cmd.equals("push_apolloStart")) {
			if (apolloVoiceManager != null) {
				apolloVoiceManager.startRecord();
			}
		}
		// apollo 结束
		else if (cmd.equals("push_apolloStop")) {
			if (apolloVoiceManager != null) {
				apolloVoiceManager.stopRecord();
			}
		}
		// apollo 释放资源
		else if (cmd.equals("push_apolloReset")) {
			if (apolloVoiceManager != null) {
				// Clearing and then nulling means the next "push_apolloSetup" builds a fresh
				// manager, and start or stop pushes before then are ignored.
				apolloVoiceManager.clear();
				apolloVoiceManager = null;
			}
		}
	}

	@Override
	public void onDisconnectWithService() {
		// Disconnection is only logged; recovery is driven by onServiceDied and onBindedToService.
		LiveLog.d(TAG, "onDisconnectWithService");
	}

	@Override
	public void onServiceDied() {
		LiveLog.d(TAG, "onServiceDied");
		// 重启服务
		if (serviceDiedCount < MAX_COUNT) {
			serviceDiedCount++;
			BridgeManager.getInstance().reInit();
		}
	}
}
