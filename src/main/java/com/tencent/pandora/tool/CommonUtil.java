/*
 * Static helpers that read device and network details from Android system services, plus string
 * checks, full-width to half-width conversion and random digit strings. Most getters keep their
 * result in a static field. They return that cached value if it is set. With a null context they
 * return the cache as it stands, which may be null or -2. Otherwise they query the service once
 * and store the answer. Nothing in this class resets those fields, so later changes on the device
 * are not seen. getMatid reads the context held in PandoraJNINetWork instead of taking one.
 */
package com.tencent.pandora.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.pandora.jni.PandoraJNINetWork;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class CommonUtil {

	/**
	 * Cached dotted IP string; null means it has not been read yet.
	 */
	private static String clientIp = null;// 客户ip
	private static String iMSI = null;// SIM卡运营商名称
	/**
	 * -2 marks "not read yet". -1 is returned, but never stored, when the lookup throws.
	 */
	private static int netType = -2;// 网络类型
	private static String iMEI = null;
	private static String deviceID = null;

	/**
	 * 检查字符串是否为空
	 * 
	 * @param str
	 * @return true为空，false非空
	 */
	public static boolean ckIsEmpty(String str) {
		// Null, whitespace-only and the literal text "null" all count as empty after trimming, so
		// " null " gives true.
		if ((str == null) || str.trim().equals("") || str.trim().equals("null"))
			return true;
		else
			return false;

	}

	/**
	 * 判断App是否再后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the entry whose process name equals this package decides the result. If no entry
		// matches, the method returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_BACKGROUND counts as background. Visible, service and other
				// levels return false.
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 获取客户ip
	 * 
	 * @param context
	 * @return
	 */
	public static String getClientIp(Context context) {
		if (CommonUtil.clientIp != null) {
			return CommonUtil.clientIp;
		} else if (context == null) {
			return null;
		} else {
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (!wifiManager.isWifiEnabled()) {
					;
				}
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				CommonUtil.clientIp = inToIp(ipAddress);
				return CommonUtil.clientIp;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure "" is returned and nothing is cached, so the next call queries again.
				return "";
			}
		}
	}

	/**
	 * 把int型ip地址,转换成字符串ip地址
	 * 
	 * @param address
	 * @return String
	 */
	private static String inToIp(int address) {
		return new StringBuilder().append((address & 0xff)).append('.').append(
				(address >> 8) & 0xff).append('.').append((address >> 16) & 0xff).append(
				'.').append((address >> 24) & 0xff).toString();
	}

	/**
	 * 获取SIM卡运营商名称
	 * 
	 * @param context
	 * @return String
	 */
	public static String getImsi(Context context) {
		if (CommonUtil.iMSI != null) {
			return CommonUtil.iMSI;
		} else if (context == null) {
			return CommonUtil.iMSI;
		} else {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The value stored and cached is the SIM operator name from TelephonyManager.
				CommonUtil.iMSI = telephonyManager.getSimOperatorName();
				return CommonUtil.iMSI;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * 获取网络类型
	 * 
	 * @return int
	 */
	public static int getNetType(Context context) {
		if (-2 != CommonUtil.netType) {
			return CommonUtil.netType;
		} else if (context == null) {
			return CommonUtil.netType;
		} else {
			try {
				
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Stores the TelephonyManager network-type constant, which stays cached from then
				// on.
				CommonUtil.netType = telephonyManager.getNetworkType();
				return CommonUtil.netType;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * 获取IMEI号
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		if (CommonUtil.iMEI != null) {
			return CommonUtil.iMEI;
		} else if (context == null) {
			return CommonUtil.iMEI;
		} else {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				CommonUtil.iMEI = telephonyManager.getDeviceId();
				// When there is no device ID, the MAC address plus ANDROID_ID is returned instead.
				// That value is rebuilt on each call and not cached. An empty-string ID is still
				// stored in iMEI, so later calls return "" directly.
				if (isNullOrZeroLenght(CommonUtil.iMEI)) {
					String macAddress = "";
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager != null) {
						macAddress = wifiManager.getConnectionInfo().getMacAddress();
					}
					String android_id = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
					// A null part is appended as the text "null".
					return new StringBuilder().append(macAddress).append(android_id).toString();
				}
				return CommonUtil.iMEI;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	public static String getDeviceID(Context context) {
		if (CommonUtil.deviceID != null) {
			return CommonUtil.deviceID;
		} else if (context == null) {
			return CommonUtil.deviceID;
		} else {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice, tmSerial, androidId;
				// Prefixing with "" turns a null result into "null", so the hashCode calls below
				// cannot fail on null.
				tmDevice = "" + telephonyManager.getDeviceId();
				tmSerial = "" + telephonyManager.getSimSerialNumber();
				androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				// The ANDROID_ID hash forms the high 64 bits. The device ID hash fills the upper
				// half of the low 64 bits and is OR-ed with the serial hash. Because an int is
				// sign-extended to long, a negative serial hash sets all 32 upper bits of that
				// half.
				UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
				CommonUtil.deviceID = deviceUuid.toString();
				return CommonUtil.deviceID;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * Returns the ANDROID_ID text, or "null" when it is missing. The result is not cached. With a
	 * null context it returns the cached deviceID instead.
	 */
	public static String getDeviceType(Context context) {
		if (context == null) {
			return CommonUtil.deviceID;
		} else {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice, tmSerial, androidId;
				tmDevice = "" + telephonyManager.getDeviceId();
				tmSerial = "" + telephonyManager.getSimSerialNumber();
				androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				return androidId;
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the other getters, a failure here yields null rather than "".
				return null;
			}
		}
	}

	/**
	 * Returns the device ID, or the Wi-Fi MAC address when that is empty. There is no caching and
	 * no try block, so service exceptions reach the caller.
	 */
	public static String getMatid() {
		if (PandoraJNINetWork.mContext == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) PandoraJNINetWork.mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String mMatId = tm.getDeviceId();
		if (TextUtils.isEmpty(mMatId)) {
			WifiManager wifiMan = (WifiManager) PandoraJNINetWork.mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			mMatId = wifiInfo.getMacAddress();
		}
		return mMatId;
	}

	/**
	 * 检查字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNullOrZeroLenght(String str) {
		// Unlike ckIsEmpty, the text "null" counts as non-empty here.
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 转化全角为半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		try {
			if (TextUtils.isEmpty(input))
				return input;
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				// U+3000, the ideographic space, maps to an ASCII space.
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}

				// Full-width forms U+FF01 to U+FF5E shift down by 65248 to ASCII 33 to 126. For
				// example, 'Ａ' (65313) becomes 'A' (65).
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		} catch (Exception e) {
		}
		// Any exception leaves the input unchanged.
		return input;
	}

	/**
	 * 生成一串无重复的数字
	 * 
	 * @param len 想要生成的数字长度
	 * @return 生产的数字
	 */
	public static String GenRandomWithDigit(int len) {
		// 得到ID
		StringBuffer returnID = new StringBuffer();
		// 数字字符集
		String base = "0123456789";
		Random random = new Random();
		// 循环取len个
		for (int i = 0; i < len; i++) {
			// 生产随机下标
			int rand_x = random.nextInt(base.length());
			// Each picked digit is removed from base, so digits never repeat. len must be at most
			// 10: at 11, base is empty and nextInt(0) throws IllegalArgumentException. A len of 0
			// or less gives "".
			returnID.append(base.charAt(rand_x));
			// 去除重复字符
			base = base.replace(String.valueOf(base.charAt(rand_x)), "");
		}
		return returnID.toString();
	}
}
