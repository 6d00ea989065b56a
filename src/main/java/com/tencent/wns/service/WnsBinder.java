/*
 * Construction makes the binder the listener of the session manager and both push sources, hooks
 * the heartbeat alarm and the foreground state, and starts the alarm. Every account call goes to
 * one servant, which servant() creates on first need from its saved form or afresh, and which
 * onBizStateUpdate saves again. Answers to a single call go back through generalCallback on its
 * IRemoteCallback, while state changes and server errors go to the registered Messenger through
 * WnsNotify.
 */
package com.tencent.wns.service;

import PUSHAPI.STMsg;
import QMF_LOG.WnsCmdLogUploadReq;

import android.os.Bundle;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.client.data.Option;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.BusinessPushListener;
import com.tencent.wns.data.push.LogUploadPush;
import com.tencent.wns.data.push.LogUploadPushListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsRuntimeInfo;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.biz.AbstractBizServant;
import com.tencent.wns.service.upload.UploadCallback;
import com.tencent.wns.service.upload.WnsTraceUpload;
import com.tencent.wns.session.ISessionManagerListener;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.timer.WnsTimerCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The service's binder: it takes the client's registration and calls, runs them on the account's
 * servant, and tells the client what happens (state, server errors) through its Messenger. It
 * also takes the server's pushes and hands them to the servant.
 */
public class WnsBinder extends IWnsService.Stub implements ISessionManagerListener, BusinessPushListener, LogUploadPushListener {
	private static final String TAG = "WnsBinder";
	/**
	 * The Option key for the servant's saved text: onBizStateUpdate writes it, and servant() reads
	 * it back on first use.
	 */
	private static final String SAVED_SERVANT = "wns.servant";
	/**
	 * Holds the last binder constructed; each new one overwrites it.
	 */
	public static WnsBinder Instance;

	private volatile AbstractBizServant servant;

	public WnsBinder() {
		Instance = this;
		SessionManager.Instance().setListener(this);
		BusinessPush.Instance().setListener(this);
		LogUploadPush.Instance().setListener(this);
		// On each heartbeat alarm a heartbeat keeps the session alive, and the timers that are due go to the app.
		WnsAlarm.addListener(new WnsAlarm.WnsAlarmListener() {
			@Override
			public void onAlarmArrived() {
				servant().heartbeat((byte) 3);
				WnsTimerCenter.getInstance().triggerTimer(new WnsTimerCenter.TimerListener() {
					@Override
					public void onTime(String id, boolean expired, boolean wifiOnly) {
						// A wifi-only timer that comes due while off Wi-Fi is not passed to the
						// app by this listener; other timers always are.
						if (!wifiOnly || NetworkDash.isWifi()) {
							WnsNotify.sendTimer(id, expired);
						}
					}
				});
			}
		});
		// Started after the alarm listener is added, so the first alarm already has a handler.
		WnsAlarm.start();
		// Going to the foreground, or leaving it, tells the server with a heartbeat.
		WnsGlobal.addRuntimeStateListener(new WnsGlobal.RuntimeStateListener() {
			@Override
			public void onRuntimeStateListener(WnsGlobal.RuntimeState lastState, WnsGlobal.RuntimeState nowState) {
				// Any change into the foreground calls onEnterForeground, while onEnterBackground
				// fires only on leaving the foreground, so a change between two other states does
				// nothing.
				if (nowState == WnsGlobal.RuntimeState.Foreground) {
					servant().onEnterForeground();
				} else if (lastState == WnsGlobal.RuntimeState.Foreground) {
					servant().onEnterBackground();
				}
			}
		});
	}

	/** The log upload server (the ReportLogServer setting, host and port) as a URL. */
	private static String reportLogUrl() {
		return "http://" + ConfigManager.getInstance().getSetting().getObject("ReportLogServer", "") + "/";
	}

