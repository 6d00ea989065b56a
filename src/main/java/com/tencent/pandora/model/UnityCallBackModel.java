/*
 * Carries a callback message made of a String type and an int content, with public fields and no
 * methods.
 */
package com.tencent.pandora.model;

public class UnityCallBackModel {
	//登录状态返回接口
	public String type;
	public int content;
}
