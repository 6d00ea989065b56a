/*
 * Carries one iswhite string that marks a user as white-listed or black-listed.
 */
package com.tencent.pandora.model;

public class HuiDuModel {

	public String iswhite; //0代表黑名单用户，1代表白名单用户。

}
