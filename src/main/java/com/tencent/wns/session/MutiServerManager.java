/*
 * Chooses which access servers a session should try, and in what order, for protocol 1 (the TCP
 * list) and protocol 2 (the HTTP list). reset rebuilds both candidate lists from the optimal,
 * domain, CDN and backup IPs, expanding each distinct IP into ip:port profiles. It then returns
 * either the stored recent server or the first few entries of each list, and getNext walks the
 * lists from their cursors after each failure. save stores a working server under a network key
 * (APN, Wi-Fi BSSID or ethernet) in RecentlyServerDataBase, and reset reloads that data when the
 * APN or BSSID changes. reset must run before getNext, because only the list builders fill the
 * lists and zero the cursors.
 */
package com.tencent.wns.session;

import com.tencent.base.os.Http;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.network.DomainManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

public class MutiServerManager extends IServerManager {

	private static final String TAG = "MutiServerManager";

    /**
     * Lazily created single instance handed out by Instance.
     */
    private static MutiServerManager sServerMgr = null;
	
    /**
     * Ports parsed from the accPort setting, or 80, 443, 8080, 14000 as a fallback;
     * rearrangeServerList adds every port not in the front list after the front-port entries.
     */
    private int[] mPort = null;
	private String mWifiBSSID = null;
	private int mCdnPort = 80;
	/**
	 * Profile that save marked as working for the current network key, stored with server type 3;
	 * reset offers it alone while in the foreground.
	 */
	private ServerProfile mRecentlyTcpServerProfile = null;
	private ServerProfile mRecentlyHttpServerProfile = null;
	/**
	 * Time of the stored recent data, loaded by updateRecentlyServerProfile; isNeedReset measures
	 * intervals from it.
	 */
	private long mTimeStamp = 0;
	/**
	 * Starts as the NONE access point name, so a first reset on any differently named network
	 * reloads recent data and IP info.
	 */
	private String mApn = AccessPoint.NONE.getName();
	/**
	 * How many TCP and HTTP profiles reset and getNext hand out in one batch; the constructor
	 * replaces these defaults with the parallel-connection settings.
	 */
	private int mTcpSessionNum = 2;
	private int mHttpSessionNum = 2;
	private String mDomainIP = null;
	private List<IpInfo> mOptiIP = null;
	private List<IpInfo> mBackupIP = null;
	private String mCdnIP = null;
	private List<ServerProfile> mTcpServerList = null;
	private List<ServerProfile> mHttpServerList = null;
	/**
	 * Cursors into the two lists: the next profile to hand out; reset's list builders zero them
	 * and the getNext helpers advance them.
	 */
	private int mTcpServerListIndex = 0;
	private int mHttpServerListIndex = 0;
	/**
	 * Set by reset; while true, recent profiles are neither offered first nor removed from the
	 * lists, and save always rewrites them.
	 */
	private boolean mIsInBackGroud = false;
	
	public static synchronized IServerManager Instance() {
		if (sServerMgr == null) {
		    sServerMgr = new MutiServerManager();
		}
	
		return sServerMgr;
	}
	
	private MutiServerManager() {
		initPort();
		mTcpSessionNum = (int)ConfigManager.getInstance().getSetting().getLong("TcpParallelConnCount");
		mHttpSessionNum = (int)ConfigManager.getInstance().getSetting().getLong("HttpParallelConnCount");;
		mTcpServerList = new ArrayList<ServerProfile>();
		mHttpServerList = new ArrayList<ServerProfile>();
		mTcpServerListIndex = 0;
		mHttpServerListIndex = 0;

		mDomainIP = IpInfoManager.getOptDns();
		updateIpInfo();
		mCdnIP = IpInfoManager.getDefaultDns();

		mRecentlyTcpServerProfile = null;
		mRecentlyHttpServerProfile = null;
		mIsInBackGroud = false;
	}

	/**
	 * Decides whether the profile at curIndex takes a front port out of turn. For TCP it does so
	 * at beginPos and beginPos + 1. For HTTP it does so only at beginPos + 3, e.g. beginPos 1
	 * gives true only for index 4.
	 */
	private boolean needCrossIpAndPort(boolean isTcp, int beginPos, int curIndex) {
		boolean ret = true;
		if (isTcp) {
			if(curIndex >= beginPos + 2) {
				ret = false;
			}
		}
		else {
			if((curIndex >= beginPos + 4) || (curIndex <= beginPos + 2)) {
				ret = false;
			}
		}
		return ret;
	}
	
