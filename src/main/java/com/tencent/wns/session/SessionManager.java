/*
 * Owns the single process-wide WNS session. executeRequest sends a request straight to the master
 * session when that session is available. Otherwise the request waits in the cache, and if no open
 * is under way, open() asks the server manager for candidates and tryNext opens one Session per
 * candidate. The session callbacks share the same lock: on success they promote the session to
 * master and flush the cache, and on failure they move to the next candidate. When no candidates
 * remain, every cached request fails with 516. The state moves through 0, 1 and 2, and the
 * listener hears each change.
 */
package com.tencent.wns.session;

import QMF_PROTOCAL.mobile_get_config_rsp;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.GetConfigRequest;
import com.tencent.wns.data.protocol.HeartBeatReqeust;
import com.tencent.wns.data.protocol.LogUploadPushAck;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.ResponseManager;
import com.tencent.wns.data.protocol.TransferRequest;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the one session to the WNS server: opens it on the first request (the debug server when
 * one is set, else the server list), holds requests until it is open, reopens it after errors, and
 * hands replies to their requests. Requests time out on a clock that checks once a second.
 */
public class SessionManager {
	private static final String TAG = "SessionManager";
	private static final SessionManager instance = new SessionManager();

	private final ResponseManager responseManager = new ResponseManager();
	private final List<Request> cache = new ArrayList<Request>();
	private ISessionManagerListener listener;
	private String debugServer;
	private IServerManager serverManager;
	private ServerProfile[] candidates;
	private int candidateIndex;
	private ServerProfile lastProfile;
	private Session master;
	private Session opening;
	private long uin;
	private int state;

	private SessionManager() {
		// This runs on the clock, outside the manager's lock. Copying both fields into locals
		// keeps a session that is cleared between the null check and the call from throwing.
		SimpleClock.set(1000, 1000, new OnClockListener() {
			@Override
			public boolean onClockArrived(Clock clock) {
				Session m = master, o = opening;
				if (m != null) {
					m.checkRequestsTimeout();
				}
				if (o != null) {
					o.checkRequestsTimeout();
				}
				return true;
			}
		});
	}

	public static SessionManager Instance() {
		return instance;
	}

	public void setListener(ISessionManagerListener l) {
		listener = l;
	}

	/** "ip:port" (or the per-network JSON) of a debug server, used instead of the server list. */
	public synchronized void setDebugServer(String server) {
		debugServer = server;
		// Dropping the manager makes the next open() build a new one, so the new debug server
		// takes effect, or, with null, the normal server list.
		serverManager = null;
	}

	public int getState() {
		return state;
	}

	public synchronized String getServerAddress() {
		return master == null ? null : master.getServerProfile().getSimpleString();
	}

	/**
	 * Every caller holds the manager's lock, so the listener runs under that lock. It hears only
	 * real changes, not repeats of the same state.
	 */
	private void setState(int newState) {
		int old = state;
		state = newState;
		if (old != newState && listener != null) {
			listener.onStateChanged(old, newState);
		}
	}

	/**
	 * Returns the session's own result when one is available. Otherwise it returns true, because
	 * the request is only queued. The uin of a request that starts an open becomes the uin that
	 * session opens with.
	 */
	public synchronized boolean executeRequest(Request request) {
		if (master != null && master.isAvailable()) {
			return master.handleRequest(request);
		}
		cache.add(request);
		if (opening == null) {
			uin = request.getUIN();
			open();
		}
		return true;
	}

	public boolean sendData(long uin, byte[] data, String cmd, boolean tlv, boolean compress, int enc, int timeout,
			byte priority, int httpType, OnDataSendListener listener, byte[] token) {
		TransferRequest request = new TransferRequest(uin, data, cmd, tlv, compress, enc, timeout, httpType, listener, token);
		request.setPriority(priority);
		return executeRequest(request);
	}

	public boolean sendHeartBeat(long uin, byte scene) {
		// The fourth argument is 0 in the foreground and 1 in the background. The timeout is the
		// HeartbeatTimeout setting, or 60000 when it is unset.
		HeartBeatReqeust request = new HeartBeatReqeust(uin, (byte) 0, (byte) 0, (byte) (WnsGlobal.isForeground() ? 0 : 1), false, scene);
		request.setReqeustTimeOut((int) ConfigManager.getInstance().getSetting().getLong("HeartbeatTimeout", 60000));
		request.setCallback(new ConfigListener());
		return executeRequest(request);
	}

	public boolean updateSetting(long uin) {
		GetConfigRequest request = new GetConfigRequest(uin);
		request.setCallback(new ConfigListener());
		return executeRequest(request);
	}

	/** Replies that carry settings (code 548 from a heartbeat, or getconfig's) go to ConfigManager. */
	private static class ConfigListener implements OnDataSendListener {
		@Override
		public void onDataSendSuccess(long uin, int wnsCode, Object data, boolean hasNext) {
			// Replies of any other type are ignored, so a reply that carries no settings changes
			// nothing.
			if (data instanceof mobile_get_config_rsp) {
				mobile_get_config_rsp rsp = (mobile_get_config_rsp) data;
				ConfigManager.getInstance().onConfigUpdate(rsp.cookies, rsp.flag, rsp.config);
			}
		}

		@Override
		public void onDataSendProgress(long uin, boolean hasNext, byte[] data) {
		}

		@Override
		public void onDataSendFailed(long uin, int errCode, String errMsg) {
			WnsLog.w(TAG, "config request failed " + errCode);
		}
	}

