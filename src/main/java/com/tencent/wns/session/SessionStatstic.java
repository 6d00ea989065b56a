/*
 * Keeps one shared, unsynchronized record of an open-session run and reports it through
 * AccessCollector. startOpenSessionStatistic resets the counters and the detail text, and
 * schedules message 11 on the given Handler 30 s later. Each attempt then appends a numbered line:
 * updateOpenSessionStatistic for a failure, updateOpenSessionStatstic for a success. Either
 * stopOpenSessionStatisic overload ends the run by building a header, adding the detail text and
 * collecting one or two Statistic records. openSessionTimeoutStatisic reports the elapsed time
 * with the code -1. The last two methods send one-off records for leaving power saving and for a
 * server switch.
 */
package com.tencent.wns.session;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.network.DomainManager;
import com.tencent.wns.service.WnsGlobal;

import java.io.IOException;
import java.util.List;

public class SessionStatstic {
	/**
	 * Number of attempt lines appended since the last start; it gives the "No.N" prefix.
	 */
	private int nRetryTimes = 0;
	/**
	 * Wall-clock start of the run, later subtracted from the current time for the total duration.
	 */
	private long mOpenSessionTime = 0;
	private String mOpenSessionDetail = null;
	/**
	 * Duration of the first successful attempt; 0 means none has been recorded since start.
	 */
	private long mFirstOpenSessionSucTimecost = 0;
	/**
	 * First captured DNS wait time; 0 means not captured yet, so a later qualifying session can
	 * still fill it.
	 */
	private long mFirstDnsTImecost = 0;
	private static final String TAG = "SessionStatstic";
	private static final int CHECK_OPEN_SESSION_TIMEOUT = 30 * 1000;
	/**
	 * Indexed by the failure reason: 0, 1 and 2 pick these three texts in order.
	 */
	private final static String[] mReasonMsgList = { "connect fail",
			"handshake fail", "wrong package" };
	private static SessionStatstic sSessionStatstic = null;

	public static synchronized SessionStatstic Instance() {
		if (null == sSessionStatstic) {
			sSessionStatstic = new SessionStatstic();
		}
		return sSessionStatstic;
	}

	/**
	 * Must run before the update and stop methods, because it sets the start time the stop and
	 * timeout methods subtract from. It also clears the previous run's detail text.
	 */
	public void startOpenSessionStatistic(Handler uiHandler) {
		nRetryTimes = 0;
		mOpenSessionTime = System.currentTimeMillis();
		mOpenSessionDetail = new String("");
		mFirstOpenSessionSucTimecost = 0;
		mFirstDnsTImecost = 0;
		/* 在启动openSesion的时候，开启一个启动过程时间统计，超过30s，就发送统计 */
		uiHandler.removeMessages(11);
		// Removing first keeps at most one pending check when a new run starts before the last one
		// ended.
		uiHandler.sendEmptyMessageDelayed(11, CHECK_OPEN_SESSION_TIMEOUT);
	}

	/**
	 * Reasons above 2 are ignored, so the index into the message list stays within its three
	 * entries. The DNS wait is captured only for server type 4. Example line for reason 1:
	 * "No.2:<profile>,apn = <apn>;timecost:350ms;succ = 0,msg = handshake fail;Network available =
	 * true|\n".
	 */
	public void updateOpenSessionStatistic(Session session, int nReason) {
		if (session != null && nReason <= 2) {
			final ServerProfile serverProfile = session.getServerProfile();
			final long timecost = session.getOpenSessionTimecost();

			if (serverProfile != null && serverProfile.getServerType() == 4
					&& mFirstDnsTImecost == 0) {
				mFirstDnsTImecost = session.getDnsWaitTime();
			}

			++nRetryTimes;
			if (null == mOpenSessionDetail) {
				mOpenSessionDetail = new String("");
			}
			mOpenSessionDetail = mOpenSessionDetail + "No." + nRetryTimes
					+ ":" + serverProfile + ",apn = "
					+ NetworkDash.getApnNameOrWifiOrEthernet() + ";timecost:"
					+ timecost + "ms;succ = 0,msg = " + mReasonMsgList[nReason]
					+ ";Network available = " + NetworkDash.isAvailable()
					+ "|\n";
		}

	}