	//expands each distinct ip into ip:port profiles, front ports first, then the remaining configured ports
	private void rearrangeServerList(List<ServerProfile> fromServerList, List<ServerProfile> toServerList, int[] frontPortList, boolean hasRecentlyIp, boolean isTcp) {
		// Holds IPs already expanded, so a repeated IP in fromServerList yields no second set of
		// ports.
		Set<String> repeatServerSet = new HashSet<String>();
		int beginPos = 0;
		
		ServerProfile serverProfile = null;
		ServerProfile recentlyServerProfile = null;
		List<ServerProfile> tempServerList = new ArrayList<ServerProfile>();
		
		//add first ip with all front ports
		if(!hasRecentlyIp) {	//no recently ip, so the first server is added with every front port
			// With no recent server, the first IP gets every front port at the head of the list
			// and is skipped by the loop below, which starts at beginPos 1.
			if (!fromServerList.isEmpty()) {
				beginPos = 1;
				recentlyServerProfile = fromServerList.get(0);

				repeatServerSet.add(recentlyServerProfile.getServerIP());
				for (int frontPort : frontPortList) {
					serverProfile = new ServerProfile(recentlyServerProfile.getServerIP(), frontPort, 
											recentlyServerProfile.getProtocol(), recentlyServerProfile.getServerType());
					toServerList.add(serverProfile);
				}
			}
		}
		
		//add the rest of ip and port
		int loopPortIndex = 0;
		// Trace for TCP IPs A, B, C with ports 443 and 14000 and no recent server: A:443 and
		// A:14000 come first. B takes front port 0 % 2 = 443 and C takes 1 % 2 = 14000. B:14000
		// and C:443 go to tempServerList.
		for (int index = beginPos; index < fromServerList.size(); ++index) {
			serverProfile = fromServerList.get(index);
			if(repeatServerSet.contains(serverProfile.getServerIP())) {
				WnsLog.d("MutiServerManager", "has repeat server profile : " + serverProfile + ", so jump over");
				continue;
			}
			repeatServerSet.add(serverProfile.getServerIP());

			boolean curProfileHasCross = false;
			for (int i = 0; i< frontPortList.length; ++i) {  
				int port = frontPortList[i];
				ServerProfile newServerProfile = new ServerProfile(serverProfile.getServerIP(), port, serverProfile.getProtocol(), serverProfile.getServerType());
				// At most one profile per IP jumps ahead. The chosen front port rotates through
				// loopPortIndex modulo one less than the source list size, so consecutive IPs lead
				// with different ports.
				if (!curProfileHasCross && needCrossIpAndPort(isTcp, beginPos, index) && (port == frontPortList[loopPortIndex % (fromServerList.size() - 1)])) {
					toServerList.add(newServerProfile);
					++loopPortIndex;
					curProfileHasCross = true;
				}
				else {
					tempServerList.add(newServerProfile);
				}
			}
		}
		// Front-port profiles that did not jump ahead follow, so the trace above gives A443,
		// A14000, B443, C14000, B14000, C443.
		toServerList.addAll(tempServerList);
		
		//add the rest of port
		repeatServerSet.clear();
		// Then each distinct IP, in source order, gets the configured ports not already used as
		// front ports. With the default ports that appends A80, A8080, B80, B8080, C80 and C8080.
		for (ServerProfile serverProfile2 : fromServerList) {
			if(repeatServerSet.contains(serverProfile2.getServerIP())) {
				continue;
			}
			repeatServerSet.add(serverProfile2.getServerIP());
			for (int port : mPort) {  
				boolean jumpOver = false;
				for (int frontPort : frontPortList) {
					if(port == frontPort) {
						//the port is added forward
						jumpOver = true;
						break;
					}
				}
				if(!jumpOver) {
					ServerProfile newServerProfile = new ServerProfile(serverProfile2.getServerIP(), port, serverProfile2.getProtocol(), serverProfile2.getServerType());
					toServerList.add(newServerProfile);
				}
			}
		}
	}

