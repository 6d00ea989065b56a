/*
 * Builds request models from the shared PandoraManager.userInfor map, serializes them with
 * fastjson and hands the JSON string to native PandoraJNINetWork calls for the activity list,
 * login, item purchase and lucky-draw callback. A lazily created singleton holds the Android
 * context set by init, which sendLoginData needs for device identifiers. onDestroy clears the
 * static reference, so the next getInstance builds a fresh object that needs init again. userInfor
 * must be filled before these calls; only getActListFromNetwork checks it for null, and elsewhere
 * a missing map throws inside a try and is caught.
 */
package com.tencent.pandora.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.model.RequestClientGetActListReqModel;
import com.tencent.pandora.model.RequestClientLoginReqModel;
import com.tencent.pandora.model.RequestGPMBuyPayReqModel;
import com.tencent.pandora.model.RequestPushLuckyCallBackReqModel;
import com.tencent.pandora.model.RequestSdkLogReport;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.tool.ActStateConfig;
import com.tencent.pandora.tool.CommonUtil;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.RealTimeLogReport;

/**
 * 数据中心
 * 数据请求，处理相关操作
 */

public class DataAllRequest {

	public Context mContext;
    /**
     * Name of the item last passed to GPM_PAY, assigned before the request is built, so it holds
     * that name even if the purchase request then fails.
     */
    public String currentGood ;
	public static DataAllRequest instance;

	/**
	 * One model object reused by every GPM_PAY call; each field GPM_PAY assigns is overwritten on
	 * every call, so those values never carry over from an earlier purchase.
	 */
	private RequestGPMBuyPayReqModel requestGPMBuyPayReqModel = new RequestGPMBuyPayReqModel();

	/**
	 * 获取单例
	 * @return
	 */
	public static DataAllRequest getInstance() {
		// Created on first use and checked without locking; after onDestroy nulls it, the next
		// call creates a new object whose mContext is null until init runs.
		if (instance == null)
			instance = new DataAllRequest();
		return instance;
	}

	/**
	 * 初始化条件
	 * @param context
	 */
	public void init(Context context) {
		this.mContext = context;
	}

	/**
	 * 释放对象
	 */
	public void onDestroy() {
		instance = null;
	}

	public void getActListFromNetwork() {
		// With no user map nothing is sent and the call returns silently; the scene is always the
		// polling constant ActGet_LUNXUN.
		if (PandoraManager.userInfor != null)
			getActList(PandoraManager.userInfor.get("appid"), PandoraManager.userInfor.get("openid"), PandoraManager.userInfor.get("accesstoken"), PandoraManager.userInfor.get("acctype"), PandoraManager.userInfor.get("areaid"), PandoraManager.userInfor.get("partition")
					, PandoraManager.userInfor.get("iNewsType"), ActStateConfig.ActGet_LUNXUN, PandoraManager.userInfor.get("gameappversion"), PandoraManager.userInfor.get("platid"), PandoraManager.userInfor.get("roleid"));
	}

	/**
	 * 获取活动列表
	 * @param app_id
	 * @param open_id
	 * @param access_token
	 * @param acctype
	 * @param area_id
	 * @param spartition
	 * @param iNewsType
	 * @param scene_id
	 */
	private void getActList(String app_id, String open_id, String access_token, String acctype, String area_id, String spartition, String
			iNewsType, long scene_id, String gameAppVersion, String platid, String roleid) {
		try {
			RequestClientGetActListReqModel requestClientGetActListReqModel = new RequestClientGetActListReqModel();
			// trigger_type carries scene_id as a decimal string, e.g. a scene id of 3 becomes "3".
			requestClientGetActListReqModel.trigger_type = String.valueOf(scene_id);
			String tt = JSON.toJSONString(requestClientGetActListReqModel);
			PandoraJNINetWork.getActList(tt);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are turned into an SDK log report string that is only written to the local
			// log here.
			String data = JSON.toJSONString(new RequestSdkLogReport("2", "2", "-1", RealTimeLogReport.formEx(e)));
			Logger.e("sendSDKLogReport","sendSDKLogReport--" + data);
		}
	}

