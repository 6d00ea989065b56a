/*
 * Serializable request for the activity list, filled in by the no-argument constructor when it is
 * created. Account, zone and role values come from the shared PandoraJNINetWork.userInfor lookup.
 * Device and network values come from CommonUtil using PandoraJNINetWork.mContext, and several
 * fields get fixed strings. Values are copied only once, so a request built before login data is
 * stored keeps whatever userInfor held at that moment. trigger_type, act_status, extend,
 * channelid, infoid and sdk_extend stay null until the caller sets them through the public fields
 * or setters.
 */
package com.tencent.pandora.model;

import android.content.Context;

import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.tool.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestClientGetActListReqModel implements Serializable {

	private static final long serialVersionUID = 2177278896205171919L;

	/**
	 * 0 游戏登陆，1 金币不足， 2定时请求
	 */
	public String trigger_type;
	
	/* 设备号 */
	public String device_id;

	/* 设备类型 2Android, 3IOS */
	public String device_type;

	/* imei */
	public String imei;

	/* 网络类型 */
	public String net_type;

	/* imsi */
	public String imsi;

	/* ip */
	public String client_ip;

	public String open_id;

	public String gid;

	/* app_id,应用的id，如果是微信，则是微信开发平台分配的appid */
	public String app_id;

	public String g_tk; // 1842395457

	public String sarea; // 大区ID

	public String splatid;

	public String spartition;

	public String sroleid;

	public String access_token;

	public String acctype;

	public String uin;

	public String skey;

	public String p_uin;

	public String p_skey;

	public String pt4_token;

	public String md5val;

	public String gameappversion;

	/**
	 * Per-activity info_id/md5_val pairs; null until setAct_status or a direct assignment.
	 */
	public ArrayList<ActStatus> act_status;

	public List<KV> extend;
	
	public ArrayList<String> channelid; // 拉取渠道活动时需要加的字段，不要则不传

	public ArrayList<String> infoid; // 拉取指定活动时需要加的字段，不要则不传

	public String sdk_extend; // 非必填字段，SDK扩展字段。

	/**
	 * Returns the list this request holds, not a copy, so changes made through it alter the
	 * request.
	 */
	public ArrayList<String> getChannelid() {
		return channelid;
	}

	public void setChannelid(ArrayList<String> channelid) {
		this.channelid = channelid;
	}

	public ArrayList<String> getInfoid() {
		return infoid;
	}

	public void setInfoid(ArrayList<String> infoid) {
		this.infoid = infoid;
	}

	public String getSdk_extend() {
		return sdk_extend;
	}

	public void setSdk_extend(String sdk_extend) {
		this.sdk_extend = sdk_extend;
	}

	public ArrayList<ActStatus> getAct_status() {
		return act_status;
	}

	public void setAct_status(ArrayList<ActStatus> act_status) {
		this.act_status = act_status;
	}

	public List<KV> getExtend() {
		return extend;
	}

	public void setExtend(List<KV> extend) {
		this.extend = extend;
	}

	/**
	 * PandoraJNINetWork.userInfor must be set up before construction, because every get on it runs
	 * here. Each key string must match the one used when userInfor was filled, or the field
	 * receives whatever userInfor returns for a missing key.
	 */
	public RequestClientGetActListReqModel() {
		Context context = PandoraJNINetWork.mContext;
		open_id = PandoraJNINetWork.userInfor.get("openid");
		// gid is the literal string "gid", not an id looked up from userInfor.
		gid = "gid";
		app_id = PandoraJNINetWork.userInfor.get("appid");
		// Fixed value, not derived from the user's session.
		g_tk = "1842395457";
		sarea = PandoraJNINetWork.userInfor.get("areaid");
		splatid = PandoraJNINetWork.userInfor.get("platid");
		spartition =PandoraJNINetWork.userInfor.get("partition");
		sroleid = PandoraJNINetWork.userInfor.get("roleid");
		access_token = PandoraJNINetWork.userInfor.get("accesstoken");
		acctype = PandoraJNINetWork.userInfor.get("acctype");
		// uin through md5val start as empty strings rather than null, so each is present but blank
		// unless a setter fills it.
		uin = "";
		skey = "";
		p_uin = "";
		p_skey = "";
		pt4_token = "";
		md5val = "";
		gameappversion = PandoraJNINetWork.userInfor.get("gameappversion");

		// Device and network fields come from CommonUtil calls on the context read from
		// PandoraJNINetWork.mContext at the top of the constructor.
		device_id = CommonUtil.getDeviceID(context);
		// String.valueOf on the literal just yields "2", the Android code named in the device_type
		// comment.
		device_type = String.valueOf("2");
		imei = CommonUtil.getIMEI(context);
		// String.valueOf turns whatever getNetType returns into its text form.
		net_type = String.valueOf(CommonUtil.getNetType(context));
		imsi = CommonUtil.getImsi(context);
		client_ip = CommonUtil.getClientIp(context);
	}

	public String getMd5val() {
		return md5val;
	}

	public void setMd5val(String md5val) {
		this.md5val = md5val;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTrigger_type() {
		return trigger_type;
	}

	public void setTrigger_type(String trigger_type) {
		this.trigger_type = trigger_type;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getNet_type() {
		return net_type;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getClient_ip() {
		return client_ip;
	}

	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getG_tk() {
		return g_tk;
	}

	public void setG_tk(String g_tk) {
		this.g_tk = g_tk;
	}

	public String getSarea() {
		return sarea;
	}

	public void setSarea(String sarea) {
		this.sarea = sarea;
	}

	public String getSplatid() {
		return splatid;
	}

	public void setSplatid(String splatid) {
		this.splatid = splatid;
	}

	public String getSpartition() {
		return spartition;
	}

	public void setSpartition(String spartition) {
		this.spartition = spartition;
	}

	public String getSroleid() {
		return sroleid;
	}

	public void setSroleid(String sroleid) {
		this.sroleid = sroleid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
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

	public String getGameappversion() {
		return gameappversion;
	}

	public void setGameappversion(String gameappversion) {
		this.gameappversion = gameappversion;
	}

}
