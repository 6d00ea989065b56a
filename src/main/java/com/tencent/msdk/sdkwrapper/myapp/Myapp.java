/*
 * Static entry points for native code, paired with native callbacks. Each Java method forwards to
 * the MyappMananger singleton. The native methods carry update-check, app-download and
 * YYB-download results back and are called from MyappMananger's listeners. The first call to any
 * forwarding method creates the singleton, which starts setup. init only re-runs setup after
 * onDestroy.
 */
package com.tencent.msdk.sdkwrapper.myapp;

public class Myapp {
	
	public static native void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);
	
	public static native void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);
	
	public static native void onCheckNeedUpdateInfo(long NewApkSize, String NewFeature, long PatchSize,
		int Status, String UpdateDownloadUrl, int UpdateMethod);
	
	public static native void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);
	
	public static native void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);
	
	/**
	 * Forces the singleton to exist, and sets it up again after onDestroy. The setup may run later
	 * on the main thread.
	 */
	public static void init() {
		MyappMananger.getInstance().initAgain();
	}
	
	public static void checkNeedUpdate() {
		MyappMananger.getInstance().checkNeedUpdate();
	}
	
	/**
	 * Returns -1 without querying anything while the manager is not set up.
	 */
	public static int checkYYBInstalled() {
		return MyappMananger.getInstance().checkYYBInstalled();
	}

	public static void startSaveUpdate(boolean isUseYYB) {
		MyappMananger.getInstance().startSaveUpdate(isUseYYB);
	}

	public static void onResume() {
		MyappMananger.getInstance().onResume();
	}

	public static void onDestroy() {
		MyappMananger.getInstance().onDestroy();
	}

	
}