	/** Fills a result and answers it to the caller, if there is one. */
	public static void generalCallback(RemoteData.WnsInternalBaseResult result, int wnsCode, int bizCode, String msg, IRemoteCallback callback) {
		// The codes and message are set even when there is no callback; a RemoteException from the
		// caller is logged and not passed on.
		result.setInternalWnsCode(wnsCode);
		result.setInternalBizCode(bizCode);
		result.setInternalErrMsg(msg);
		try {
			if (callback != null) {
				callback.onRemoteCallback(result.toBundle());
			}
		} catch (RemoteException e) {
			WnsLog.e(TAG, "callback failed", e);
		}
	}

	/** The account's servant, restored from its saved state or made anew (which gets a wid). */
	private synchronized AbstractBizServant servant() {
		// Synchronized, so two first callers get one servant. If nothing is saved, or the saved
		// text does not restore, a fresh servant is made with 0 and true.
		if (servant == null) {
			String saved = Option.getString(SAVED_SERVANT, "");
			servant = saved.length() > 0 ? AbstractBizServant.instanceFactory(this, saved) : null;
			if (servant == null) {
				servant = AbstractBizServant.instanceFactory(this, 0, true);
			}
		}
		return servant;
	}

	/** The servant's state changed (wid, bound uid, push): it is saved for the next start. */
	public void onBizStateUpdate() {
		// Calls servant(), so it may first create one; the servant's toString is the text that
		// servant() restores later.
		Option.putString(SAVED_SERVANT, servant().toString()).commit();
	}

	/** A new wid started a new session. */
	public void onNewSession() {
		servant().onNewSession();
	}

	@Override
	public boolean ping() {
		return true;
	}

	@Override
	public int setClientInfo(Bundle bundle) {
		bundle.setClassLoader(getClass().getClassLoader());
		Client client = bundle.getParcelable("ipc.client.info");
		// The Messenger is installed before the client check, even when the call then fails with
		// Integer.MIN_VALUE.
		WnsNotify.setMessenger((Messenger) bundle.getParcelable("ipc.client.notifier"));
		if (client == null) {
			return Integer.MIN_VALUE;
		}
		WnsGlobal.setClient(client);
		servant();
		return Process.myPid();
	}

	@Override
	public void setExtraParams(String key, String value) {
		// Only these two keys have any effect; others are ignored. For idle.timespan the value is
		// parsed as a boolean, so only "true", in any letter case, sets background.
		if ("wns.debug.ip".equals(key)) {
			SessionManager.Instance().setDebugServer(value);
		} else if ("idle.timespan".equals(key)) {
			WnsGlobal.setBackground(Boolean.parseBoolean(value));
		}
	}

	@Override
	public void invoke(int cmd, Bundle args, IRemoteCallback callback) {
		args.setClassLoader(getClass().getClassLoader());
		// Commands 5 and 9 both transfer, 8 uploads the log, 6 logs out, 11 registers push and 12
		// binds a uid; any other command is answered at once with 605 and an unsupported-command
		// message.
		switch (cmd) {
			case 5:
			case 9:
				servant().transfer(new RemoteData.TransferArgs(args), callback);
				break;
			case 8:
				final RemoteData.ReportLogArgs log = new RemoteData.ReportLogArgs(args);
				final IRemoteCallback logCallback = callback;
				// The callback is copied into a final local for the upload callback, which answers
				// 0 on success and 519 with a message otherwise.
				WnsTraceUpload.send(getWid(), reportLogUrl(), null, log.getStartTime(), log.getEndTime(), 0, log.getTitle(),
						log.getContent(), 0, log.getCategory(), 0, log.getInfo(), new UploadCallback() {
					@Override
					public void onComplete(boolean success) {
						generalCallback(new RemoteData.TransferResult(), success ? 0 : 519, 0, success ? "" : "log upload failed", logCallback);
					}
				});
				break;
			case 6:
				// The caller is answered with 0 as soon as logout returns, without waiting for any
				// server reply.
				servant().logout(new RemoteData.LogoutArgs(args).isTellServer());
				generalCallback(new RemoteData.BindResult(), 0, 0, "", callback);
				break;
			case 11:
				servant().regPush(new RemoteData.RegPushArgs(args), callback);
				break;
			case 12:
				RemoteData.BindArgs bind = new RemoteData.BindArgs(args);
				servant().bindUid(bind.getUid(), bind.getBind(), callback);
				break;
			default:
				generalCallback(new RemoteData.BindResult(), 605, 0, "unsupported command " + cmd, callback);
		}
	}

