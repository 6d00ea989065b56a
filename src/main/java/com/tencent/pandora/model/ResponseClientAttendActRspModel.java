/*
 * Holds the server's reply after the user taps to claim a reward, saying whether the claim was
 * accepted. It is a flat, serializable set of fields with flowRet_ and modRet_ prefixes for the
 * flow result and the granted package. It also carries generic return codes, error messages, the
 * goods exchanged and received, and extra key-value data. Only retMsg and flowId are private with
 * accessors. Every other non-constant field is public and is read directly.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点击领取后服务器要返回的用户是否具有领取该奖励资格的返回实体类
 * 
 */
public class ResponseClientAttendActRspModel implements Serializable {

	private static final long serialVersionUID = -7396134605756299209L;
	private String retMsg;
	public String flowRet_iAlertSerial;
	public String flowRet_iRet;
	public String flowRet_sMsg;
	public String flowRet_sLogSerialNum;
	public String modRet_iPackageId;
	public String modRet_iPackageGroupId;
	public String modRet_sPackageRealFlag;
	public String modRet_sPackageCDkey;
	public String modRet_iActivityId;
	public String modRet_iPackageNum;
	public String modRet_sPackageName;
	public String modRet_iRet;
	public String modRet_sMsg;
	public String modRet_bHasSendFailItem;
	public String modRet_dTimeNow;
	public String modRet_iPackageIdCnt;
	public String modRet_sPackageLimitCheckCode;
	public String err_msg;
	private String flowId;
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String ret;
	public String msg;
	public ArrayList<ResponseGoodsInfoModel> exchange_goods;
	public ArrayList<ResponseGoodsInfoModel> get_goods;
	public List<KV> extend;
	public ResponseClientAttendActRspModel(){
		
	}
	public String getRetMsg() {
		return retMsg;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
	public String getFlowId() {
		return flowId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	
}
