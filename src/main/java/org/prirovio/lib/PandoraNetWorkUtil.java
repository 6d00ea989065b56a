/*
 * Lazily created singleton that checks connectivity through the system ConnectivityManager.
 * isNetworkConnected reports whether the active network is available; isNetTypeConnnected builds
 * on it and returns 0 for none, 1 for wifi or an active network of another kind, and 2 for mobile
 * data. Both methods share the cached mConnectivityManager field, and destroy drops the instance
 * so the next getInstance makes a new one.
 */
package org.prirovio.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class PandoraNetWorkUtil {

	/**
	 * isNetworkConnected replaces this on each call; isNetTypeConnnected reuses it.
	 */
	private ConnectivityManager mConnectivityManager;
	private static PandoraNetWorkUtil instance;

	public static PandoraNetWorkUtil getInstance() {
		if (instance == null) {
			instance = new PandoraNetWorkUtil();
		}
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	/**
	 * A null context, no ConnectivityManager, or no active network all give false.
	 */
	public boolean isNetworkConnected(Context mContext) {
		boolean isConnected = false;
		if (mContext == null) {
			return false;
		}

		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == mConnectivityManager) {
			return false;
		}
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (null != mNetworkInfo) {
			isConnected = mNetworkInfo.isAvailable();
		}

		return isConnected;
	}
	public int isNetTypeConnnected(Context mContext) {
		int  type = 0;
		Log.d("NetworkUtils", "isNetTypeConnnected()");
		if (mContext == null) {
			return 0;
		}
		// isNetworkConnected returns true only after storing a non-null manager, so the null check
		// below finds it already set.
		if (true == isNetworkConnected(mContext)) {
			type = 1;
			Log.d("NetworkUtils", "isNetworkConnected(context) ");
			if(null == mConnectivityManager)
			{	
			mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			Log.d("NetworkUtils", "mConnectivityManager = (ConnectivityManager) context after");
			//WIFI
			NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A missing wifi entry is treated as DISCONNECTED, so the code falls through to the
			// mobile check instead of failing.
			NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState();
			if(wifi == null)
			{
				return 0;
			}
			Log.d("NetworkUtils", "mConnectivityManager.getNetworkInfo( wifi is " + wifi);
			// Wifi counts when connected or still connecting.
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
				type = 1;
				Log.d("NetworkUtils", "isNetworkConnected(context) ConnectivityManager.TYPE_WIFI connected");
			} else {
				// The active network is read again; if it has gone since the first check the
				// result is 0.
				NetworkInfo aciInfo = mConnectivityManager.getActiveNetworkInfo();
				if(aciInfo == null)
				{
					return 0;
				}
				int acitype = aciInfo.getType();
				Log.d("NetworkUtils", "isNetworkConnected(context) ConnectivityManager type is " + acitype);
				//数据网络
				NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
				Log.d("NetworkUtils", "mConnectivityManager.getNetworkInfo( wifi is " + mobile);
				// Example: wifi DISCONNECTED and mobile CONNECTED give 2; with both disconnected
				// but another active network available, type stays 1.
				if (mobile == NetworkInfo.State.CONNECTED
						|| mobile == NetworkInfo.State.CONNECTING) {
					type = 2;
				Log.d("NetworkUtils", "isNetworkConnected(context) ConnectivityManager.TYPE_MOBILE connected");
				}

			}
		}
		return type;
	}
	
	
}