	private void rearrangeTcpServerList(List<ServerProfile> tcpServerList) {
		// TCP front ports; every IP gets these before any other configured port.
		int[] frontPortList = new int[]{443, 14000};

		boolean firstRoundNeedCrossIp = false;
		// A known recent server in the foreground goes out on its own, so no IP is given all front
		// ports at the head and the crossing starts at index 0.
		if (!mIsInBackGroud && mRecentlyTcpServerProfile != null) {
			firstRoundNeedCrossIp = true;
		}
		rearrangeServerList(tcpServerList, mTcpServerList, frontPortList, firstRoundNeedCrossIp, true);
	}
	
	private void rearrangeHttpServerList(List<ServerProfile> httpServerList) {
		// HTTP counterpart of rearrangeTcpServerList, using front ports 80 and 8080.
		int[] frontPortList = new int[]{80, 8080};

		boolean firstRoundNeedCrossIp = false;
		if (!mIsInBackGroud && mRecentlyHttpServerProfile != null) {
			firstRoundNeedCrossIp = true;
		}
		rearrangeServerList(httpServerList, mHttpServerList, frontPortList, firstRoundNeedCrossIp, false);
	}

	private void initTcpServerList() {
		// Clears the previous list and cursor so getNext starts from the head of the fresh list.
		mTcpServerList.clear();
		mTcpServerListIndex = 0;
		List<ServerProfile> tcpServerList = new ArrayList<ServerProfile>();
		ServerProfile profile = null;
		// For the three providers compared here, every optimal IP goes first. Otherwise, on Wi-Fi,
		// only the Wi-Fi optimal server goes first, if one is configured.
		if (NetworkDash.getProvider().getName() == ServiceProvider.CHINA_MOBILE.getName() || NetworkDash.getProvider().getName() == ServiceProvider.CHINA_UNICOM.getName() || NetworkDash.getProvider().getName() == ServiceProvider.CHINA_TELECOM.getName()) {
			for (IpInfo ipInfo : mOptiIP) {
				// The port given here is not carried over, because rearrangeServerList rebuilds
				// each profile from its IP, protocol and type with its own port lists.
				profile = new ServerProfile(ipInfo.ip, 80, 1, 1);
				tcpServerList.add(profile);
			}
		} else if (NetworkDash.isWifi()) {//Wifi网络情况下，且非CMCT,CUCC,CTCC运营商的提供最优服务器Ip，只使用该Ip作为IP发起接入请求
			IpInfo Wifiip = ConfigManager.getInstance().getIpInfoManager().getWifiOptimalServer();
			if (Wifiip != null) {
				profile = new ServerProfile(Wifiip.ip, Wifiip .port, 1, 1);
				tcpServerList.add(profile);
			}
		}
		// After the first entries come the domain IP (type 4), then the CDN IP on Wi-Fi only (type
		// 6), then every backup IP (type 5).
		profile = new ServerProfile(mDomainIP, 80, 1, 4);
		tcpServerList.add(profile);
		if (NetworkDash.isWifi()) {
			profile = new ServerProfile(mCdnIP, mCdnPort, 1, 6);
			tcpServerList.add(profile);
		}
		for (IpInfo ipInfo : mBackupIP) {
			profile = new ServerProfile(ipInfo.ip, 80, 1, 5);
			tcpServerList.add(profile);
		}
		rearrangeTcpServerList(tcpServerList);
	}
	/**
	 * Builds the HTTP list the same way as initTcpServerList, only with protocol 2 on each
	 * profile.
	 */
	private void initHttpServerList() {
		mHttpServerList.clear();
		mHttpServerListIndex = 0;
		List<ServerProfile> httpServerList = new ArrayList<ServerProfile>();
		ServerProfile profile = null;
		if (NetworkDash.getProvider().getName() == ServiceProvider.CHINA_MOBILE.getName() || NetworkDash.getProvider().getName() == ServiceProvider.CHINA_UNICOM.getName() || NetworkDash.getProvider().getName() == ServiceProvider.CHINA_TELECOM.getName()) {
			for (IpInfo ipInfo : mOptiIP) {
				profile = new ServerProfile(ipInfo.ip, 80, 2, 1);
				httpServerList.add(profile);
			}
		} else if (NetworkDash.isWifi()) {
			IpInfo Wifiip = ConfigManager.getInstance().getIpInfoManager().getWifiOptimalServer();
			if (Wifiip != null) {
				profile = new ServerProfile(Wifiip.ip, Wifiip.port, 2, 1);
				httpServerList.add(profile);
			}
		}
		profile = new ServerProfile(mDomainIP, 80, 2, 4);
		httpServerList.add(profile);
		if (NetworkDash.isWifi()) {
			profile = new ServerProfile(mCdnIP, mCdnPort, 2, 6);
			httpServerList.add(profile);
		}
		for (IpInfo ipInfo : mBackupIP) {
			profile = new ServerProfile(ipInfo.ip, 80, 2, 5);
			httpServerList.add(profile);
		}
		rearrangeHttpServerList(httpServerList);
	}

	
	private void removeRecentlyServer() {
		// Drops the recent server from the rebuilt list, so a failure that falls back to the list
		// does not try it again right away; only the first equal entry is removed.
		if ((mRecentlyTcpServerProfile != null) && (mRecentlyTcpServerProfile.getProtocol() == 1)) {
			for (int index = 0; index < mTcpServerList.size(); ++index) {
				if (mRecentlyTcpServerProfile.equals(mTcpServerList.get(index))) {
					mTcpServerList.remove(index);
					break;
				}
			}
		}
	 
		if ((mRecentlyHttpServerProfile != null) && (mRecentlyHttpServerProfile.getProtocol() == 2)) {
			for (int index = 0; index < mHttpServerList.size(); ++index) {
				if (mRecentlyHttpServerProfile.equals(mHttpServerList.get(index))) {
					mHttpServerList.remove(index);
					break;
				}
			}
		}
	}

