/*
 * Carries the fields of a push lucky-callback request as public Strings plus a KV extension list,
 * all set directly and null until assigned.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class RequestPushLuckyCallBackReqModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String openid;
    public String appid;
    public String plat;
    public String areaid;
    public String partition;
    public String roleid;
    public String info_id;
    public String push_flag;
    public List<KV> extend;
}
