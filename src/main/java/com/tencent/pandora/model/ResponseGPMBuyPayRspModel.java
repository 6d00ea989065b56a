/*
 * Holds the server's reply to a purchase request. It carries return codes and messages, payment
 * details such as the pay URL, offer id, price and token, the linked activity and flow ids, and
 * extra key-value data. All fields are public and start null.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class ResponseGPMBuyPayRspModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String ret;
	public String msg;
	public String err_msg;
	public String payUrl;
	public String offerId;
	public String payPrice;
	public String act_amount;
	public String event_id;
	public List<KV> extend;
	public String token;
	public String sandbox;
	public String amsActId;
	public String amsFlowId;
	public String pf;
	public String serial;
	public String serverTime;
	public String urlParams;
	public ResponseGPMBuyPayRspModel(){
		
	}
}
