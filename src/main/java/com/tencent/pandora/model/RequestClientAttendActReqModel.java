/*
 * Serializable request for taking part in an activity. It gathers activity and service ids,
 * account and game-zone identity, login and pay tokens, gift-code fields and the lottery style
 * into private fields. A caller can pass all 28 values to the full constructor, or build an empty
 * instance and fill it through setters. The public extend list is assigned directly in both cases.
 * Several fields have two accessor pairs with different spellings, and both pairs read and write
 * the same field.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class RequestClientAttendActReqModel implements Serializable {

	private static final long serialVersionUID = -3006550332581494529L;

	/**
	 * Extra key/value pairs. Neither constructor sets this, so it stays null until a caller
	 * assigns it.
	 */
	public List<KV> extend;

	private String ameVersion;

	private String sServiceType; // 活动唯一标示,否为进入列表

	private String iActivityId; // 活动id

	private String sServiceDepartment; // 服务的appkey

	private String appid;

	private String openid;

	private String access_token;

	private String acctype;

	private String uin;

	private String skey;

	private String p_uin;

	private String p_skey;

	private String pt4_token;

	private String IED_LOG_INFO2;

	private String iFlowId;

	private String g_tk;

	private String sArea;

	private String sPlatId;

	private String sPartition;

	private String sRoleId;

	private String pay_zone;

	private String pay_token;

	private String gameAppVersion;

	/** 以下为礼品码领取增加参数 */

	private String sCDkey; // 礼品码活动用的cd-key
	private String sVerifyCode; // 礼品码活动用的验证码
	private String sUserIP; // 客户端的外网ip
	
	/*
	 * 用户操作区别参数
	 * 每日免费抽奖*			daily//0
		自费抽奖**			pay//1
		免费抽奖**			free//2*/
	private String act_style;

	/*
	 * 用户抽奖时的流水号，接受回调时，返回 如果没有接受回调，这个字段为空字符串。
	 */
	private String pay_lottery_serial;

	/**
	 * Copies each argument into the field with the same role. All 28 parameters are Strings, so
	 * the compiler cannot catch two swapped arguments: passing openid in the appid slot compiles
	 * and quietly stores the wrong value. The iED_LOG_INFO2 parameter is stored in IED_LOG_INFO2.
	 */
	public RequestClientAttendActReqModel(String ameVersion,
			String sServiceType, String iActivityId,
			String sServiceDepartment, String appid, String openid,
			String access_token, String acctype, String uin, String skey,
			String p_uin, String p_skey, String pt4_token,
			String iED_LOG_INFO2, String iFlowId, String g_tk, String sArea,
			String sPlatId, String sPartition, String sRoleId,
			String pay_zone, String pay_token, String gameAppVersion,
			String sCDkey, String sVerifyCode, String sUserIP,
			String act_style, String pay_lottery_serial) {
		this.ameVersion = ameVersion;
		this.sServiceType = sServiceType;
		this.iActivityId = iActivityId;
		this.sServiceDepartment = sServiceDepartment;
		this.appid = appid;
		this.openid = openid;
		this.access_token = access_token;
		this.acctype = acctype;
		this.uin = uin;
		this.skey = skey;
		this.p_uin = p_uin;
		this.p_skey = p_skey;
		this.pt4_token = pt4_token;
		this.IED_LOG_INFO2 = iED_LOG_INFO2;
		this.iFlowId = iFlowId;
		this.g_tk = g_tk;
		this.sArea = sArea;
		this.sPlatId = sPlatId;
		this.sPartition = sPartition;
		this.sRoleId = sRoleId;
		this.pay_zone = pay_zone;
		this.pay_token = pay_token;
		this.gameAppVersion = gameAppVersion;
		this.sCDkey = sCDkey;
		this.sVerifyCode = sVerifyCode;
		this.sUserIP = sUserIP;
		this.act_style = act_style;
		this.pay_lottery_serial = pay_lottery_serial;
	}

	/**
	 * Leaves every field null, extend included, for callers that fill the request through setters.
	 */
	public RequestClientAttendActReqModel() {
		super();
	}

	public String getAmeVersion() {
		return ameVersion;
	}

	public void setAmeVersion(String ameVersion) {
		this.ameVersion = ameVersion;
	}

	/**
	 * Accessor names keep the field's lowercase prefix, so sServiceType is read by
	 * getsServiceType, not getSServiceType.
	 */
	public String getsServiceType() {
		return sServiceType;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getP_uin() {
		return p_uin;
	}

	public void setP_uin(String p_uin) {
		this.p_uin = p_uin;
	}

	public String getP_skey() {
		return p_skey;
	}

	public void setP_skey(String p_skey) {
		this.p_skey = p_skey;
	}

	public String getPt4_token() {
		return pt4_token;
	}

	public void setPt4_token(String pt4_token) {
		this.pt4_token = pt4_token;
	}

	/**
	 * Reads the same field as getGtk/setGtk, so a write through either pair changes what both
	 * return.
	 */
	public String getG_tk() {
		return g_tk;
	}

	public void setG_tk(String g_tk) {
		this.g_tk = g_tk;
	}

	/**
	 * Shares pay_zone with getPayZone/setPayZone further down.
	 */
	public String getPay_zone() {
		return pay_zone;
	}

	public void setPay_zone(String pay_zone) {
		this.pay_zone = pay_zone;
	}

	/**
	 * Shares pay_token with getPayToken/setPayToken further down.
	 */
	public String getPay_token() {
		return pay_token;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public void setsServiceType(String sServiceType) {
		this.sServiceType = sServiceType;
	}

	public String getiActivityId() {
		return iActivityId;
	}

	public void setiActivityId(String iActivityId) {
		this.iActivityId = iActivityId;
	}

	public String getsServiceDepartment() {
		return sServiceDepartment;
	}

	public void setsServiceDepartment(String sServiceDepartment) {
		this.sServiceDepartment = sServiceDepartment;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAcctype() {
		return acctype;
	}

	public void setAcctype(String acctype) {
		this.acctype = acctype;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}
	
	public String getIED_LOG_INFO2() {
		return IED_LOG_INFO2;
	}

	/**
	 * The parameter's lowercase first letter keeps it apart from the field, so the assignment
	 * without this writes the field.
	 */
	public void setIED_LOG_INFO2(String iED_LOG_INFO2) {
		IED_LOG_INFO2 = iED_LOG_INFO2;
	}

	public String getiFlowId() {
		return iFlowId;
	}

	public void setiFlowId(String iFlowId) {
		this.iFlowId = iFlowId;
	}

	/**
	 * Second spelling for g_tk; see getG_tk.
	 */
	public String getGtk() {
		return g_tk;
	}

	public void setGtk(String gtk) {
		g_tk = gtk;
	}

	public String getsArea() {
		return sArea;
	}

	public void setsArea(String sArea) {
		this.sArea = sArea;
	}

	public String getsPlatId() {
		return sPlatId;
	}

	public void setsPlatId(String sPlatId) {
		this.sPlatId = sPlatId;
	}

	public String getsPartition() {
		return sPartition;
	}

	public void setsPartition(String sPartition) {
		this.sPartition = sPartition;
	}

	public String getsRoleId() {
		return sRoleId;
	}

	public void setsRoleId(String sRoleId) {
		this.sRoleId = sRoleId;
	}

	/**
	 * Second accessor pair for pay_zone, the same field as getPay_zone.
	 */
	public String getPayZone() {
		return pay_zone;
	}

	public void setPayZone(String payZone) {
		pay_zone = payZone;
	}

	/**
	 * Second accessor pair for pay_token, the same field as getPay_token.
	 */
	public String getPayToken() {
		return pay_token;
	}

	public void setPayToken(String payToken) {
		pay_token = payToken;
	}

	public String getGameAppVersion() {
		return gameAppVersion;
	}

	public void setGameAppVersion(String gameAppVersion) {
		this.gameAppVersion = gameAppVersion;
	}

	public String getsCDkey() {
		return sCDkey;
	}

	public void setsCDkey(String sCDkey) {
		this.sCDkey = sCDkey;
	}

	public String getsVerifyCode() {
		return sVerifyCode;
	}

	public void setsVerifyCode(String sVerifyCode) {
		this.sVerifyCode = sVerifyCode;
	}

	public String getsUserIP() {
		return sUserIP;
	}

	public void setsUserIP(String sUserIP) {
		this.sUserIP = sUserIP;
	}

	public String getAct_style() {
		return act_style;
	}

	/**
	 * Stores the value without checking it, so a string other than the styles noted at the field
	 * is passed on unchanged.
	 */
	public void setAct_style(String act_style) {
		this.act_style = act_style;
	}

	public String getPay_lottery_serial() {
		return pay_lottery_serial;
	}

	/**
	 * The field's note expects an empty string rather than null when no callback was received, but
	 * the setter itself accepts either.
	 */
	public void setPay_lottery_serial(String pay_lottery_serial) {
		this.pay_lottery_serial = pay_lottery_serial;
	}
}
