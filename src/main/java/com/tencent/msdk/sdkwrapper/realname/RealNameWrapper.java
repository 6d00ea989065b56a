/*
 * Connects real-name authentication between native methods and RealNameAuthManager.
 * StartRealNameAuth begins the flow on the activity MSDKEnv currently holds. Every finished result
 * is logged and then passed to onRealNameAuthNotifyNative. sendRequest is the native entry that
 * NetworkV3Impl.send uses.
 */
package com.tencent.msdk.sdkwrapper.realname;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.realnameauth.RealNameAuthListener;
import com.tencent.msdk.realnameauth.RealNameAuthManager;
import com.tencent.msdk.realnameauth.tool.PluginUtil;

public class RealNameWrapper {

	// H5实名验证回调状态类型
	public static final int eMSDK_H5RealName_OpenWebview = 5;
	public static final int eMSDK_H5RealName_ReturnAndNoNotify = 6;
	public static final int eMSDK_H5RealName_ReturnAndLoginSucceed = 7;
	public static final int eMSDK_H5RealName_ReturnAndLoginFail = 8;

	/**
	 * Receives the flag and message exactly as the RealNameAuthManager listener reports them.
	 */
	public static native void onRealNameAuthNotifyNative(int nflag, String strmsg);

	public static native void startRealNameNativeView();

	public static native void sendRequest(String strAction, int nPlatform, String strOpenId,
			String strPostBody);

	public static native void reportData(int nTime);
	/**
	 * The user details are passed through to the manager without any checks.
	 */
	public static void StartRealNameAuth(
			int userPlatform,
			String userOpenid,
			String userAccesstoken,
			String userNickName,
			String userExtInfo) {
		PluginUtil.logDebug("RealNameWrapper StartRealNameAuth");

		// Uses whatever activity MSDKEnv holds at call time. The result arrives later through the
		// listener below, not as a return value.
		RealNameAuthManager.getInstance().StartRealNameAuth(
				MSDKEnv.getInstance().currentActivity,
				userPlatform,
				userOpenid,
				userAccesstoken,
				userNickName,
				userExtInfo,
				new RealNameAuthListener() {
					@Override
					public void onRealNameAuthFinished(int flag, String msg) {
						PluginUtil.logDebug("RealNameWrapper onRealNameAuthFinished, flag:"+flag+", msg:"+msg);
						onRealNameAuthNotifyNative(flag, msg);
					}
				}
		);

	}
}
