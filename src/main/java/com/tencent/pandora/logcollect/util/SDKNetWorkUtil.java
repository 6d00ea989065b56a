/*
 * Checks connectivity through the system ConnectivityManager. The singleton is created eagerly;
 * destroy clears it, and the next getInstance makes a new one. Both checks return true only when
 * the network info exists and is both available and connected. A null context, missing info or any
 * exception gives false.
 */
package com.tencent.pandora.logcollect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SDKNetWorkUtil {
	private static SDKNetWorkUtil instance = new SDKNetWorkUtil();

	public static SDKNetWorkUtil getInstance() {
		if (null == instance)
			instance = new SDKNetWorkUtil();
		return instance;
	}

	public static void destroy(){
		instance = null;
	}

	public boolean isNetworkConnected (Context context) {
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		return false;
	}
	public boolean isWifiConnected(Context context){
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Queries the Wi-Fi network by type, whether or not it is the active one.
				NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mWiFiNetworkInfo != null) {
					return mWiFiNetworkInfo.isAvailable() && mWiFiNetworkInfo.isConnected();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}
}
