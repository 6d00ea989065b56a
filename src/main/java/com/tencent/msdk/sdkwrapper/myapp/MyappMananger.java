/*
 * Wraps TMSelfUpdateManager in a lazily created singleton whose setup registers two listeners;
 * they log every download-state, progress and update-info event and relay it to Myapp's native
 * callbacks. Setup runs on the main thread, either directly or posted through a Handler, so isinit
 * may still be false right after getInstance returns on a background thread. Each public action
 * checks isinit and only logs when it is false. onDestroy tears the update manager down and sets
 * isdestroyed, which is the only state that lets initAgain run setup once more.
 */
package com.tencent.msdk.sdkwrapper.myapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class MyappMananger {
	
	private static MyappMananger instance = null;
	
	/**
	 * Set only after TMSelfUpdateManager.init has been given a non-null application context, and
	 * cleared by onDestroy; every public action is gated on it.
	 */
	private boolean isinit = false;
	
	/**
	 * True only between onDestroy and the next initAgain, so initAgain cannot run setup on a
	 * manager that is live or was never set up.
	 */
	private boolean isdestroyed = false;
	
	//yybdownload回调
	private YYBDownloadListener mYYBDownloadListener = new YYBDownloadListener() {
		
		@Override
		public void onDownloadYYBStateChanged(String url, int state,
				int errorCode, String errorMsg) {
			
			MLog.i("url=" + url + " state=" + state + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
			Myapp.onDownloadYYBStateChanged(url, state, errorCode, errorMsg);
		}
		
		@Override
		public void onDownloadYYBProgressChanged(String url,
				long receiveDataLen, long totalDataLen) {
			
			MLog.i("url=" + url + " receiveDataLen=" + receiveDataLen + " totalDataLen=" + totalDataLen);
			Myapp.onDownloadYYBProgressChanged(url, receiveDataLen, totalDataLen);
		}
		
		@Override
		public void onCheckDownloadYYBState(String url, int state,
				long receiveDataLen, long totalDataLen) {
			
		}
	};
	
	//app download回调
	private ITMSelfUpdateListener mITMSelfUpdateListener = new ITMSelfUpdateListener() {
		
		@Override
		public void onDownloadAppStateChanged(int state, int errorCode,
				String errorMsg) {
			
			MLog.i("state=" + state + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
			Myapp.onDownloadAppStateChanged(state, errorCode, errorMsg);
		}
		
		@Override
		public void onDownloadAppProgressChanged(long receiveDataLen,
				long totalDataLen) {
			
			MLog.i("receiveDataLen=" + receiveDataLen + " totalDataLen=" + totalDataLen);
			Myapp.onDownloadAppProgressChanged(receiveDataLen, totalDataLen);
		}
		
		@Override
		public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {
			
			// A null info is only logged, and native code gets no onCheckNeedUpdateInfo call for
			// that check.
			if(tmSelfUpdateUpdateInfo != null){
				
				MLog.i("NewApkSize=" + tmSelfUpdateUpdateInfo.getNewApkSize()
						+ " NewFeature=" + tmSelfUpdateUpdateInfo.getNewFeature()
						+ " PatchSize=" + tmSelfUpdateUpdateInfo.getPatchSize()
						+ " Status=" + tmSelfUpdateUpdateInfo.getStatus()
						+ " UpdateDownloadUrl=" + tmSelfUpdateUpdateInfo.getUpdateDownloadUrl()
						+ " UpdateMethod=" + tmSelfUpdateUpdateInfo.getUpdateMethod());
				
				Myapp.onCheckNeedUpdateInfo(tmSelfUpdateUpdateInfo.getNewApkSize(), 
						tmSelfUpdateUpdateInfo.getNewFeature(), 
						tmSelfUpdateUpdateInfo.getPatchSize(),
						tmSelfUpdateUpdateInfo.getStatus(),
						tmSelfUpdateUpdateInfo.getUpdateDownloadUrl(),
						tmSelfUpdateUpdateInfo.getUpdateMethod());
			}else{
				MLog.e("yyb TMSelfUpdateUpdateInfo is null");
			}
			
		}
	};
	
	private static final String YYB_CHANNELID = "992183";
	
	/**
	 * The inner null check under the class lock stops two threads that both saw null from building
	 * two managers and running setup twice.
	 */
	public static MyappMananger getInstance(){
		
		if(instance == null){
			
			synchronized (MyappMananger.class) {
				
				if(instance == null){
					
					instance = new MyappMananger();
				}
			}
		}
		
		return instance;
	}
	
	private MyappMananger(){
		
		init();
	}
	
	private void init(){
		
		// From any thread other than the main thread, the setup is posted and runs later, so
		// isinit stays false until the main looper gets to it.
		if(Thread.currentThread() == Looper.getMainLooper().getThread()){
			
			initMyapp();
			MLog.i("init main Thread");
			
		}else{
			
			Handler mainhandler = new Handler(Looper.getMainLooper());
			mainhandler.post(new Runnable() {

				@Override
				public void run() {
					
					initMyapp();
				}
			});
			
			MLog.i("init not main Thread");
		}
	}
	
	/**
	 * Sets the manager up again once onDestroy has released it.
	 */
	void initAgain(){
		
		if(isdestroyed){
			
			isdestroyed = false;
			init();
		}
	}
	
	private void initMyapp(){
		
		// Without an application context, setup is skipped and isinit stays false; initAgain
		// cannot recover this, because isdestroyed is still false.
		Context context = MSDKEnv.getInstance().application;
		
		if(context != null){
			
			TMSelfUpdateManager.getInstance().init(context, YYB_CHANNELID, mITMSelfUpdateListener, mYYBDownloadListener, null);
			isinit = true;
			
			MLog.i("init success");
			
		}else{
			
			MLog.e("context is null");
		}
		
	}
	
	/**
	 * 检查更新.
	 */
	public void checkNeedUpdate() {
		
		if (isinit) {
			
			TMSelfUpdateManager.getInstance().checkSelfUpdate();
			
			MLog.i("checkNeedUpdate");
			
		} else {
			
			MLog.i("myapp not init");
		}
	}
	
	/**
	 * 检查应用宝是否安装
	 * 未初始化时返回 -1
	 */
	public int checkYYBInstalled() {
		
		// -1 marks the not-set-up case; otherwise the value comes straight from
		// checkYYBInstallState.
		int installed = -1;
		if (isinit) {
			installed = TMSelfUpdateManager.getInstance().checkYYBInstallState();
			
			MLog.i("installed=" + installed);
		} else {
			MLog.i("myapp not init");
		}
		
		return installed;
	}
	
	public void startSaveUpdate(boolean isUseYYB) {
		
		if (isinit) {
			
			TMSelfUpdateManager.getInstance().startSelfUpdate(isUseYYB);
			MLog.i("isUseYYB=" + isUseYYB);
			
		} else {
			
			MLog.i("myapp not init");
		}

	}
	
	public void onResume() {
		
		if (isinit) {
			
			MLog.i("onResume");
			TMSelfUpdateManager.getInstance().onActivityResume();
			
		} else {
			
			MLog.i("myapp not init");
		}
	}

	/**
	 * Afterwards isinit false turns every action into a logged no-op, and isdestroyed true lets
	 * Myapp.init set the manager up again through initAgain.
	 */
	public void onDestroy() {
		
		if (isinit) {
			
			MLog.i("onDestroy");
			TMSelfUpdateManager.getInstance().destroy();
			isinit = false;
			isdestroyed = true;
			
		} else {
			
			MLog.i("myapp not init");
		}
	}

}
