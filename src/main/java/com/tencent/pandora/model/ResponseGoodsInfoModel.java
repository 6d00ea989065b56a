/*
 * Describes one goods item in a response: its id, count, name, current and shown numbers, and
 * either a picture URL or raw picture bytes. The String fields that have accessors start as empty
 * strings instead of null. good_pic_url and goodname start null, have no accessors and are read
 * directly.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class ResponseGoodsInfoModel implements Serializable {

	private static final long serialVersionUID = -1328708248140334075L;
	public String goodsid = "";
	public String goodcount = "";
	/**
	 * Stored by reference. setGoodsPic keeps the caller's array and getGoodsPic hands back that
	 * same array, so a change made through either one shows in both.
	 */
	public byte[] goodsPic;
	public String good_pic_url;
	public String goodsCurrentNum = "";
	public String goodsName = "";
	public String showNum = "";
	public String goodname;
	public ResponseGoodsInfoModel(){
		
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getGoodcount() {
		return goodcount;
	}
	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}
	public byte[] getGoodsPic() {
		return goodsPic;
	}
	public void setGoodsPic(byte[] goodsPic) {
		this.goodsPic = goodsPic;
	}
	public String getGoodsCurrentNum() {
		return goodsCurrentNum;
	}
	public void setGoodsCurrentNum(String goodsCurrentNum) {
		this.goodsCurrentNum = goodsCurrentNum;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getShowNum() {
		return showNum;
	}
	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}
}
