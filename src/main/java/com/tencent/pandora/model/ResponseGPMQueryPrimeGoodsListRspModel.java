/*
 * Holds the reply to a query for a list of featured goods. The goods themselves are in data,
 * alongside their description, display flag, validity, timestamps, picture and description
 * checksums, and the recommendation, flow and activity ids. All fields are public, start null and
 * are read directly.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGPMQueryPrimeGoodsListRspModel implements Serializable {

	
	private static final long serialVersionUID = 1L;
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String ret;
	public String msg;
	public ArrayList<GPMPrimeGoodsInfo> data;
	public String sGoodsDesc;
	public String showflag;
	public String dtValidDate;
	public String isLucky;
	public String serverTime;
	public String pic_url;
	public String md5val;
	public String act_desc;
	public String begintimestamp;
	public String endtimestamp;
	public String recommend_id;
	public String flow_id;
	public String picmd5val;
	public String act_id;
	public String from_cache;
	public String act_descmd5val;
	
	
	public ResponseGPMQueryPrimeGoodsListRspModel(){
		
	}

}