	private void updateIpInfo() {
		List<IpInfo> optiInfo = ConfigManager.getInstance().getIpInfoManager()
		.getDefaultIPInfo();
		// A null or empty config falls back to one entry built from the default DNS address, so
		// mOptiIP and mBackupIP are never empty once this runs.
		if (optiInfo != null && !optiInfo.isEmpty()) {
			mOptiIP = optiInfo;
		} else {
			optiInfo = new ArrayList<IpInfo>();
			IpInfo ipInfo = new IpInfo(IpInfoManager.getDefaultDns(), 80, 1,
			Operator.CMCT.operatorCode());
			optiInfo.add(ipInfo);
			mOptiIP = optiInfo;
		}
		List<IpInfo> backupInfo = ConfigManager.getInstance().getIpInfoManager()
		.getBackupServerIP();
		if (backupInfo != null && !backupInfo.isEmpty()) {
			mBackupIP = backupInfo;
		} else {
			backupInfo = new ArrayList<IpInfo>();
			IpInfo ipInfo = new IpInfo(IpInfoManager.getDefaultDns(), 80, 0,
			Operator.CMCT.operatorCode());
			backupInfo.add(ipInfo);
			mBackupIP = backupInfo;
		}
	}
	
	/**
	 * Rebuilds the server lists and returns the servers to try first
	 * @return the recently used server if one is known, otherwise the first tcp and http servers
	 */
	@Override
	public ServerProfile[] reset(boolean isBackGroud) {
		// A new APN or network name, or a new Wi-Fi BSSID on the same network, reloads the recent
		// servers for that key and re-reads the IP info before the lists are rebuilt.
		String curApn = NetworkDash.getApnNameOrWifiOrEthernet();
		if (!mApn.equalsIgnoreCase(curApn)) {
			mApn = curApn;
			updateRecentlyServerProfile();
			updateIpInfo();
		} else if (NetworkDash.isWifi()) {
			String curBssid = WifiDash.getBSSID();
			if (curBssid!= null && !curBssid.equals(mWifiBSSID)) {
				mWifiBSSID = WifiDash.getBSSID();
				updateRecentlyServerProfile();
				updateIpInfo();
			}
		}
		// Ports and lists are rebuilt on every call, even when the network is unchanged.
		initPort();
		initTcpServerList();
		initHttpServerList();
		mIsInBackGroud = isBackGroud;
					
		ServerProfile[] serverList = null;
		// In the foreground a stored TCP server wins over a stored HTTP one, and whichever is
		// chosen is returned alone.
		if (!mIsInBackGroud) {
			removeRecentlyServer();
			if (mRecentlyTcpServerProfile != null) {
				serverList = new ServerProfile[]{mRecentlyTcpServerProfile};
				
	            WnsLog.i(TAG, "reset isBackGroud = " + isBackGroud + ",has recently tcp server" + mRecentlyTcpServerProfile);
				return serverList;
			}

			if(mRecentlyHttpServerProfile != null) {
				serverList = new ServerProfile[]{mRecentlyHttpServerProfile};
				
	            WnsLog.i(TAG, "reset isBackGroud = " + isBackGroud + ",has recently http server" + mRecentlyHttpServerProfile);				
				return serverList;
			}
		}
		
		// Otherwise the head of each list is taken, e.g. with 2 + 2 sessions the result is TCP
		// entries 0 and 1, then HTTP entries 0 and 1, and both cursors end at 2.
		int len = mTcpSessionNum + mHttpSessionNum;
		serverList = new ServerProfile[len];
		for (int index = 0; index < mTcpSessionNum; ++index) {
			serverList[index] = mTcpServerList.get(mTcpServerListIndex++);
		}

		for (int index = 0; index < mHttpSessionNum; ++index) {
			serverList[mTcpSessionNum + index] = mHttpServerList.get(mHttpServerListIndex++);
		}

		for (int index = 0; index < serverList.length; ++index) {
            WnsLog.i(TAG, "reset isBackGroud = " + isBackGroud + ",has no recently server, so try " + mTcpSessionNum + "+" + mHttpSessionNum + ",server No." + index + ":" + serverList[index]);
        }

		return serverList;
	}
	@Override
	public boolean isNeedReset() {
		// Only asks for a reset when a recent server is known. With only an HTTP one, the
		// NoneTcpRetryInterval setting applies; with a TCP one, UpdateOptimumIpInterval applies.
		// Both intervals are counted from mTimeStamp.
		boolean needReset = false;
		if (mRecentlyTcpServerProfile != null || mRecentlyHttpServerProfile != null) {
			long currentTime = System.currentTimeMillis();
			if (mRecentlyTcpServerProfile == null) {
				if (currentTime - mTimeStamp >= ConfigManager.getInstance().getSetting().getLong("NoneTcpRetryInterval")) {
					needReset = true;
				}
			} else if (currentTime - mTimeStamp >= ConfigManager.getInstance()
					.getSetting().getLong("UpdateOptimumIpInterval")) {
				needReset = true;
			}
		}
		return needReset;
	}