	/**
	 * 登陆数据
	 */
	public void sendLoginData() {
		try {
			// Device id, IMEI, IMSI and client IP are read through mContext, so init must have
			// been called first.
			RequestClientLoginReqModel mClientLoginModel = new RequestClientLoginReqModel(PandoraManager.userInfor.get("openid"), "1842395457", CommonUtil.getDeviceID(mContext), String.valueOf("2"), CommonUtil.getIMEI(mContext), String.valueOf("10"), CommonUtil.getImsi(mContext), CommonUtil.getClientIp(mContext), PandoraManager.userInfor.get("appid"), PandoraManager.userInfor.get("accesstoken")
					, PandoraManager.userInfor.get("acctype"), PandoraManager.userInfor.get("areaid"), PandoraManager.userInfor.get("platid"), PandoraManager.userInfor.get("partition"), PandoraManager.userInfor.get("roleid"));
			String data = JSON.toJSONString(mClientLoginModel);
			PandoraJNINetWork.sendLoginData(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void attendAct() {
	}

	public void attendActAll() {
	}

	/**
	 * 购买gpm道具
	 */
	public void GPM_PAY(String goodsId, String goodName,String actionId, String type) {
		try {
			currentGood = goodName;
			// Only acctype "qq" (matched after trimming, so " qq" also matches) sends the user's
			// pay_token; every other type sends an empty token. A null acctype throws here and is
			// reported in the catch block.
			if ("qq".equals(PandoraManager.userInfor.get("acctype").trim()))
				requestGPMBuyPayReqModel.pay_token = PandoraManager.userInfor.get("pay_token");
			else
				requestGPMBuyPayReqModel.pay_token = "";
			// Config.PAY_TYPE chooses paytype "2" with an empty pay_zone; otherwise paytype "1"
			// with the user's own pay_zone.
			if (Config.PAY_TYPE) {
				requestGPMBuyPayReqModel.paytype = "2";
				requestGPMBuyPayReqModel.pay_zone = "";
			} else {
				requestGPMBuyPayReqModel.paytype = "1";
				requestGPMBuyPayReqModel.pay_zone = PandoraManager.userInfor.get("pay_zone");
			}
			requestGPMBuyPayReqModel.ru = type;
			requestGPMBuyPayReqModel.propid = goodsId;
			// The same goodsId fills both propid and iGoodsId.
			requestGPMBuyPayReqModel.iGoodsId = goodsId;
			requestGPMBuyPayReqModel.iActionId = actionId;
			requestGPMBuyPayReqModel.gpm_app_id = "2005";
			requestGPMBuyPayReqModel.gameappid = PandoraManager.userInfor.get("appid");
			requestGPMBuyPayReqModel._plug_id = "7200";
			requestGPMBuyPayReqModel.acctype = PandoraManager.userInfor.get("acctype");
			requestGPMBuyPayReqModel.openid = PandoraManager.userInfor.get("openid");
			requestGPMBuyPayReqModel.access_token = PandoraManager.userInfor.get("accesstoken");
			requestGPMBuyPayReqModel.plat = "1";
			requestGPMBuyPayReqModel.areaid = PandoraManager.userInfor.get("areaid");
			requestGPMBuyPayReqModel.partition = PandoraManager.userInfor.get("partition");
			requestGPMBuyPayReqModel.roleid = PandoraManager.userInfor.get("roleid");
			requestGPMBuyPayReqModel.rolename = PandoraManager.userInfor.get("rolename");
			requestGPMBuyPayReqModel.buynum = "1";
			requestGPMBuyPayReqModel._test = "1";
			requestGPMBuyPayReqModel.apptype = "2";
			String data = JSON.toJSONString(requestGPMBuyPayReqModel);
			PandoraJNINetWork.GPMPropPay(data);
		} catch (Exception e) {
			// Errors are reported through LogReportUtil rather than rethrown, so the caller gets
			// no sign that the purchase was not sent.
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	/**
	 * 中奖回调
	 *
	 * @param infoId 抽奖信息的id
	 * @param flag   中奖情况
	 */
	public void pushLuckyCallBack(final String infoId, final String flag) {
		try {
			// The request is built inside the task, so userInfor is read when the handler runs it,
			// not when this method is called; infoId and flag are captured as final values.
			TaskInfo PUSH_LUCKY_CALL_BACK = new TaskInfo(2) {
				@Override
				public void run() {
					try {
						RequestPushLuckyCallBackReqModel pushLuckyCallBackReqModel = new RequestPushLuckyCallBackReqModel();
						pushLuckyCallBackReqModel.info_id = infoId;
						pushLuckyCallBackReqModel.push_flag = flag;
						pushLuckyCallBackReqModel.appid = PandoraManager.userInfor.get("appid");
						pushLuckyCallBackReqModel.openid = PandoraManager.userInfor.get("openid");
						pushLuckyCallBackReqModel.plat = "1";
						pushLuckyCallBackReqModel.areaid = PandoraManager.userInfor.get("areaid");
						pushLuckyCallBackReqModel.partition = PandoraManager.userInfor.get("partition");
						pushLuckyCallBackReqModel.roleid = PandoraManager.userInfor.get("roleid");
						String data = JSON.toJSONString(pushLuckyCallBackReqModel);
						PandoraJNINetWork.setGpmCallBack(data);
					} catch (Exception e) {
						e.printStackTrace();
						LogReportUtil.instance().exceptionReprot(e);
					}
				}
			};
			// The dialog flag for infoId is removed at once on the calling thread, before the task
			// runs, so it is gone even if the later send fails.
			ActiveDataController.getInstance().showDialogFlag.remove(infoId);
			BussinessHandler.getInstance().post(PUSH_LUCKY_CALL_BACK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
