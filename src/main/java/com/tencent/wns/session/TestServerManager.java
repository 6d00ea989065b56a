/*
 * Supplies server addresses from a fixed debug setting instead of a real server list. The
 * constructor takes either a JSON object with wifi, mobile.cmcc/unicom/telecom, default and an
 * optional try_port flag, or one "ip:port" string used for every network. reset picks the entry
 * for the current network, parses it into a single profile and reloads the port list. getNext then
 * offers the same IP on each further port. reset has to run first, because getNext reads the port
 * array that initPort fills.
 */
package com.tencent.wns.session;

import com.tencent.base.data.Convert;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestServerManager extends IServerManager {
	private static final String TAG = "TestServerManager";

	String mWifiServer;
	String mCmccServer;
	String mUnicomServer;
	String mTelecomServer;
	String mDefServer;

	String mServerIP;
	int mServerPort;
	private int[] mPort = null;
	private int portIndex = 0;
	private boolean tryPort;

	public TestServerManager(String ip) {
		// Any missing JSON key throws, which nulls every server so that reset returns null. A
		// plain string leaves tryPort false, which turns off port cycling. In JSON, try_port
		// defaults to true when it is absent.
		if (ip != null && ip.startsWith("{")) {
			try {
				JSONObject jsonObject = new JSONObject(ip);
				String wifi_ip = jsonObject.getString("wifi");
				JSONObject mobile = jsonObject.getJSONObject("mobile");
				String mobile_cmcc = mobile.getString("cmcc");
				String mobile_unicom = mobile.getString("unicom");
				String mobile_telecom = mobile.getString("telecom");
				String default_ip = jsonObject.getString("default");

				mWifiServer = wifi_ip;
				mCmccServer = mobile_cmcc;
				mUnicomServer = mobile_unicom;
				mTelecomServer = mobile_telecom;
				mDefServer = default_ip;

				tryPort = jsonObject.has("try_port") ? jsonObject
						.getBoolean("try_port") : true;
			} catch (JSONException e) {
				mWifiServer = null;
				mCmccServer = null;
				mUnicomServer = null;
				mTelecomServer = null;
				mDefServer = null;
				WnsLog.e(TAG, "Debug IP Format Error : " , e);
			}catch(Exception e){
				WnsLog.e(TAG, "Debug IP Format Error : " , e);
			}
		} else {
			mWifiServer = ip;
			mCmccServer = ip;
			mUnicomServer = ip;
			mTelecomServer = ip;
			mDefServer = ip;
		}
	}

	@Override
	public ServerProfile[] getNext(ServerProfile lastProfile, int lastErrCode) {
		WnsLog.i(TAG, "getNext");
		ServerProfile[] serverProfiles = null;

		if (lastProfile != null && tryPort && portIndex < mPort.length) {

			ServerProfile serverProfile = new ServerProfile(lastProfile
					.getServerIP(), mPort[portIndex++], lastProfile
					.getProtocol(), lastProfile.getServerType());
			serverProfiles = new ServerProfile[1];
			serverProfiles[0] = serverProfile;

		}

		return serverProfiles;
	}

	@Override
	public boolean save(ServerProfile newProfile) {
		WnsLog.i(TAG, "save");
		return true;
	}

	@Override
	public ServerProfile[] reset(boolean isBackground) {
		ServerProfile[] serverProfiles = null;
		initPort();

		String server;
		if (NetworkDash.isWifi())
			server = mWifiServer;
		else {
			ServiceProvider serviceProvider = NetworkDash.getProvider();
			switch (serviceProvider) {
			case CHINA_MOBILE:
				server = mCmccServer;
				break;
			case CHINA_UNICOM:
				server = mUnicomServer;
				break;
			case CHINA_TELECOM:
				server = mTelecomServer;
				break;
			default:
				server = mDefServer;
				break;
			}
		}

		if (server != null) {
			try {
				String strs[] = server.split(":");
				if (strs != null && strs.length > 1) {
					mServerIP = strs[0].trim();
					mServerPort = Convert.strToInt(strs[1].trim(), 0);
				} else {
					WnsLog
							.w(TAG,
									"Server Format Error, Change to Null Server");
					mServerIP = null;
					mServerPort = 0;
				}
			} catch (NullPointerException e) {
				WnsLog.w(TAG, "reset NullPointerException", e);
				return serverProfiles;
			} catch (PatternSyntaxException e) {
				WnsLog.w(TAG, "reset NullPointerException", e);
				return serverProfiles;
			}

			serverProfiles = new ServerProfile[1];
			serverProfiles[0] = new ServerProfile(mServerIP, mServerPort,
					1, 7);

			WnsLog.i(TAG, "reset " + serverProfiles[0]);
		}

		return serverProfiles;
	}

	@Override
	public boolean isNeedReset() {
		return false;
	}

	/**
	 * Reads the comma-separated "accPort" setting, so "80,8080" gives {80, 8080}. Any entry that
	 * does not parse as an integer, " 443" with its space included, falls back to the four
	 * defaults. When the setting is absent, the previous array is kept.
	 */
	private void initPort() {
		portIndex = 0;
		String portString = (String) ConfigManager.getInstance().getSetting()
				.getObject("accPort", null);
		String[] ports = null;
		boolean parseSuc = true;
		if (portString != null) {
			try {
				ports = portString.split(",");
			} catch (PatternSyntaxException e) {
				parseSuc = false;
			}
			if (ports != null) {
				mPort = new int[ports.length];
				int index = 0;
				for (String port : ports) {
					try {
						mPort[index] = Integer.parseInt(port);
						index++;
					} catch (NumberFormatException nfe) {
						parseSuc = false;
						break;
					}
				}
			}
		}

		if (mPort == null || mPort.length <= 0 || !parseSuc) {
			mPort = new int[4];
			mPort[0] = 80;
			mPort[1] = 443;
			mPort[2] = 8080;
			mPort[3] = 14000;
		}
	}
}
