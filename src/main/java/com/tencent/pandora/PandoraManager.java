/*
 * Static entry point the host game calls to drive the activity-dialog feature. init stores the
 * Activity and creates the agent, and setParameters saves login data into userInfor and hands it
 * to the agent. Later calls show or close dialogs, feed prop items, log out or exit. Most public
 * methods post their work through mContext.runOnUiThread, so they do nothing before init with a
 * non-null Activity or after exit nulls mContext. State is shared through static fields here and
 * in ActiveDataController: listLLL caches received props by id, and showDialogFlag is cleared on
 * login and logout.
 */
package com.tencent.pandora;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.agent.ActiveBaseAgent;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.data.DataAllRequest;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.model.ExchangeListItem;
import com.tencent.pandora.model.GPMGoodsDetail;
import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.model.ResponseLuckyActInfoModel;
import com.tencent.pandora.model.ResponseLuckyListModel;
import com.tencent.pandora.model.ResponseOnlineMsgInfoModel;
import com.tencent.pandora.tool.ActStateConfig;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PandoraManager {
	public static String     SDKVERSION = "TTXD-Andriod-V0.6";

	/**
	 * Activity whose UI thread runs every posted task; null before init and after exit.
	 */
	private static Activity   mContext;

	/**
	 * Created on first getMainHandler call from mContext's main looper, then reused.
	 */
	private static Handler 	  mainHandler;

	/**
	 * "gameappversion" is set by init and the other keys by saveUserCookie; each later login
	 * overwrites the same keys.
	 */
	public static HashMap<String,String> userInfor = new HashMap<String,String>();

	public static PropCallBack callBack;

	public interface PropCallBack{

		public void getPropList(List<ExchangeListItem> propList);
	}
	
	
	/**
	 * A repeat init keeps the first agent, because ActiveManagerInner.init skips creation while an
	 * agent exists; only mContext and the version are updated.
	 */
	public static void init(Activity activity,String gameversion) {

		Logger.e("ActiveManager", "ActiveManager::init");
		if (activity != null ) {
			mContext = activity;
			userInfor.put("gameappversion", gameversion);
			ActiveBaseAgent agent = ActiveManagerInner.getAgent();
			// On the first call, getAgent logs its "init first" error just before the agent is
			// created here.
			if (agent == null) {
				ActiveManagerInner.init(mContext);
			}
			mContext = activity;
		}
	}

	/**
	 * Only queues the login on the UI thread; if mContext is null the parameters are dropped
	 * silently.
	 */
	public static void setParameters(final String app_id,final String open_id, final String access_token,final String acctype,final String area_id,final String spartition,final String platid,final String roleid,final String pay_token,final String rolename,final String pay_zone) {

		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
						login(app_id, open_id, access_token, acctype, area_id, spartition, platid, roleid, pay_token, rolename, pay_zone);
				}
			});
		}
	}

    /**
     * The agent gets params only when app_id, access_token and open_id are all non-empty, together
     * with the fixed "11912", ActGet_INIT and the stored game version. platid, roleid, pay_token,
     * rolename and pay_zone only reach userInfor. Exceptions are reported through LogReportUtil
     * instead of propagating.
     */
    private static void login(String app_id,String open_id, String access_token,final String acctype,String area_id,String spartition,final String platid,final String roleid,final String pay_token,final String rolename,String pay_zone){
				
					ActiveBaseAgent agent = ActiveManagerInner.getAgent();
					if(agent != null){
						try{
							final String log = "ActiveManager setParamersopen_id is " + open_id +"\n appId is " + app_id+ " spartition " + spartition+ " areaid is " + area_id+" roleid is "+roleid;
							// Cleared before validation, so even a rejected login leaves no flags
							// from the previous user.
							if(ActiveDataController.getInstance().showDialogFlag != null)
							{
								ActiveDataController.getInstance().showDialogFlag.clear();
							}
							if(!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(open_id))
							{								
								Logger.e("PandoraManager", log);
								// Saved before setParams, which also reads gameappversion from
								// userInfor.
								saveUserCookie(app_id, open_id, access_token, acctype, area_id, spartition, platid, roleid, pay_token, rolename, pay_zone);
									agent.setParams(app_id, open_id, access_token, acctype, area_id, spartition,"11912",ActStateConfig.ActGet_INIT,userInfor.get("gameappversion"));
							}
						}catch(Exception e){
							e.printStackTrace();
							LogReportUtil.instance().exceptionReprot(e);
						}
				}
	}
	public static void showActiveDialog(final int flagId) {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ActiveBaseAgent agent = ActiveManagerInner.getAgent();
					if(agent != null){
						Logger.e("PandoraManager","PandoraManager::showActiveDialog");
						LogReportUtil.instance().sendSdkReport("PandoraManager::showDialog", "1","0");
						agent.showActiveListDialog(flagId);
					}
				}
			});
		}
	}


	public static void setPropCallBack( PropCallBack call){

		callBack = call;
	}

	/**
	 * Called once per prop with its JSON, icon bytes and getFinish. Each parsed item goes into
	 * listLLL keyed by propId, replacing any earlier item with that id. getFinish == 0 marks the
	 * last call and triggers pruning. The try wraps only the runOnUiThread call, not the work
	 * inside run.
	 */
	public static void setPropList(final String itemInfo,final byte[] byteArr,final int getFinish){
		try {
			if(mContext != null){
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Logger.e("setPropList","json is " + itemInfo + " and flag is " + getFinish);
						long t1 = System.currentTimeMillis();
						ExchangeListItem eli = JSON.parseObject(itemInfo, ExchangeListItem.class);

						if(eli != null){
							// The icon comes from the byte array argument, not from the JSON.
							eli.item_icon = byteArr;

							ActiveDataController.listLLL.put(eli.propId, eli);
							Logger.e("ActiveDataControllerSetPropList", "propId is "+eli.propId);
						}

						// Once all items are in, drop goods whose items were not delivered
						if(getFinish == 0){
							ResponseOnlineMsgInfoModel onlineMsgInfoDataContainer = ActiveDataController.getInstance().onlineMsgInfoDataContainer;
							if(onlineMsgInfoDataContainer != null){
								ResponseLuckyListModel rllmListModel = onlineMsgInfoDataContainer.lkr;
								if(rllmListModel != null){
									List<ResponseLuckyActInfoModel> luckyActInfoModelList = rllmListModel.luck_act_info;
									// A null list counts as size 0, so no pruning, saving or
									// refresh happens.
									int luckactmodlesize = luckyActInfoModelList == null ? 0 : luckyActInfoModelList.size();
									if(luckyActInfoModelList != null && luckactmodlesize > 0){
										for(int i = 0;i < luckactmodlesize;i ++){
											ResponseLuckyActInfoModel resLAM = luckyActInfoModelList.get(i);
											// Removals go to this copy so the loop over curData is
											// not disturbed.
											List<GPMPrimeGoodsInfo> data = new ArrayList<GPMPrimeGoodsInfo>();
											List<GPMPrimeGoodsInfo> curData = resLAM.data;
											// An activity with null or empty data keeps it
											// unchanged.
											if(curData != null && curData.size() > 0){
												data.addAll(curData);
												int datasize = curData.size();
												for(int p = 0;p < datasize;p++){
													GPMPrimeGoodsInfo gpgiGoodsInfo = curData.get(p);
													List<GPMGoodsDetail> detail = gpgiGoodsInfo.detail;
													int detailsize = 0;
													if(detail == null){
														detailsize = 0;
													}else{
														detailsize = detail.size();
													}
													for(int q = 0;q < detailsize;q++){
														GPMGoodsDetail idsDetail = detail.get(q);
														// Example: goods A lists items 5 and 7, and listLLL
														// holds only 5, so A is removed; goods with no
														// detail are kept.
														if(!ActiveDataController.listLLL.containsKey(idsDetail.sItemId)){
															Logger.e("PandoraManager","PandoraManager::setPropList is " + gpgiGoodsInfo.sGoodsName);
															// A second missing item of the same goods calls
															// remove again, which just returns false.
															data.remove(gpgiGoodsInfo);
														}

													}
												}
												resLAM.data = data;
											}
										}
										// Reached only when at least one lucky activity exists.
										// The cast holds because ActiveManagerInner creates only
										// AmsAgent.
										ActiveDataController.getInstance().setPlayerOnlineMsgInfoToFile();
										ActiveBaseAgent agent = ActiveManagerInner.getAgent();
										if(agent != null){
											((AmsAgent)agent).dialog.setData();
										}
									}
								}
							}
							// The duration is logged only on the final call.
							Logger.e("PandoraManager","PandoraManager::SetPropList time is " + (System.currentTimeMillis() - t1));

						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Posts a report and closes the agent's list dialog.
	 */
	public static void closeActiveDialog(int dialog_flag) {

		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ActiveBaseAgent agent = ActiveManagerInner.getAgent();
					if(agent != null){
						LogReportUtil.instance().sendSdkReport("PandoraManager::closeActiveDialog", "1","0");
						Logger.e("PandoraManager","PandoraManager::closeActviteListDialog");
						agent.closeActviteListDialog();
					}
				}
			});
		}
	}

	/**
	 * Same close as closeActiveDialog, without the report or log.
	 */
	public static void closeAllDialog(){
		if(mContext != null){
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ActiveBaseAgent agent = ActiveManagerInner.getAgent();
					if(agent != null){
						agent.closeActviteListDialog();
					}
				}
			});
		}
	}
	
	/**
	 * Ends the session but keeps the agent and mContext, so a new setParameters can log in without
	 * init. The steps clear the flags, send the close icon-state command to the native layer,
	 * empty the prop cache, destroy DataAllRequest, close the dialog and unregister logout
	 * handling.
	 */
	public static void logout(){
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable(){

				@Override
				public void run() {

					if(ActiveDataController.getInstance().showDialogFlag != null)
					{
						ActiveDataController.getInstance().showDialogFlag.clear();
					}	

					String cmd = "{\"content\":\"close\",\"type\":\"iconstate\"}";
					PandoraJNINetWork.setPandoraCallBack(cmd);					
					ActiveDataController.listLLL.clear();
					
					DataAllRequest.getInstance().onDestroy();

					ActiveBaseAgent agent = ActiveManagerInner.getAgent();
					if(agent != null){
						agent.closeActviteListDialog();
						((AmsAgent)agent).unregisterLogout(mContext);
					}
				}
				
			});
		}
	}
	/**
	 * The agent is destroyed directly, then ActiveManagerInner.destroy closes the socket and
	 * dialog helper, and ActiveManagerInner.exit clears the agent. Nulling mContext makes later
	 * posted calls no-ops until init. The finally block shuts down LogReportUtil even when a step
	 * throws.
	 */
	public static void exit() {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ActiveBaseAgent agent = ActiveManagerInner.getAgent();
					try {
						Logger.e("PandoraManager","exit");
						LogReportUtil.instance().sendSdkReport("PandoraManager::exit", "1","0");
						if(agent != null){
							agent.destroy();
						}
						ActiveManagerInner.destroy();
						ActiveManagerInner.exit();
						mContext = null;
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
						LogReportUtil.instance().exceptionReprot(e);
					}finally{
						LogReportUtil.instance().onDestory();
					}
				}
			});
		}
	}

	/**
	 * Runs on the calling thread rather than posting. ActiveManagerInner.destroy keeps the agent
	 * reference, so the getAgent below still returns it for the close and unregister. Unlike exit,
	 * mContext is kept.
	 */
	public static void callGC() {
		try {
			LogReportUtil.instance().sendSdkReport("PandoraManager::callGC", "1","0");
			ActiveManagerInner.destroy();

			String cmd = "{\"content\":\"close\",\"type\":\"iconstate\"}";
			PandoraJNINetWork.setPandoraCallBack(cmd);
			if(ActiveDataController.getInstance().showDialogFlag != null)
			{
				ActiveDataController.getInstance().showDialogFlag.clear();
			}
			ActiveDataController.listLLL.clear();
			
			ActiveDataController.getInstance().onDestroy();
			
			ActiveBaseAgent agent = ActiveManagerInner.getAgent();
			if(agent != null){
				agent.closeActviteListDialog();
				((AmsAgent)agent).unregisterLogout(mContext);
			}

			System.gc();
			
			System.gc();
			
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}

	}

	public static Context getActivityContext() {
		return mContext;
	}

	/**
	 * Requires init first, since mContext is dereferenced.
	 */
	public static Context getApplicationContext() {
		return mContext.getApplicationContext();
	}

	/**
	 * The first call needs a non-null mContext; after that the cached handler is returned, even
	 * after exit.
	 */
	public static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(mContext.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Overwrites the login keys and adds a fixed source "sdk", the OS release and the device model
	 * from Build, plus SDKVERSION.
	 */
	private static void saveUserCookie(String app_id, String open_id,String access_token, String acctype, String area_id,String spartition, String platid, String roleid,String pay_token,String rolename,String pay_zone) {
		userInfor.put("accesstoken", access_token);
		userInfor.put("openid", open_id);
		userInfor.put("appid", app_id);
		userInfor.put("acctype", acctype);
		userInfor.put("areaid", area_id);
		userInfor.put("partition", spartition);
		userInfor.put("platid", platid);
		userInfor.put("source", "sdk");
		userInfor.put("roleid", roleid);
		userInfor.put("pay_token", pay_token);
		userInfor.put("rolename", rolename);
		userInfor.put("os", android.os.Build.VERSION.RELEASE);
		userInfor.put("hardware", android.os.Build.MODEL);
		userInfor.put("sdkversion", SDKVERSION);
		userInfor.put("pay_zone", pay_zone);
	}

}
