/*
 * Holds a report reply with the same public String fields as ResponseSdkLogReport: return codes,
 * error message, body and signature.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class ResponseStaticReport implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String err_msg;

	public String ret;
	public String resp;
	public String md5val;

}