	public void rspPush(long uin, PushResponseAck.PushRspData data, String uid) {
		executeRequest(new PushResponseAck(uin, data, uid, WnsGlobal.isPowerSave()));
	}

	/** Acknowledges a push frame that asks for it; the log upload order has an ack of its own. */
	public void pushAck(long uin, String cmd, int seq, long time, String extra) {
		// Any other cmd sends nothing. The time is narrowed to int for the ack.
		if ("wns.logupload".equals(cmd)) {
			executeRequest(new LogUploadPushAck(uin, (int) time, 0));
		}
	}

	/**
	 * Deletes the B2 ticket first when asked, then closes both sessions and reports state 0.
	 * Queued requests stay in the cache.
	 */
	public synchronized void simpleLogOff(long uin, boolean tellServer, boolean clearTicket) {
		if (clearTicket) {
			TicketDB.deleteB2Ticket(uin);
		}
		closeAll(0);
	}

	/**
	 * Starts a fresh open with the given uin even when nothing is queued, replacing a session that
	 * was open or opening.
	 */
	public synchronized void heartbeatReconnect(long uin) {
		closeAll(0);
		this.uin = uin;
		open();
	}

	private void closeAll(int newState) {
		if (master != null) {
			master.close();
			master = null;
		}
		if (opening != null) {
			opening.close();
			opening = null;
		}
		setState(newState);
	}

	private void open() {
		if (serverManager == null) {
			serverManager = debugServer != null ? new TestServerManager(debugServer) : MutiServerManager.Instance();
		}
		// The argument is true when the app is not in the foreground. tryNext(0) then opens the
		// first candidate.
		candidates = serverManager.reset(!WnsGlobal.isForeground());
		candidateIndex = 0;
		tryNext(0);
	}

	private void tryNext(int lastError) {
		// When the current list is used up, getNext supplies more, based on the last profile tried
		// and its error. serverManager is null here if setDebugServer ran during an open; open()
		// then rebuilds it and starts again from reset.
		if (candidates == null || candidateIndex >= candidates.length) {
			if (serverManager == null) {
				open();
				return;
			}
			candidates = serverManager.getNext(lastProfile, lastError);
			candidateIndex = 0;
		}
		// A null or empty list ends the attempt. The cache is copied and cleared before the 516
		// errors go out, so an error callback that queues a new request adds it to the emptied
		// cache and does not disturb this loop.
		if (candidates == null || candidates.length == 0) {
			WnsLog.e(TAG, "no server left to try, last error " + lastError);
			opening = null;
			setState(0);
			List<Request> failed = new ArrayList<Request>(cache);
			cache.clear();
			for (Request r : failed) {
				r.notifyError(516, "no server can be reached");
			}
			return;
		}
		// For example, with two candidates the first two calls use index 0 and then 1. The third
		// call asks getNext for more.
		lastProfile = candidates[candidateIndex++];
		// Every open goes through opening, and the callbacks compare against it to drop sessions
		// that have gone stale.
		opening = new Session();
		setState(1);
		opening.openSession(uin, lastProfile, true);
	}

	synchronized void onOpenSessionSuccess(Session session, int needRedirect) {
		// A session that was replaced while it opened is closed and ignored.
		if (session != opening) {
			session.close();
			return;
		}
		// The redirected session opens with false as the third argument, and the state stays 1.
		// candidateIndex is untouched, so if the redirected server fails, tryNext goes on from the
		// remaining candidates.
		if (needRedirect == 1 && session.getRedictServerProfile() != null) {
			session.close();
			lastProfile = session.getRedictServerProfile();
			opening = new Session();
			opening.openSession(uin, lastProfile, false);
			return;
		}
		opening = null;
		master = session;
		// The manager can be null here when setDebugServer ran during the open; saving is then
		// skipped.
		if (serverManager != null) {
			serverManager.save(session.getServerProfile());
		}
		setState(2);
		// Cached requests go out in arrival order before the cache is emptied.
		for (Request r : cache) {
			session.handleRequest(r);
		}
		cache.clear();
	}

	synchronized void onOpenSessionFail(Session session, int reason) {
		session.close();
		// A failure reported by a stale session only closes that session.
		if (session == opening) {
			tryNext(reason);
		}
	}

	synchronized void onSessionError(Session session, int errorCode) {
		WnsLog.e(TAG, "session error " + errorCode);
		if (session == opening) {
			onOpenSessionFail(session, errorCode);
		} else if (session == master) {
			master = null;
			session.close();
			setState(0);
			if (!cache.isEmpty()) {
				open();
			}
		}
	}

	/** A request that was queued on a session that went away; it goes with the next session. */
	public synchronized void addCacheRequest(Request request) {
		// Queuing here never starts an open by itself.
		cache.add(request);
	}

	/** type 0: a request whose reply came; type 1: a part of a TLV reply. */
	public void onDataResponse(Object response, int type) {
		// The type must match the object: 0 carries a Request, and any other value a TlvResponse.
		if (type == 0) {
			responseManager.handleResponse((Request) response);
		} else {
			TlvResponse tlv = (TlvResponse) response;
			responseManager.handleTlvResponse(tlv.request, tlv.isEnd, tlv.data);
		}
	}

	public void onDataReponseError(int wnsCode, String message, String download) {
		if (listener != null) {
			listener.onServerError(wnsCode, message, download);
		}
	}

	public void onServerOverload(String cmd) {
		WnsLog.w(TAG, "server overload on " + cmd);
	}

	void onIdle() {
	}
}
