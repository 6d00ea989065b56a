/*
 * Keeps the client's server address lists (optimum, backup, report and picture-report) and picks
 * entries from them by the current network operator. onConfigUpdate parses JSON strings from a
 * config map with JsonStrToIpList and replaces each instance list in place through updateIpList
 * and saveIpInfo, stamping every entry with its list's type. The getters then filter those lists
 * by the code from getOperatorType, and seed built-in entries when a list is empty. Wifi counts as
 * its own operator code; it is mapped to a carrier through a stored operator value or looked up
 * per BSSID. Methods touching the lists synchronize on the instance, and two static helpers
 * convert between IpInfo and WnsIpInfo.
 */
package com.tencent.wns.config;

import QMF_SERVICE.WnsIpInfo;

import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.debug.WnsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpInfoManager {
	private static final String TAG = IpInfoManager.class.getName();
	/**
	 * Both host arrays are indexed by whichDefaultDnsIp: index 0 is defaultDnsOutside, index 1 is
	 * defaultDnsInside.
	 */
	private static String[] optDns = {"wnsacc.qcloud.com",""};//最优IP地址域名
    private static String[] defaultDns = {"wnsaccbak.qcloud.com",""};//备份IP地址域名

	public static final int MAX_PROTOCOL = 2;
	public static final int TCP_PROTOCOL = 0; //支持tcp协议
	public static final int HTTP_PROTOCOL = 1; //支持http协议
	
	public static String WIFI_OPERATOR = "WIFI_OPERATOR";
	public static final String DEFAULT_IP 			= "defaultIP";		// 配置类型 默认IP
	public static final String BACKUP_SERVER 		= "BackupServer";	// 配置类型 备份服务器IP
	public static final String BACKUP_REPORT_SERVER = "BackupReportServer"; // 配置类型 备份日志服务器IP
	public static final String BACKUP_PIC_REPORT_SERVER = "BackupPicReportServer"; // 配置类型 备份图片日志服务器IP
	public static final String WIFI_OPTIMAL_SERVER  = "WifiOptimalSer";
	public static final int OPTIMUM_IP 				= 1;				// IP分类 最优IP
	public static final int BACK_SERVER_IP			= 0;                // IP分类 备份服务器IP
	public static final int REPORT_SERVER_IP		= 2;                // IP分类 备份日志服务器IP
	public static final int PIC_REPORT_IP		    = 3;                // IP分类 备份图片日志服务器IP

	public static final byte unknow 	= 0x00;
	public static final byte cmnet 		= 0x01;
	public static final byte cmwap 		= 0x02;
	public static final byte _3gnet 	= 0x03;
	public static final byte _3gwap 	= 0x04;
	public static final byte uninet 	= 0x05;
	public static final byte uniwap 	= 0x06;//联通移动互联网
	public static final byte wifi 		= 0x07;
	public static final byte ctwap 		= 0x08; // 电信的wap接入
	public static final byte ctnet 		= 0x09; // 电信的接入
	public static final byte cmcc 		= 0x0A; //中国移动
	public static final byte unicom 	= 0x0B; //中国联通
	public static final byte cmct	 	= 0x0C; //中国电信

	public static final byte defaultDnsOutside 		= 0; //域名在外网环境
	public static final byte defaultDnsInside 		= 1; //域名在内网环境
	/**
	 * Fixed at 1, so getDefaultDns and getOptDns read element 1, and getBackupServerIP seeds from
	 * backupIpForInternal.
	 */
	private static final byte whichDefaultDnsIp		= defaultDnsInside;
	public static final String WNS_SERVER_LIST = "WNSServerList";
	public static final String WIFI_OPTIMAL_SER = "WifiOptimalSer";
	public static final String TAG_IP_ARRAY = "";
	public static final String TAG_IP = "";
	public static final String TAG_PORT = "port";
	public static final String TAG_APN = "";
	
	/**
	 * Compared with Build.VERSION.SDK_INT to choose which proxy lookup the proxy getters use.
	 */
	private int HONEYCOMB			= 11;
	
	/**
	 * These four lists are cleared and refilled in place by onConfigUpdate, so references handed
	 * out earlier see the new contents.
	 */
	private List<IpInfo> optimumIPList = new ArrayList<IpInfo>();
	private List<IpInfo> backupServerIPList = new ArrayList<IpInfo>();
	private List<IpInfo> backupReportServerIPList = new ArrayList<IpInfo>();
	private List<IpInfo> backupPicReportServerIPList = new ArrayList<IpInfo>();

	/**
	 * Static seed tables, three entries each for Operator.CMCT, CMCC and Unicom, all on port 80
	 * with type 0 (BACK_SERVER_IP); getBackupServerIP copies these same objects into
	 * backupServerIPList.
	 */
	private static List<IpInfo> backupIpForCloud = new ArrayList<IpInfo>();
	private static List<IpInfo> backupIpForInternal = new ArrayList<IpInfo>();
	
	static {
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.CMCT.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.CMCT.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.CMCT.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.CMCC.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.CMCC.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.CMCC.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.Unicom.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.Unicom.operatorCode()));
		backupIpForCloud.add(new IpInfo("", 80, 0,Operator.Unicom.operatorCode()));

		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.CMCT.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.CMCT.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.CMCT.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.CMCC.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.CMCC.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.CMCC.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.Unicom.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.Unicom.operatorCode()));
		backupIpForInternal.add(new IpInfo("", 80, 0,Operator.Unicom.operatorCode()));
	}

	/**
	 * Keyed by wifi BSSID; written in onConfigUpdate and read in getWifiOptimalServer.
	 */
	private ConcurrentHashMap<String, IpInfo> WifiOptimalServer = new ConcurrentHashMap<String, IpInfo>();

	private byte mOperator = Operator.Unknown.operatorCode();  
	/**
	 * APN name to byte code, filled once by the constructor through initApnMap.
	 */
	private Map<String, Byte> apnMap = new HashMap<String, Byte>();

	/**
	 * With whichDefaultDnsIp at 1 and a two-element array this returns element 1; an array shorter
	 * than that falls back to element 0.
	 */
	public static String getDefaultDns() {
		return defaultDns == null ? "can't.reach.here.com" :(whichDefaultDnsIp < defaultDns.length) ? defaultDns[whichDefaultDnsIp] : defaultDns[defaultDnsOutside];
	}

    public static String getOptDns() {
        return optDns == null ? "can't.reach.here.com" :(whichDefaultDnsIp < optDns.length) ? optDns[whichDefaultDnsIp] : optDns[defaultDnsOutside];
	}
	
	public IpInfoManager() {
		initApnMap();
	}
	
	/**
	 * Seeds the list when empty, resolves an operator code, and returns a new list of entries
	 * whose operator matches. On wifi the stored operator maps 3 to CMCT, 5 to Unicom and 8 to
	 * CMCC; any other or unparsable value, and Unknown, become Unicom. Example: on wifi with
	 * stored "8" and the seeds in place, the three CMCC entries are returned. A config list with
	 * no entry for that operator yields an empty result.
	 */
	public synchronized List<IpInfo> getBackupServerIP() {
		// Seeding only on an empty list keeps config entries and seeds from mixing; an empty
		// config update clears the list so the next call seeds again.
		if (backupServerIPList.size() <= 0) {
			switch (whichDefaultDnsIp) {
				case defaultDnsInside:
					backupServerIPList.addAll(backupIpForInternal);
					break;
				default:
					backupServerIPList.addAll(backupIpForCloud);
			}
		}
		List<IpInfo> backupIpInfo = new ArrayList<IpInfo>();
		int operatorType = getOperatorType();
		if (Operator.WIFI.operatorCode() == operatorType) {
			try {
				// Integer.parseInt throws NumberFormatException for a null or non-numeric value,
				// so a missing stored operator also ends as Unicom.
				int operator = Integer.parseInt(ExtraConfig.readOperator());
				switch (operator) {
					case 3:
						// China Telecom
						operatorType = Operator.CMCT.operatorCode();
						break;
					case 5:
						// China Unicom
						operatorType = Operator.Unicom.operatorCode();
						break;
					case 8:
						// China Mobile
						operatorType = Operator.CMCC.operatorCode();
						break;
					default:
						operatorType = Operator.Unicom.operatorCode();
				}
			} catch (NumberFormatException e) {
				operatorType = Operator.Unicom.operatorCode();
			}
		}
		// 移动网络无法获取运营商信息时
		if (Operator.Unknown.operatorCode() == operatorType) {
			operatorType = Operator.Unicom.operatorCode();
		}
		for (IpInfo  mIpinfo : backupServerIPList) {
			if (operatorType == mIpinfo.operator) {
				backupIpInfo.add(mIpinfo);
			}
		}
		return backupIpInfo;
	}
	/**
	 * Seeds three entries with operator codes 1, 2 and 3 when empty, returns the first entry whose
	 * operator equals the current code, and otherwise falls back to the first entry in the list.
	 */
	public synchronized IpInfo getBackupReportServerIP() {
		IpInfo backupIpInfo = null;
		if (backupReportServerIPList == null) {		
			backupIpInfo = new IpInfo(Convert.strToIPv4(""),80,REPORT_SERVER_IP,1);
			return backupIpInfo;
		}
		if (backupReportServerIPList.isEmpty() && backupReportServerIPList.isEmpty()) {
			backupReportServerIPList.add(new IpInfo(Convert.strToIPv4(""),80,REPORT_SERVER_IP,1));
			backupReportServerIPList.add(new IpInfo(Convert.strToIPv4(""),80,REPORT_SERVER_IP,2));
			backupReportServerIPList.add(new IpInfo(Convert.strToIPv4(""),80,REPORT_SERVER_IP,3));
		}
		int operatorType = getOperatorType();
		
		for (IpInfo mIpinfo : backupReportServerIPList) {
			if (operatorType == mIpinfo.operator) {
				backupIpInfo = mIpinfo;
				break;
			}
		}
		
		if (backupIpInfo == null && !backupReportServerIPList.isEmpty()) {
			backupIpInfo = backupReportServerIPList.get(0);
		}
		
		return backupIpInfo;
	}
	
	/**
	 * Same choice for the picture-report list: Unknown and WIFI codes look only for the Unicom
	 * entry, other codes need an exact match, and the first entry is the fallback.
	 */
	private synchronized IpInfo getPicReportServerIP() {
		if (backupPicReportServerIPList.size() <= 0 && backupPicReportServerIPList.size() <= 0) {
			backupPicReportServerIPList.add(new IpInfo(new byte[]{},80,PIC_REPORT_IP,Operator.Unicom.operatorCode()));
			backupPicReportServerIPList.add(new IpInfo(new byte[]{},80,PIC_REPORT_IP,Operator.CMCT.operatorCode()));
		}
		IpInfo backupIpInfo = null;
		int operatorType = getOperatorType();
		
		for (IpInfo mIpinfo : backupPicReportServerIPList) {
			if ((operatorType == Operator.Unknown.operatorCode()  ||  operatorType == Operator.WIFI.operatorCode())) {
				if(mIpinfo.operator == Operator.Unicom.operatorCode()) {
					backupIpInfo = mIpinfo;
					break;
				}
			}else if (operatorType == mIpinfo.operator) {
				backupIpInfo = mIpinfo;
				break;
			}
		}
		
		if (backupIpInfo == null) {
			// The list can't be empty here because it is seeded at the top whenever it is empty.
			backupIpInfo = backupPicReportServerIPList.get(0);
		}
		
		return backupIpInfo;
	}
	
	/**
	 * Returns the ip of the first entry whose ip differs from oldIP, or oldIP itself when every
	 * entry has that ip. Example: entries with ips A, B and oldIP A gives B; oldIP C gives A.
	 * oldIP must be non-null, as equals is called on it.
	 */
	public synchronized String getBackupServerIPByOldIP(String oldIP) {
		if (backupServerIPList.size() <= 0 && backupServerIPList.size() <= 0) {
			backupServerIPList.add(new IpInfo(new byte[]{},80,0,Operator.CMCC.operatorCode()));
			backupServerIPList.add(new IpInfo(new byte[]{},80,0,Operator.Unicom.operatorCode()));
			backupServerIPList.add(new IpInfo(new byte[]{},80,0,Operator.CMCT.operatorCode()));
		}
		
		String newIP = oldIP;
		for (IpInfo mIpinfo : backupServerIPList) {
			if (!oldIP.equals(mIpinfo.ip)) {
				newIP = mIpinfo.ip;
				break;
			}
		}
		
		return newIP;
	}
	
	/**
	 * Below API 11 reads android.net.Proxy's default host, otherwise the http.proxyHost system
	 * property; null when neither is set.
	 */
	public String getProxyIp() {
		return (Build.VERSION.SDK_INT < HONEYCOMB ) ?
				Proxy.getDefaultHost() :  System.getProperty("http.proxyHost");
	}
	
	/**
	 * Returns -1 when the property is missing or not a number, because parseInt throws and the
	 * catch leaves the initial value.
	 */
	public int getProxyPort() {
		int port = -1;
		if (Build.VERSION.SDK_INT < HONEYCOMB) {
			port = Proxy.getDefaultPort();
		} else {
			try {
				port = Integer.parseInt(System.getProperty("http.proxyPort"));
			} catch (NumberFormatException e) {
				;
			}
		}
		return port;
	}

	/**
	 * Hands out the live list, not a copy, so later config updates change what callers hold.
	 */
	public synchronized List<IpInfo> getOptimumIPList() {
		return optimumIPList;
	}

	
	/**
	 * On wifi returns one entry holding getOptDns and the byte code wifi. On mobile it copies each
	 * optimum entry for the current operator into a new IpInfo with only ip and operator set, and
	 * falls back to one getDefaultDns entry. Example: on a CMCC network with two CMCC entries and
	 * one Unicom entry in the optimum list, two entries are returned.
	 */
	public synchronized List<IpInfo> getDefaultIPInfo() {
		List<IpInfo> backupIpInfo = new ArrayList<IpInfo>();
			
		IpInfo mSimpleIpInfo ;
        if (NetworkDash.isWifi()) {

			mSimpleIpInfo = new IpInfo();
			mSimpleIpInfo.ip = getOptDns();
			mSimpleIpInfo.operator = IpInfoManager.wifi;
        	backupIpInfo.add(mSimpleIpInfo);
        } else {
            int operator = getOperatorType();
            if ( optimumIPList != null) {
                for (IpInfo mIpinfo : optimumIPList) {
                    if (mIpinfo.operator == operator) {
                        String hostOip = mIpinfo.ip;
                        mSimpleIpInfo = new IpInfo(); 

                        mSimpleIpInfo.ip = hostOip;
                        mSimpleIpInfo.operator = operator;
                        backupIpInfo.add(mSimpleIpInfo);
                    }
                }
            } else { // 没有最优IP列表,使用默认域名
                mSimpleIpInfo = new IpInfo();
                mSimpleIpInfo.ip = getDefaultDns();
                mSimpleIpInfo.operator = operator;
                backupIpInfo.add(mSimpleIpInfo);
            }
            if (backupIpInfo.isEmpty()) {// 没有运营商的数据,只能把默认的域名加入即可
                mSimpleIpInfo = new IpInfo();
                mSimpleIpInfo.ip = getDefaultDns();
                mSimpleIpInfo.operator = operator;
                backupIpInfo.add(mSimpleIpInfo);
            }
        }

		return backupIpInfo;
	}

	 
	/**
	 * A null new list (its config key absent) leaves the old list untouched; an empty one leaves
	 * it cleared, which makes the lazily seeding getters restore their built-in entries.
	 */
	public synchronized void updateIpList(List<IpInfo> listNew, List<IpInfo> listOld, int type) {
		if (null == listNew || null == listOld) {
			return;
		}
		
		listOld.clear();
		saveIpInfo(listNew, listOld, type);
	}
	/**
	 * Overwrites the type of the passed entries and adds those same objects, so the source list's
	 * entries change too.
	 */
	private  synchronized void saveIpInfo(List<IpInfo> listNew, List<IpInfo> listOld, int type) {
		WnsLog.i(TAG,"saveToDabaBase type = " + type + " size = " + listNew.size());
		for (IpInfo mIpinfo : listNew) {
			mIpinfo.type = type;
			listOld.add(mIpinfo);
		}
	}
	/**
	 * Any state that isn't a mobile connection, including no network at all, reports the WIFI
	 * code.
	 */
	public byte getOperatorType() {
		if( NetworkDash.isMobile() ) {
			return Operator.getProviderCode(NetworkDash.getProvider(true).getName());
		} else {
			return Operator.WIFI.operatorCode() ;
		}
	}


	/**
	 * NEVER_HEARD and NONE both map to unknow; the other names map to their matching byte
	 * constants.
	 */
	private void initApnMap() {

		apnMap.put(AccessPoint.NEVER_HEARD.getName(), unknow);
		apnMap.put(AccessPoint.NONE.getName(), unknow);
		apnMap.put(AccessPoint.CMNET.getName(), cmnet);
		apnMap.put(AccessPoint.CMWAP.getName(), cmwap);
		apnMap.put(AccessPoint.UNINET.getName(), uninet);
		apnMap.put(AccessPoint.UNIWAP.getName(), uniwap);
		apnMap.put(AccessPoint._3GNET.getName(), _3gnet);
		apnMap.put(AccessPoint._3GWAP.getName(), _3gwap);
		apnMap.put(AccessPoint.CTNET.getName(), ctnet);
		apnMap.put(AccessPoint.CTWAP.getName(), ctwap);
	}

	/**
	 * A mobile connection with no access point reports unknow; a non-mobile one reports wifi.
	 */
	public synchronized byte getAPN() {
		if (NetworkDash.isMobile()) {
			AccessPoint accessPoint = NetworkDash.getAccessPoint();
			return accessPoint != null ? apnMap.get(accessPoint.getName()) : unknow;
		} else {
			return wifi;
		}
	}

	/**
	 * Maps raw codes 3, 5 and 8 to CMCT, Unicom and CMCC (anything else to Unknown) and persists
	 * the raw code. Example: setOperator(5) on wifi writes "5" under WIFI_OPERATOR and "5:" plus
	 * the current millis under the BSSID.
	 */
	public synchronized void setOperator(int operator) {
		if (operator == 3) {
			mOperator = Operator.CMCT.operatorCode();
		} else if (operator == 5) {
			mOperator = Operator.Unicom.operatorCode();
		} else if (operator == 8) {
			mOperator = Operator.CMCC.operatorCode();
		} else {
			mOperator = Operator.Unknown.operatorCode();
		}

		/*********************** ExtraConfig operator ********************/

		ExtraConfig.writeConfig("WIFI_OPERATOR", String.valueOf(operator));
		
		if (NetworkDash.isWifi()) {
			String bssid = WifiDash.getBSSID();
			if (bssid != null) {
				ExtraConfig.writeConfig(bssid, String.valueOf(operator) + ":" + System.currentTimeMillis());
			}
		}

		/*********************** ExtraConfig apn ********************/

		if (NetworkDash.isMobile()) {
			String ApnName = NetworkDash.getApnName();
			if (ApnName != null) {
				// Lower-casing the APN name keeps the stored key the same whatever case the system
				// reports.
				ExtraConfig.writeConfig(ApnName.toLowerCase(), String.valueOf(operator) + ":" + System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Returns null when the map is empty, there is no BSSID, or no server is stored for it; any
	 * exception is logged and also gives null.
	 */
	public synchronized IpInfo getWifiOptimalServer() {
		IpInfo ipInfo = null;
		try {
			if (WifiOptimalServer != null && !WifiOptimalServer.isEmpty()) {
				String bssid = WifiDash.getBSSID();
				if (bssid != null) {
					ipInfo = WifiOptimalServer.get(bssid);
				}
			}
		} catch (Exception e) {
			WnsLog.i(TAG,"getWifiOptimalServer fail",e);
		}
		return ipInfo;
	}

	/**
	 * Parses an object whose TAG_IP_ARRAY array holds elements with TAG_IP, TAG_PORT and TAG_APN
	 * fields, and returns an empty list for null or empty input. A JSONException stops parsing and
	 * returns the entries read so far; a non-numeric apn throws NumberFormatException out of the
	 * method, since only JSONException is caught.
	 */
	public static List<IpInfo>JsonStrToIpList(final String key) {
		List<IpInfo> optimumList = new ArrayList<IpInfo>();
		Map<String, String> repeatMap = new HashMap<String, String>();//为了去除相同的IP
		if( key == null || key.length() < 1 ) {
			return optimumList;
		}
		JSONArray IPArray;
		try {
			JSONObject ips=new JSONObject(key);
			IPArray = ips.getJSONArray(TAG_IP_ARRAY);
			for (int i = 0; i < IPArray.length(); i++) {
				JSONObject ip=IPArray.getJSONObject(i);
				// repeatMap keeps the last kept apn per ip, so an element is skipped only when its
				// apn equals that one. Example: (A,1),(A,1) drops the second, but
				// (A,1),(A,2),(A,1) keeps all three.
				String operator= repeatMap.get(ip.getString(TAG_IP));
				if (TextUtils.equals(operator,ip.getString(TAG_APN))) {
					continue;
				}else {
					repeatMap.put(ip.getString(TAG_IP),ip.getString(TAG_APN));
				}
				byte[] arrayIp 	= Convert.strToIPv4(ip.getString(TAG_IP));
				int port 		= ip.getInt(TAG_PORT);
				int apn 		= Integer.parseInt(ip.getString(TAG_APN));
				// The OPTIMUM_IP type here is overwritten by saveIpInfo with the type of the list
				// the entry is stored in.
				IpInfo mipInfo 	= new IpInfo(arrayIp, port,IpInfoManager.OPTIMUM_IP,apn);
				
				optimumList.add(mipInfo);
			}
		} catch (JSONException e){
		}
		return optimumList;
	}

	
	/**
	 * Each of the four server lists is replaced only when its key is present; a missing key passes
	 * null to updateIpList and leaves that list as it was.
	 */
	public synchronized void onConfigUpdate(Map<String,Map<String,Object>> configMap)
	{
		if (configMap == null || configMap.isEmpty())
			return;

		/*********************** WNSServerList ********************/
		String mainKey = WNS_SERVER_LIST;
		if (configMap.containsKey(mainKey)) {
			Map<String, Object> serverList = configMap.get(mainKey);
			if (serverList != null && !serverList.isEmpty()) {
				Object OptimumIP = serverList.get("OptimumIP");
				List<IpInfo> OptimumList = OptimumIP == null ? null : JsonStrToIpList(OptimumIP.toString());
				updateIpList(OptimumList,optimumIPList,IpInfoManager.OPTIMUM_IP);
				
				Object BackupServer = serverList.get(BACKUP_SERVER);
				List<IpInfo> BackupServerlist = BackupServer == null ? null : JsonStrToIpList(BackupServer.toString());
				updateIpList(BackupServerlist, backupServerIPList,IpInfoManager.BACK_SERVER_IP);
				
				
				Object BackupReportServer =  serverList.get(BACKUP_REPORT_SERVER);
				List<IpInfo> reportServerList = BackupReportServer == null ? null : JsonStrToIpList(BackupReportServer.toString());
				updateIpList(reportServerList, backupReportServerIPList, IpInfoManager.REPORT_SERVER_IP);
				
				Object BackupPicReportServer =  serverList.get(BACKUP_PIC_REPORT_SERVER);
				List<IpInfo> PicReportServerList = BackupPicReportServer == null ? null : JsonStrToIpList(BackupPicReportServer.toString());
				updateIpList(PicReportServerList, backupPicReportServerIPList, IpInfoManager.PIC_REPORT_IP);
			}
		}
		
		/*********************** WifiOptimalSer ********************/
		mainKey = WIFI_OPTIMAL_SER;
		// The port must be a String holding a number; a wrong type or bad number is logged and the
		// section is skipped. The server is stored under the current BSSID, so it is dropped when
		// no BSSID is available.
		if (configMap.containsKey(mainKey)) {
			try {
				Map<String, Object> data = configMap.get(mainKey);

				if (data != null && !data.isEmpty()) {
					IpInfo newServer = new IpInfo();
					String port = (String) data.get(TAG_PORT);
					newServer.port = Integer.parseInt(port);
					newServer.ip = (String) data.get(TAG_IP);
					if (WifiDash.getBSSID() != null){
						WifiOptimalServer.put(WifiDash.getBSSID(), newServer);
                    }
				}
			} catch (NumberFormatException e) {
					WnsLog.e(TAG,"NumberFormatException fail!");
			} catch (Exception e) {
				WnsLog.e(TAG,"Exception fail!");
			}
		}
	}

	/**
	 * Only DEFAULT_IP and BACKUP_SERVER are served; any other type, including null, returns null.
	 */
	public synchronized List<IpInfo> get(String configType) {
		if (DEFAULT_IP.equals(configType)) {
			return getDefaultIPInfo();
		} else if (BACKUP_SERVER.equals(configType)) {
			return getBackupServerIP();
		}
		return null;
	}
	
	/**
	 * The packed int address is split into bytes and turned into a dotted string; apn becomes the
	 * operator and the remark is copied over.
	 */
	public static IpInfo toIpInfo(WnsIpInfo wnsIpInfo, int type) {
		IpInfo info = new IpInfo();
		info.operator = wnsIpInfo.apn;
		info.ip = Convert.IPv4ToStr(Convert.intToBytes(wnsIpInfo.ip));
		info.port = wnsIpInfo.port;
		info.type = type;
		info.remark = wnsIpInfo.remark;
		return info;
	}
	
	/**
	 * Operator is narrowed to byte and port to short, so a port above 32767 wraps: 40000 becomes
	 * -25536. Type is not carried and remark is set to null.
	 */
	public static WnsIpInfo toWnsIpInfo(IpInfo ipInfo) {
		WnsIpInfo info = new WnsIpInfo();
		info.apn = (byte)ipInfo.operator;
		info.ip = Convert.bytesToInt(Convert.strToIPv4(ipInfo.ip));
		info.port = (short)ipInfo.port;
		info.remark = null;
		return info;
	}
	
}
