package com.tencent.msdk.sdkwrapper.lbs;

import com.tencent.msdk.framework.mlog.MLog;

import java.lang.reflect.Method;

public class Lbs {
	
	public static native void locationSucceed(int requestSeq, double latitude, double longitude, String country, String province, String city);
	public static native void locationFail(int requestSeq, int errorCode);
	
	/**
	 * LbsRefactor is reached by reflection, so this class builds without MSDKLbs.jar. LbsRefactor
	 * answers the request; any failure to reach it, or one thrown inside it, is logged and answered
	 * with locationFail.
	 */
	public static void getLocationInfo(int requestSeq) {
		try {
			Class<?> lbsRefactorClass = Class.forName("com.tencent.msdk.lbs.LbsRefactor");
			Method getLocationInfo = lbsRefactorClass.getMethod("getLocationInfo", int.class);
			getLocationInfo.invoke(null, requestSeq);
		} catch (Exception e) {
			e.printStackTrace();
			MLog.e("GetLocationInfo failed! Remember to import MSDKLbs.jar");
			locationFail(requestSeq, -1);
		}
	}
	
}
