/*
 * Shared helpers for the real-name module: tagged logging through MLog, signed and encrypted URL
 * building, and reading the host app's version from the activity held by RealNameAuthManager.
 */
package com.tencent.msdk.realnameauth.tool;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.crypto.CipherKeys;
import com.tencent.msdk.crypto.XteaCipher;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.realnameauth.RealNameAuthManager;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.MsdkSig;
import com.tencent.msdk.tools.T;

import java.io.UnsupportedEncodingException;
import java.net.URL;

public class PluginUtil {

	private static final String TAG = "RealNameAuth";

	public static void logDebug(String msg) {
		MLog.i(TAG + " " + msg);
	}

	public static void logWarn(String msg) {
		MLog.w(TAG + " " + msg);
	}

	public static void logError(String msg) {
		MLog.e(TAG + " " + msg);
	}

	public static String getEncodeUrl(String srcUrl, int platform, String openId, String token, String nickname) {
		logDebug("src url:" + srcUrl);
		StringBuilder sb = new StringBuilder(srcUrl == null ? "" : srcUrl);
		boolean hasParams = true;
		if (null == srcUrl) {
			logWarn("this url is null");
			return "";
		} else {
			try {
				URL url = new URL(srcUrl);
				if (T.ckIsEmpty(url.getQuery())) {
					sb.append("?");
					hasParams = false;
				}
				// A URL that already has a query and ends in "&" gets no extra separator.
				if (hasParams && !srcUrl.endsWith("&")) {
					sb.append("&");
				}
			} catch (Exception e) {
				logWarn("you had better use a valid url start with http:// or https:// ");
				e.printStackTrace();
				return "";
			}
			String appId = "";
			String acctype = "";
			if (platform == EPlatform.ePlatform_QQ.val()) {
				appId = MSDKEnv.getInstance().gameInfo.qqAppId;
				acctype = "qq";
			} else if (platform == EPlatform.ePlatform_Weixin.val()) {
				appId = MSDKEnv.getInstance().gameInfo.wxAppId;
				acctype = "weixin";
			}
			sb.append("algorithm=v2");
			sb.append("&version=").append(WGPlatform.WGGetVersion());

			// The same timestamp string goes into the URL and into MsdkSig.make, so both refer to
			// one instant.
			String timestamp = "" + System.currentTimeMillis();

			sb.append("&timestamp=").append(timestamp);
			sb.append("&appid=").append(appId);
			sb.append("&openid=").append(openId);
			sb.append("&nickname=").append(nickname);
			sb.append("&sig=").append(MsdkSig.make("" + timestamp, MSDKEnv.getInstance().gameInfo.msdkKey));
			sb.append("&encode=").append(2);

			// The credentials go out only as the XTEA-encrypted, hex-encoded msdkEncodeParam; if
			// the encoding is unsupported the parameter is left off and the URL is still returned.
			String bodyStr = "acctype=" + acctype + "&appid=" + appId + "&openid=" + openId + "&access_token=" + token + "&platid=1";

			XteaCipher cipher = new XteaCipher(CipherKeys.toKeyBytes(""));
			byte[] encryStr;
			try {
				// ISO-8859-1 turns characters above 255 into '?', so such characters in the token
				// or openId do not survive encryption.
				encryStr = cipher.encrypt(bodyStr.getBytes("ISO-8859-1"));
				String hexEncry = HexUtil.bytes2HexStr(encryStr);
				logDebug("hexEncry: " + hexEncry);

				sb.append("&msdkEncodeParam=").append(hexEncry);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		logDebug("msdk encode url = " + sb.toString());
		return sb.toString();
	}

	/**
	 * Joins name and code with no separator, so name "1.2" with code 5 gives "1.25"; when the code
	 * is unavailable (-1) only the name is returned, and with no activity the result is "".
	 */
	public static String getAppVersion() {
		int versionCode = getAppVersonCode();
		String versionName = getAppVersionName();
		if (versionCode >= 0) {
			versionName = versionName + String.valueOf(versionCode);
		}
		return versionName;
	}

	/**
	 * Returns -1 when no activity is set or the package lookup fails.
	 */
	public static int getAppVersonCode() {
		int versionCode = -1;
		try {
			Activity activity = RealNameAuthManager.getInstance().activity;
			if (activity != null) {
				PackageManager pm = activity.getPackageManager();
				PackageInfo appInfo = pm.getPackageInfo(activity.getPackageName(), 0);
				versionCode = appInfo.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getAppVersionName() {
		String versionName = "";
		try {
			Activity activity = RealNameAuthManager.getInstance().activity;
			if (activity != null) {
				PackageManager pm = activity.getPackageManager();
				PackageInfo appInfo = pm.getPackageInfo(activity.getPackageName(), 0);
				versionName = appInfo.versionName;
			} else {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
