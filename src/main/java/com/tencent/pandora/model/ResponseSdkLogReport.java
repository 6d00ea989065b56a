/*
 * Holds the reply to an SDK log report: return codes, an error message, a response body and a data
 * signature, all as public Strings.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class ResponseSdkLogReport implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String iPdrLibRet;
	public String iPdrLibMsg;
	public String err_msg;

	public String ret;
	public String resp;
	public String md5val;

}
