/*
 * Pairs a flag with a goods id, both set by the constructor.
 */
package com.tencent.pandora.model;

public class PushMessage {
	public String flag;
	public String iGoodsId;

	public PushMessage(String flag, String iGoodsId) {
		this.flag = flag;
		this.iGoodsId = iGoodsId;
	}
}
