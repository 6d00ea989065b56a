/*
 * Serializable init message whose gameAppVersion and gameEnv strings both start empty rather than
 * null.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class PandoraGameInitModel implements Serializable {

    /**
	 * 设置初始化消息
	 */
	private static final long serialVersionUID = 3974170353574109382L;
	
	public String  gameAppVersion = "";//游戏版本号
	
	public String  gameEnv = "";
}
