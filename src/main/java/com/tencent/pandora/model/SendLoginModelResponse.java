/*
 * Holds the reply to a login send: a return code and a message, both public Strings.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class SendLoginModelResponse implements Serializable{
	private static final long serialVersionUID = -5797595078715581369L;
	
	public String ret;
	public String msg;
}