	/**
	 * 更新opensession统计
	 * 
	 * @param session
	 */
	public void updateOpenSessionStatstic(Session session) {

		// Counts as an attempt just like a failure, so success and failure lines share one
		// numbering.
		if (session != null) {

			++nRetryTimes;

			long timecost = session.getOpenSessionTimecost();
			if (mFirstOpenSessionSucTimecost == 0) {
				mFirstOpenSessionSucTimecost = timecost;
			}
			final ServerProfile serverProfile = session.getServerProfile();
			// On success the DNS wait is kept only when the server IP equals IpInfoManager's
			// default or optional DNS address.
			if (serverProfile != null && (IpInfoManager.getDefaultDns().equals(
					serverProfile.getServerIP()) || IpInfoManager
					.getOptDns().equals(serverProfile.getServerIP()))
					&& mFirstDnsTImecost == 0) {
				mFirstDnsTImecost = session.getDnsWaitTime();
			}
			if (null == mOpenSessionDetail) {
				mOpenSessionDetail = new String("");
			}
			mOpenSessionDetail = mOpenSessionDetail + "No." + nRetryTimes
					+ ":" + serverProfile + ",APN = "
					+ NetworkDash.getApnNameOrWifiOrEthernet()
					+ "; timecost:" + timecost + "ms;succ = 1;"
					+ "Network available = " + NetworkDash.isAvailable() + "|\n";
		}
	}

	/**
	 * 统计opensession结果，耗时取第一次成功的openSession耗时
	 * 
	 * @param serverProfile
	 *            连接的服务器信息
	 * @param uin
	 *            连接的用户
	 * @param uiHandler
	 *            接收超时检查消息的Handler，这边移除超时检查消息
	 */

	public void stopOpenSessionStatisic(ServerProfile serverProfile, long uin,
			Handler uiHandler) {

		if (null == mOpenSessionDetail) {
			mOpenSessionDetail = new String("");
		}

		// Reports the first successful attempt's own duration, not the total since start. With no
		// success recorded it stays 0, which still passes the 30 s check below.
		long timecost = mFirstOpenSessionSucTimecost;

		String ip = new String("");
		int port = 0;
		if (serverProfile != null) {
			ip = serverProfile.getServerIP();
			port = serverProfile.getServerPort();
		}

		String dnsTime = "dnstime:" + mFirstDnsTImecost + "ms";

		// Appends one link-quality field for mobile, Wi-Fi or Ethernet; on none of these the
		// header has only the DNS time.
		if (NetworkDash.isMobile()) {
			dnsTime = dnsTime + "|signalStrength = "
					+ NetworkDash.getCellLevel();
		} else if (NetworkDash.isWifi()) {
			dnsTime = dnsTime + "|wifi = " + WifiDash.getWifiInfo();
		} else if (NetworkDash.isEthernet()) {
			dnsTime = dnsTime + "|ethernet";
		}
		dnsTime = dnsTime + "|cdn_test=1;";
		String str = dnsTime + mOpenSessionDetail;

		int errCode = 0;
		if (serverProfile != null) {
			// Server types 1 to 6 map to codes 541 to 546 and type 8 maps to 572; any other type,
			// or a null profile, reports 0.
			switch (serverProfile.getServerType()) {
			case 1:
				errCode = 541;
				break;
			case 2:
				errCode = 542;
				break;
			case 3:
				errCode = 543;
				break;
			case 4:
				errCode = 544;
				break;
			case 5:
				errCode = 545;
				break;
			case 6:
				errCode = 546;
				break;
			case 8:
				errCode = 572;
				break;
			default:
				errCode = 0;
			}
		}

		Statistic info = AccessCollector.getInstance().create();
		info.setValue(10, "wnscloud.internal.opensession");
		info.setValue(15, DomainManager.Instance().queryDomainIP(ip));
		info.setValue(16, port);
		info.setValue(9, uin);
		info.setValue(12, timecost);
		info.setValue(11, errCode);
		info.setValue(17, str);
		AccessCollector.getInstance().collect(info);

		/*
		 * 上报openSession的时间
		 */
		if (timecost < CHECK_OPEN_SESSION_TIMEOUT ) {

			uiHandler.removeMessages(11);

			Statistic info1 = AccessCollector.getInstance().create();
			info1.setValue(10, "wnscloud.internal.opensession.time");
			info1.setValue(15,
					DomainManager.Instance().queryDomainIP(ip));
			info1.setValue(16, port);
			info1.setValue(9, uin);
			info1.setValue(12, timecost);
			info1.setValue(11, errCode);
			info1.setValue(17, str);
			AccessCollector.getInstance().collect(info1);
		}

		WnsLog.w(TAG, str);
	}

