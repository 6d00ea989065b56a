/*
 * Holds the parameters of a client login request as a serializable bundle of public String fields
 * plus an optional list of KV extension entries. Callers build it with one of the two
 * constructors, which differ in whether extend is set and in the order of the area, role, platform
 * and partition arguments. Values can then be changed through the public fields or the get/set
 * pairs. Nothing here validates values; fields marked required in their comments are only
 * documented as such.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

/** 
 * Description:客户端登录请求参数 
 */
public class RequestClientLoginReqModel implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 7288530792034137254L;
	public String open_id;//必填，平台用户id
	public String gid;//可选，设备唯一标识号，目前已不可用
	public String device_id;//可选，设备唯一标识号
	public String device_type;//必填，设备类型为1（iOS号段）或者2（Android号段）
	public String imei;//可选，设备IMEI 
	public String net_type;//可选，手机网络2G/3G/WIFI
	public String imsi;//可选，手机imsi号
	public String client_ip;//可选，用户手机IP
	public String app_id;//必填, 应用ID
	public String access_token;//必填，用户手机qq或微信token
	public String acctype;//必填，用户登录方式qq或者wx
	/**
	 * The empty-string defaults on these four fields last only until a constructor runs; both
	 * constructors assign all four, so passing null there leaves null, not "".
	 */
	public String sarea = "";//必填,大区ID
	public String sroleid = "";//必填,角色ID
	public String splatid = "";//可选,平台ID,微信填1,ios:2,手Q空,不区分。不填为0
	public String spartition = ""; //可选,平台分区ID
	/**
	 * Only the second constructor sets extend, so after the first one it stays null. Neither
	 * extend nor sroleid has a getter or setter, so they are read and written through the public
	 * field.
	 */
	public List<KV> extend = null;//扩展字段
	
	/**
	 * Copies each argument into the field of the same name. The last four arguments come in the
	 * order sarea, splatid, spartition, sroleid, so the role ID is the final parameter here.
	 */
	public RequestClientLoginReqModel(String open_id, String gid,
			String device_id, String device_type, String imei,
			String net_type, String imsi, String client_ip, String app_id,
			String access_token, String acctype,String sarea,String splatid,String spartition,
			String sroleid) {
		super();
		this.open_id = open_id;
		this.gid = gid;
		this.device_id = device_id;
		this.device_type = device_type;
		this.imei = imei;
		this.net_type = net_type;
		this.imsi = imsi;
		this.client_ip = client_ip;
		this.app_id = app_id;
		this.access_token = access_token;
		this.acctype = acctype;
		this.sarea=sarea;
		this.splatid=splatid;
		this.spartition=spartition;
		this.sroleid=sroleid;
	}
	
	/**
	 * Copies like the other constructor and also stores extend, but after acctype the order is
	 * sarea, sroleid, splatid, spartition. All of these are Strings, so arguments written for one
	 * constructor and passed unchanged to the other land in the wrong fields with no compile
	 * error.
	 */
	public RequestClientLoginReqModel(String open_id, String gid,
			String device_id, String device_type, String imei,
			String net_type, String imsi, String client_ip, String app_id,
			String access_token, String acctype,String sarea,
			String sroleid,String splatid,String spartition,List<KV> extend) {
		super();
		this.open_id = open_id;
		this.gid = gid;
		this.device_id = device_id;
		this.device_type = device_type;
		this.imei = imei;
		this.net_type = net_type;
		this.imsi = imsi;
		this.client_ip = client_ip;
		this.app_id = app_id;
		this.access_token = access_token;
		this.acctype = acctype;
		this.sarea=sarea;
		this.sroleid=sroleid;
		this.splatid=splatid;
		this.spartition=spartition;
		this.extend = extend ;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
