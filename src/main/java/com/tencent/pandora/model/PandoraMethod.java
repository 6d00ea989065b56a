/*
 * Names a method by its class, method name and parameter types, which is enough for a reflective
 * lookup.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class PandoraMethod implements Serializable {

	/**
	 * 方法信息
	 */
	private static final long serialVersionUID = 3307020009015053054L;

	public String className;
	
	public String methodName;
	
	public Class<?>[] parameterTypes;
}
