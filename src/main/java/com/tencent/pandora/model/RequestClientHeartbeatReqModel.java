/*
 * Serializable heartbeat request carrying user, device, app and zone identifiers, plus optional
 * extend pairs. Identity fields are private with accessors. The zone fields and extend are public
 * and are set only by the longer constructor or by direct assignment.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class RequestClientHeartbeatReqModel implements Serializable {

	private static final long serialVersionUID = -229818654188614634L;

	private String open_id;

	private String device_id;

	/**
	 * Numeric here, unlike the String gid of the activity-list request.
	 */
	private long gid;

	private String app_id;

	public String sarea;
	public String splatid;
	public String spartition;
	
	public List<KV> extend;
	/**
	 * Leaves sarea, splatid, spartition and extend null.
	 */
	public RequestClientHeartbeatReqModel(String open_id, String device_id,
			long gid, String app_id) {
		super();
		this.open_id = open_id;
		this.device_id = device_id;
		this.gid = gid;
		this.app_id = app_id;
	}
	
	/**
	 * Sets the same four fields as the short constructor, plus the three zone strings and the
	 * extend list.
	 */
	public RequestClientHeartbeatReqModel(String open_id, String device_id,
			long gid, String app_id ,String sarea,
			String splatid,
			String spartition,
			List<KV> extend) {
		super();
		this.open_id = open_id;
		this.device_id = device_id;
		this.gid = gid;
		this.app_id = app_id;
		this.sarea = sarea;
		this.splatid = splatid ;
		this.spartition = spartition;
		this.extend = extend;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

}