	@Override
	public ServerProfile[] getNext(ServerProfile failServer, int failReason) {
		ServerProfile[] serverList = null;
		// Returns null for a null failed server, for an unavailable network, for an exhausted
		// single-step list, and for any protocol other than 1 or 2.
		if (failServer == null) {
			WnsLog.e(TAG, "getNext serverProfile == null!!!");
		} else if (!NetworkDash.isAvailable()) {
			WnsLog.e(TAG, "getNext Network is not available!!!");
		} else {
		    WnsLog.i(TAG, "getNext failserver info:" + failServer + ",failReason = " + failReason);
			if (failServer.getProtocol() == 1) {
				// A failed stored TCP server gives mTcpSessionNum next TCP entries plus the stored
				// HTTP server if there is one, otherwise plus mHttpSessionNum HTTP entries.
				// Entries are null once a list runs out.
				if (failServer.getServerType() == 3 || failServer.getServerType() == 8) {//本次失败IP类型为保存的IP,则尝试策略:mTcpSessionNum个tcp+一个http
					if (mRecentlyHttpServerProfile != null) {
						serverList = new ServerProfile[mTcpSessionNum + 1];
						for (int index = 0; index < mTcpSessionNum; ++index) {
							serverList[index] = getNextTcpProfile();
						}
						serverList[mTcpSessionNum] = mRecentlyHttpServerProfile;
						
						for (int index = 0; index < serverList.length; ++index) {
				            WnsLog.i(TAG, "getNext recently tcp failed,and has rencently http server,so try " + mTcpSessionNum + "+1, server No." + index + ":" + serverList[index]);
				        }
					} else {
						int len = mTcpSessionNum + mHttpSessionNum;
						serverList = new ServerProfile[len];
						for (int index = 0; index < mTcpSessionNum; ++index) {
							serverList[index] = getNextTcpProfile();
						}
						for (int index = 0; index < mHttpSessionNum; ++index) {
							serverList[mTcpSessionNum + index] = getNextHttpProfile();
						}

						for (int index = 0; index < serverList.length; ++index) {
				            WnsLog.i(TAG, "getNext recently tcp failed,and has no rencently http server,so try " + mTcpSessionNum + "+" + mHttpSessionNum + ", server No." + index + ":" + serverList[index]);
				        }					
					}
				} else {//本次失败IP类型为非保存的IP,则尝试策略:获取下一个TCP IP
					// A failed list server only advances by one TCP entry.
					if (mTcpServerListIndex == mTcpServerList.size()) {
						WnsLog.i(TAG, "getNext no tcp server to try");
					} else {
						serverList = new ServerProfile[]{getNextTcpProfile()};
						WnsLog.i(TAG, "getNext get tcp server," + serverList[0]);
					}
				}
			} else if (failServer.getProtocol() == 2) {
				// A failed stored HTTP server gives the next mHttpSessionNum HTTP entries, which
				// may include nulls.
				if (failServer.getServerType() == 3 || failServer.getServerType() == 8) {//本次失败IP类型为保存的IP,则尝试策略:mHttpSessionNum个http
					int len = mHttpSessionNum;
					serverList = new ServerProfile[len];
					for (int index = 0; index < mHttpSessionNum; ++index) {
						serverList[index] = getNextHttpProfile();
					}
					for (int index = 0; index < serverList.length; ++index) {
			            WnsLog.i(TAG, "getNext recently http failed,so try " + mHttpSessionNum + " http server, server No." + index + ":" + serverList[index]);
			        }
				} else if (NetworkDash.isWap() && failServer.getProxyIP() == null) {
				    failServer.setProxyIP(Http.HttpProxy.Default.getHost());
				    failServer.setPorxyPort(Http.HttpProxy.Default.getPort());
				    serverList = new ServerProfile[]{failServer};
				    WnsLog.i(TAG, "getNext http server failed,and is wap network,so try  :" + failServer);
				} else {//本次失败IP类型为非保存的IP,则尝试策略:获取下一个Http IP
					if (mHttpServerListIndex == mHttpServerList.size()) {
						WnsLog.i(TAG, "getNext no http server to try");
					} else {
						serverList = new ServerProfile[]{getNextHttpProfile()};
						WnsLog.i(TAG, "getNext get http server," + serverList[0]);
					}
				}
			}
		}				
		return serverList;
	}

