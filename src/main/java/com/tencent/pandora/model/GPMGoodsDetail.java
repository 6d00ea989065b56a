/*
 * Serializable record of one item inside a package, with every value, including the count, kept as
 * a String.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class GPMGoodsDetail  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sItemId;//	道具ID
	public String sGoodsName;//	道具名字
	public String sGoodsPic;//	道具的图片url
	public String iPacketNum;//	道具数量
	public String picmd5val;//图片校验值

	/**
	 * Prints all five fields, and GPMPrimeGoodsInfo.toString relies on it when it prints its
	 * detail list.
	 */
	@Override
	public String toString() {
		return "GPMGoodsDetail [sItemId=" + sItemId + ", sGoodsName="
				+ sGoodsName + ", sGoodsPic=" + sGoodsPic + ", iPacketNum="
				+ iPacketNum + ", picmd5val=" + picmd5val + "]";
	}
}
