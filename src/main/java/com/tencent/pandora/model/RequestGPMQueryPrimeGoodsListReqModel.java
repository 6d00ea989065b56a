/*
 * Carries the query parameters for listing prime goods as public String fields set directly by
 * callers; numeric values such as page_size and page_num are kept as strings.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class RequestGPMQueryPrimeGoodsListReqModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uin;
	public String zoneid;
	public String zone_type;  //zone_type  为0 时 为roleid，1时为silk中的ADSS ID
	public String plat;
	public String partition;
	public String gameappid;
	public String actionid;
	public String page_size;
	public String roleid;
	public String page_num;
	public String act_descmd5val;
	public String md5val;
	public String _output_fmt;
	
}