	/**
	 * Network key for stored recent servers: the APN name on mobile, the BSSID on Wi-Fi, a fixed
	 * string on ethernet, and null otherwise.
	 */
	private String getKey() {
		String key = null;
		if (NetworkDash.isMobile()) {
			key = NetworkDash.getApnName();
		} else if (NetworkDash.isWifi()) {
			key = WifiDash.getBSSID();
		} else if (NetworkDash.isEthernet()) {
		    key = "ethernet";
		} else {
		    WnsLog.i(TAG, "Network(" + NetworkDash.getType() + ") is unkown,so donot save recently IP");
		}
	
		// This BSSID value gives no key, so save and updateRecentlyServerProfile skip the
		// database.
		if ("00:00:00:00:00:00".equals(key)) {
			key = null;
		}

		return key;
	}

	@Override
	public boolean save(ServerProfile serverProfile) {
		// Type 7 profiles are never stored. For other profiles, the caller's profile has its
		// server IP replaced by the locally resolved IP before it is compared or copied.
		if (serverProfile == null || serverProfile.getServerType() == 7) {
			return false;
		} else {
		    String ip = DomainManager.Instance().queryDomainIP(serverProfile.getServerIP());//本地域名解析结果
		    serverProfile.setServerIP(ip);
		}
		
		if (serverProfile.getProtocol() == 1) {
		    // In the foreground, a profile equal to the current recent one returns true without
		    // touching the database.
		    if (!mIsInBackGroud && mRecentlyTcpServerProfile != null && mRecentlyTcpServerProfile.equals(serverProfile)) {
		        return true;
		    }
			// Stored as a copy with server type 3, which getNext treats as a stored-server
			// failure.
			mRecentlyTcpServerProfile = new ServerProfile(serverProfile.getServerIP(), serverProfile.getServerPort(),
							                              serverProfile.getProxyIP(), serverProfile.getPorxyPort(),
							                              serverProfile.getProtocol(), 3);
		} else if (serverProfile.getProtocol() == 2) {
		    if (!mIsInBackGroud && mRecentlyHttpServerProfile != null && mRecentlyHttpServerProfile.equals(serverProfile)) {
                return true;
            }
			mRecentlyHttpServerProfile = new ServerProfile(serverProfile.getServerIP(), serverProfile.getServerPort(),
										                   serverProfile.getProxyIP(), serverProfile.getPorxyPort(),
										                   serverProfile.getProtocol(), 3);
		} else {
			return false;
		}
		
		// The in-memory recent profile is already replaced at this point, even when no key exists
		// and false is returned.
		String key = getKey();
		if (key == null) {
			WnsLog.e(TAG, "save key == null!!!");
			return false;
		}

		WnsLog.i(TAG, "save key = " + key + ", server profile = " + serverProfile);

		// Merges with any existing record under this key, writing both recent profiles and the
		// current time.
		RecentlyServerDataBase recentlyServerDB = new RecentlyServerDataBase();
		RecentlyServerData recentlyServerData = recentlyServerDB.getData(key);
		if (recentlyServerData == null) {
			recentlyServerData = new RecentlyServerData();
		}
		
		recentlyServerData.setRecentlyTcpServerProfile(mRecentlyTcpServerProfile);
		recentlyServerData.setRecentlyHttpServerProfile(mRecentlyHttpServerProfile);
		recentlyServerData.setTimeStamp(System.currentTimeMillis());
		recentlyServerDB.setData(key, recentlyServerData);
		
		return true;
	}
	
