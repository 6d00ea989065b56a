/*
 * Holds the reply to a login query: a numeric return flag, an error message and a raw string body.
 * The only constructor takes all three values, so there is no no-argument constructor. Each field
 * can still be changed later through its setter.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

/**
 * 来自查询登陆接口的返回实体类
 * 
 */
public class ResponseClientLoginModel implements Serializable {

	private static final long serialVersionUID = -6016625374317286320L;

	private long ret; //查询登陆的返回标志
	private String err_msg; //错误信息
	private String resp; //string类型返回字段

	public ResponseClientLoginModel(long ret, String err_msg, String resp) {
		super();
		this.ret = ret;
		this.err_msg = err_msg;
		this.resp = resp;
	}

	public long getRet() {
		return ret;
	}

	public void setRet(long ret) {
		this.ret = ret;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public String getResp() {
		return resp;
	}

	public void setResp(String resp) {
		this.resp = resp;
	}

}
