/*
 * Serializable login-state message. flag tells login from logout and starts empty, while the
 * identity, token, zone and role strings stay null until they are assigned.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

//登录态
public class PandoraGameLoginModel implements Serializable {

    /**
	 * 设置token消息
	 */
	private static final long serialVersionUID = -4894391926521548732L;

	public String flag = ""; //login or logout
	
	public String openId;
	
	public String payToken;
	
	public String accessToken;

	public String appId;

	public String acctype;

	public String areaId;
	
	public String partitionId;
	
	public String roleId;
	
	public String payZoneId;
	
	public String platId;
	
	public String roleName;
	
	public String gameEnv;
}
