/*
 * Answers whether the device has a usable network and whether Wi-Fi is connected, through a lazily
 * created shared instance. isWifiConnnected calls isNetworkConnected first, which stores the
 * ConnectivityManager in a field. The Wi-Fi check then reuses that field, so the two calls share
 * this state.
 */
package com.tencent.pandora.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.pandora.tool.Logger;

public class NetWorkUtil {
	private ConnectivityManager mConnectivityManager;
	/**
	 * getInstance creates this lazily without synchronization; destroy clears it so the next
	 * getInstance builds a new object.
	 */
	private static NetWorkUtil instance;

	public static NetWorkUtil getInstance() {
		if (instance == null) {
			instance = new NetWorkUtil();
		}
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	/**
	 * Returns true only when an active network exists and reports itself available; a null
	 * context, a missing service or no active network all give false.
	 */
	public boolean isNetworkConnected(Context context) {
		Logger.d("NetworkUtils", "isNetworkConnected()");
		if (context != null) {
			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		} else {
			Logger.w("NetworkUtils", "isNetworkConnected(),context is null");
		}

		return false;
	}

	public boolean isWifiConnnected(Context context) {
		Logger.d("NetworkUtils", "isWifiConnnected()");
		boolean flag = false;
		if (context != null) {
			if (isNetworkConnected(context)) {
				if (mConnectivityManager == null) {
					Logger.d("NetworkUtils", "isWifiConnnected(),mConnectivityManager is null");
				} else {
					// getNetworkInfo(TYPE_WIFI) gives null on a device without a Wi-Fi interface,
					// which counts as not connected.
					NetworkInfo mWiFiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					android.net.NetworkInfo.State mWiFiState = mWiFiInfo == null ? null : mWiFiInfo.getState();
					// CONNECTING also counts, so true can be returned before the Wi-Fi link is
					// fully up.
					if (mWiFiState == NetworkInfo.State.CONNECTED || mWiFiState == NetworkInfo.State.CONNECTING) {
						flag = true;
					} else {
						Logger.d("NetWorkUtil", "Network is not wifi connected.");
					}
				}
			} else {
				Logger.d("NetWorkUtil", "Network is not connected.");
			}
		} else {
			Logger.d("NetWorkUtil", "context is null.");
		}

		return flag;
	}

}