	/**
	 * Measures from the start of the run up to now, cancels the pending check and reports the code
	 * -1. No user id is set on this record.
	 */
	public void openSessionTimeoutStatisic(Handler uiHandler,
			List<Session> tryingSessionList) {
		long timecost = System.currentTimeMillis() - mOpenSessionTime;

		uiHandler.removeMessages(11);

		Statistic info = AccessCollector.getInstance().create();
		info.setValue(10, "wnscloud.internal.opensession.time");

		String ip = new String("");
		int port = 0;
		if (tryingSessionList != null && tryingSessionList.size() > 0) {
			// Only the first session in the list is reported.
			ServerProfile sp = tryingSessionList.get(0).getServerProfile();
			if (sp != null) {
				ip = sp.getServerIP();
				port = sp.getServerPort();
			}
		}
		info.setValue(15, DomainManager.Instance().queryDomainIP(ip));
		info.setValue(16, port);
		info.setValue(12, timecost);
		info.setValue(11, -1);
		info.setValue(17, mOpenSessionDetail);

		AccessCollector.getInstance().collect(info);

		WnsLog.w(TAG, "open Session timecost("
				+ timecost
				+ "ms) is more than "
				+ CHECK_OPEN_SESSION_TIMEOUT
				+ "ms,"
				+ mOpenSessionDetail);

	}

	/**
	 * Variant that reports the total time since start and, on failure, derives a diagnostic code
	 * from network state, a CDN picture download test and the runtime state. Reason 0 means
	 * success.
	 */
	public void stopOpenSessionStatisic(ServerProfile serverProfile,
			int reason, long uin, Handler uiHandler, WnsGlobal.RuntimeState runTimeState,
			ISessionManagerListener listener) {
		if (null == mOpenSessionDetail) {
			mOpenSessionDetail = new String("");
		}

		long timecost = System.currentTimeMillis() - mOpenSessionTime;

		String ip = new String("");
		int port = 0;
		if (serverProfile != null) {
			ip = serverProfile.getServerIP();
			port = serverProfile.getServerPort();
		}

		String dnsTime = "dnstime:" + mFirstDnsTImecost + "ms";
		if (NetworkDash.isMobile()) {
			dnsTime = dnsTime + "|signalStrength = "
					+ NetworkDash.getCellLevel();
		} else if (NetworkDash.isWifi()) {
			dnsTime = dnsTime + "|wifi = " + WifiDash.getWifiInfo();
		} else if (NetworkDash.isEthernet()) {
			dnsTime = dnsTime + "|ethernet";
		}

		// 上报的详情取本次结果之前的记录
		String detail = mOpenSessionDetail;
		boolean isSuc = false;

		// reason 为 0 说明openSession成功
		if (reason == 0) {

			isSuc = true;

			mOpenSessionDetail += ("No." + (nRetryTimes + 1) + ":" + serverProfile
					+ ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet()
					+ "; timecost:" + timecost + "ms;succ = 1;"
					+ "Network available = " + NetworkDash.isAvailable()
					+ "|");

			if (serverProfile != null) {
				switch (serverProfile.getServerType()) {
				case 1:
					reason = 541;
					break;
				case 2:
					reason = 542;
					break;
				case 3:
					reason = 543;
					break;
				case 4:
					reason = 544;
					break;
				case 5:
					reason = 545;
					break;
				case 6:
					reason = 546;
					break;
				case 8:
					reason = 572;
					break;
				default:
					reason = 0;
					break;
				}
			}

			dnsTime += ("|cdn_test=1;");

		} else {
			detail += "Open Session failed!";

			// 测试cdn
			int result = 1;

			try {
				// If the download test throws, result keeps 1 and the case is handled as neither 0
				// nor 2.
				result = SessionConst.canDownloadPic();
			} catch (IOException e) {
				WnsLog.e(TAG, "Unable to retrieve cdn pic", e);
			}

			WnsLog.e(TAG, "retrieve cdn pic result is " + result);
			// Example: network available, result 2 on Wi-Fi, state Background gives reason 568 and
			// "|cdn_test=0;". The same result on mobile gives 565. If the runtime state matches
			// none of the three, reason keeps its caller value.
			if (!NetworkDash.isAvailable()) { // 网络本身不可用
				reason = 570;
				dnsTime += ("|cdn_test=1;");
			} else if (result == 0) { // 网络可用，图片能下载
				if (runTimeState == WnsGlobal.RuntimeState.Foreground) {
					reason = 559;
				} else if (runTimeState == WnsGlobal.RuntimeState.Background) {
					reason = 560;
				} else if (runTimeState == WnsGlobal.RuntimeState.PowerSaving) {
					reason = 561;
				}
				dnsTime += ("|cdn_test=1;");
			} else if (result == 2) {
				if (NetworkDash.isWifi() || NetworkDash.isEthernet()) {
					if (runTimeState == WnsGlobal.RuntimeState.Foreground) {
						reason = 567;
					} else if (runTimeState == WnsGlobal.RuntimeState.Background) {
						reason = 568;
					} else if (runTimeState == WnsGlobal.RuntimeState.PowerSaving) {
						reason = 569;
					}
				} else {
					if (runTimeState == WnsGlobal.RuntimeState.Foreground) {
						reason = 564;
					} else if (runTimeState == WnsGlobal.RuntimeState.Background) {
						reason = 565;
					} else if (runTimeState == WnsGlobal.RuntimeState.PowerSaving) {
						reason = 566;
					}
				}

				dnsTime += ("|cdn_test=0;");
			} else {
				if (runTimeState == WnsGlobal.RuntimeState.Foreground) {
					reason = 564;
				} else if (runTimeState == WnsGlobal.RuntimeState.Background) {
					reason = 565;
				} else if (runTimeState == WnsGlobal.RuntimeState.PowerSaving) {
					reason = 566;
				}
				dnsTime += ("|cdn_test=0;");
			}

		}

		String srt = dnsTime + detail;

		Statistic info = AccessCollector.getInstance().create();
		info.setValue(10, "wnscloud.internal.opensession");
		info.setValue(15,
				DomainManager.Instance().queryDomainIP(ip));
		info.setValue(16, port);
		info.setValue(9, uin);
		info.setValue(12, timecost);
		info.setValue(11, reason);
		info.setValue(17, srt);
		AccessCollector.getInstance().collect(info);
		/*
		 * 成功时上报openSession的时间
		 */

		if (timecost < 30 * 1000 && isSuc) {

			uiHandler.removeMessages(11);

			Statistic info1 = AccessCollector.getInstance().create();
			info1.setValue(10, "wnscloud.internal.opensession.time");
			info1.setValue(15,
					DomainManager.Instance().queryDomainIP(ip));
			info1.setValue(16, port);
			info1.setValue(9, uin);
			info1.setValue(12, timecost);
			info1.setValue(11, reason);
			info1.setValue(17, srt);
			AccessCollector.getInstance().collect(info1);
		}

		WnsLog.w(TAG, srt + ";total time cost = " + timecost + "ms");
	}

