/*
 * Lazily builds one process-wide WeChat API object and returns that same object on every later
 * call, choosing the factory overload from a stored launch-mode setting.
 */
package com.tencent.msdk.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;

public class WXAPIManager {
	public static final String WECHAT_LAUNCH_MODE = "WECHAT_LAUNCH_MODE";
	private static IWXAPI iwxapi = null;
	
	public static IWXAPI getWXAPI(Context context, String appID){
		MLog.i("getWXAPI invoked");
		IWXAPI api;
		// Once the instance is cached, later calls return it whatever context or appID they pass.
		if(iwxapi == null){
			MLog.i("iwxapi is empty, create it");
			int launchMode = ConfigManager.getInt(context, WECHAT_LAUNCH_MODE, 0);
			MLog.d("WECHAT_LAUNCH_MODE is set to: " + launchMode);
			
			// Only a positive setting uses the four-argument overload with signature checking on;
			// the default 0 falls back to the plain overload.
			if(launchMode > 0){
				MLog.d("invoke createWXAPI with customized launch mode : " + launchMode);
				api = WXAPIFactory.createWXAPI(context, appID, true, launchMode);
			}
			else{
				MLog.d("invoke createWXAPI with default launch mode");
				api = WXAPIFactory.createWXAPI(context, appID);
			}
			iwxapi = api;
		}
		else{
			MLog.i("iwxapi not empty, reuse it");
			api = iwxapi;
		}
		return api;
	}
}
