/*
 * Holds three public String switch values, all null until assigned, with no methods.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class SwitchCls implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String all;
	public String feiji;
	public String feiji_android;
}
