/*
 * Carries the parameters of a GPM buy-and-pay request as public String fields plus an optional KV
 * extension list. There are no constructors or accessors beyond the default, so callers set fields
 * directly, and any field left alone is null when the object is serialized.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class RequestGPMBuyPayReqModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String iGoodsId;
	public String iActionId;
	public String _test;
	public String _plug_id;
	public String _cs;
	public String _jsonp;
	public String _retkey;
	public String ru;
	public String pu;
	public String openid;
	public String access_token;
	public String pay_token;
	public String plat;
	public String acctype;
	public String apptype;
	public String gameappid;
	public String areaid;
	public String partition;
	public String roleid;
	public String _output_fmt;
	public String propid;
	public String buynum;//道具购买数量
	public String paytype;
	public String serial;//补偿订单序列号
	public String pay_zone;//是否是支付域名环境
	public String rolename;
	public String gpm_app_id;
	public List<KV> extend;
	public String hu; //GPM分配的互联互通环境
}