	@Override
	public Map<String, String> getExtraInfo(String[] keys) {
		Map<String, String> map = new HashMap<String, String>();
		// keys is ignored; the map always holds just the current server address.
		map.put("get.curSvr", SessionManager.Instance().getServerAddress());
		return map;
	}

	@Override
	public long getWid() {
		// The wid is the servant's account uin, so asking for it may create the servant.
		return servant().getAccountUin();
	}

	@Override
	public String getStatusInfo() {
		return WnsRuntimeInfo.getInstance().getRuntimeInfo();
	}

	@Override
	public int getServerState() {
		return SessionManager.Instance().getState();
	}

	@Override
	public Map<String, Map<String, Object>> getConfig() {
		return ConfigManager.getInstance().getConfig();
	}

	@Override
	public Map<Long, String> getLoginedAccounts() {
		Map<Long, String> map = new HashMap<Long, String>();
		// One entry: the servant's uin mapped to its own decimal text.
		map.put(servant().getAccountUin(), String.valueOf(servant().getAccountUin()));
		return map;
	}

	@Override
	public A2Ticket getA2Ticket(String userName) {
		return AccountDB.getCachedA2Ticket(userName);
	}

	@Override
	public Map<?, ?> getA2TicketList(String[] nameAccounts) {
		return AccountDB.getCachedA2TicketList();
	}

	@Override
	public B2Ticket getB2Ticket(long uin) {
		return TicketDB.getLocalB2Ticket(uin);
	}

	@Override
	public void setPushState(long uin, boolean enable, int netType) {
		// uin is ignored; the setting goes to the one servant.
		servant().setPushArgs(enable, netType);
	}

	@Override
	public void setGuestMode(long uin, boolean guest) {
	}

	@Override
	public int setTimer(String id, long start, long end, boolean wifiOnly) {
		return WnsTimerCenter.getInstance().setTimer(id, start, end, wifiOnly);
	}

	@Override
	public int removeTimer(String id) {
		return WnsTimerCenter.getInstance().removeTimer(id);
	}

	@Override
	public boolean checkTimer(String id) {
		return WnsTimerCenter.getInstance().checkTimer(id);
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		// Every change reaches the app as event 6 with both states; entering state 2 also has the
		// servant send its post-handshake heartbeat.
		WnsNotify.sendEvent(6, oldState, newState);
		if (newState == 2) {
			servant().afterHandshakeSendHeartbeat();
		}
	}

	@Override
	public void onServerError(int wnsCode, String message, String download) {
		// Forwarded to the app as event 9 with the code and message.
		WnsNotify.sendEvent(9, wnsCode, message);
	}

	@Override
	public boolean notifyListener(long wid, ArrayList<STMsg> msgs) {
		return servant().onPushArrived(msgs);
	}

	/**
	 * The server's own URL is used when it is non-empty, else the ReportLogServer one. For
	 * example, a starttime of 3600 s is passed on as 3600000 ms.
	 */
	@Override
	public void notifyListener(long wid, WnsCmdLogUploadReq req) {
		// The order's times are in seconds, the log's in milliseconds.
		WnsTraceUpload.send(wid, req.serverurl.length() > 0 ? req.serverurl : reportLogUrl(), req.backupserverurl, req.starttime * 1000,
				req.endtime * 1000, req.loglevel, req.batchid, req.attachinfo);
	}
}