	/**
	 * timeInPowerSaving must be a SystemClock.elapsedRealtime timestamp, since the cost is
	 * measured against that clock. Codes 551 to 553 get a text, and any other code is still
	 * reported as given, with "wrong error code".
	 */
	public void exitPowerSavingStatistic(int reason, Session session,
			long uin, long timeInPowerSaving) {
		String ip = "";
		int port = 0;
		if (session != null) {
			ServerProfile sp = session.getServerProfile();
			if (sp != null) {
				ip = sp.getServerIP();
				port = sp.getServerPort();
			}
		}

		long timeCost = SystemClock.elapsedRealtime() - timeInPowerSaving;
		String error = "";
		switch (reason) {
		case 551: {
			error = "old session is available";
			break;
		}
		case 552: {
			error = "new session is available";
			break;
		}
		case 553: {
			error = "old session is unavailable";
			break;
		}
		default:
			error = "wrong error code";
		}
		Statistic info = AccessCollector.getInstance().create();
		info.setValue(10, "wnscloud.internal.exitpowersaving");
		info.setValue(15,
				DomainManager.Instance().queryDomainIP(ip));
		info.setValue(16, port);
		info.setValue(9, uin);
		info.setValue(12, timeCost);
		info.setValue(11, reason);
		info.setValue(17, error);
		AccessCollector.getInstance().collect(info);

		WnsLog.w(TAG, "exitPowerSavingStatistic:" + error + ",timeCost = "
				+ timeCost + "ms");
	}

	/**
	 * Returns without reporting unless both profiles are given. It reports the old server's
	 * address and port with code 0.
	 */
	public void crossoprStatistic(ServerProfile oldSp, ServerProfile newSp,
			long uin) {
		if (oldSp == null || newSp == null) {
			return;
		}

		String error = "old server is " + oldSp + ",new server is" + newSp;
		Statistic info = AccessCollector.getInstance().create();
		info.setValue(10, "wnscloud.internal.crossopr");
		info
				.setValue(15, DomainManager.Instance()
						.queryDomainIP(oldSp.getServerIP()));
		info.setValue(16, oldSp.getServerPort());
		info.setValue(9, uin);
		info.setValue(11, 0);
		info.setValue(17, error);
		AccessCollector.getInstance().collect(info);
		// Delivery and flush are requested at once instead of leaving this record queued with the
		// others.
		AccessCollector.getInstance().forceDeliver();
		AccessCollector.getInstance().flush();
	}

}
