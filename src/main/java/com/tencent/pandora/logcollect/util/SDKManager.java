/*
 * Static holder for a Context; getActivityContext returns null until assigned.
 */
package com.tencent.pandora.logcollect.util;

import android.content.Context;

public class SDKManager {
	
	public static Context mContext = null;
	
	public static Context getActivityContext(){
		return mContext;
	}
}