	private void updateRecentlyServerProfile() {
		// Clearing first means a network with no key or no record leaves both recent profiles
		// null, and reset then falls back to the list heads.
		mRecentlyTcpServerProfile = null;
		mRecentlyHttpServerProfile = null;
		String key = getKey();
		if (key == null) {
			WnsLog.e(TAG, "updateRecentlyServerProfile key == null!!!");
			return;
		}

		WnsLog.i(TAG, "updateRecentlyServerProfile key = " + key);

		RecentlyServerDataBase recentlyServerDB = new RecentlyServerDataBase();
		RecentlyServerData recentlyServerData = recentlyServerDB.getData(key);
		if (recentlyServerData != null) {
			mRecentlyTcpServerProfile = (recentlyServerData.getRecentlyTcpServerProfile());
			mRecentlyHttpServerProfile = recentlyServerData.getRecentlyHttpServerProfile();
			mTimeStamp = recentlyServerData.getTimeStamp();
		}
	}
	
	private void initPort() {
		// accPort is a comma-separated list of ports. If the setting is absent, mPort keeps its
		// previous value.
		String accPort = (String) ConfigManager.getInstance().getSetting().getObject("accPort", null);
		boolean suc = true;
		if (accPort != null) {
			String[] portList = null;
			try {
				portList = accPort.split(",");
			} catch (PatternSyntaxException e) {
				suc = false;
			}
			if (portList != null) {
				mPort = new int[portList.length];
				int count = 0;
				for (String port : portList) {
					try {
						// Any entry that is not a number, e.g. "443,abc", abandons the whole list
						// in favour of the defaults below.
						mPort[count] = Integer.parseInt(port);
						++count;
					} catch (NumberFormatException e) {
						suc = false;
						break;
					}
				}
			}
		}

		if (mPort == null || mPort.length <= 0 || !suc) {
			this.mPort = new int[] { 80, 443, 8080, 14000 };
		}
		
		// The CDN port is read on every call, but the list builders do not keep it on the final
		// profiles.
		this.mCdnPort = (int)ConfigManager.getInstance().getSetting().getLong("CdnPort");
	}
	
	/**
	 * Returns null once the cursor reaches the end of the list; otherwise returns the current
	 * entry and advances the cursor.
	 */
	private ServerProfile getNextTcpProfile() {
		ServerProfile ret = null;
		if (mTcpServerListIndex == mTcpServerList.size()) {
		} else {
			ret = mTcpServerList.get(mTcpServerListIndex++);		
	    }
		return ret;
	}

	private ServerProfile getNextHttpProfile() {
		ServerProfile ret = null;
		if (mHttpServerListIndex == mHttpServerList.size()) {
		} else {
			ret = mHttpServerList.get(mHttpServerListIndex++);
		}
		
		return ret;
	}
}
