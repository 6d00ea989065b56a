/*
 * Base for login authorizers: subclasses implement the asynchronous auth entry, while the shared
 * helpers derive a numeric id from a string and occasionally upload a login-failure trace.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.login.inte.WnsLoginService;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.service.upload.WnsTraceUpload;

import java.util.Random;

public abstract class AuthHelper {
	public static final String TAG = "AuthHelper";
	private Random rm = new Random(System.currentTimeMillis());

	/**
	 * 生成标识码
	 * 
	 * @param code
	 */
	public static long generateCodeId(String code) {
		// A hash of -150 becomes 150 and then 20150, while 50000 stays as is; a null code gives
		// 20000.
		int h = Math.abs(code == null ? 0 : code.hashCode());
		if (h < 20000) {
			h += 20000;
		}
		return h;
	}

	/**
	 * 授权。
	 * @param cb 授权回调
	 * @return 0表示调用成功，-1表示调用失败
	 */
	public abstract int auth(final IWnsCallback.WnsLoginCallback cb, WnsLoginService.IBizFunction bizFunc);
	
	/**
	 * 上传登录失败日志
	 * 
	 * @param uin
	 */
	protected void uploadFailLog(long uin) {
		// Only about one call in 100000 passes this sampling check and sends the upload.
		if (rm.nextInt(100000) != 0) {
			return;
		}
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
		String ip = (String) ConfigManager.getInstance().getSetting().getObject("ReportLogServer", "203.0.113.10");
		String serverUrl = "http://" + ip + ":80";
		String tags = "wns-login-fail";
		WnsTraceUpload.send(uin, serverUrl, null, startTime, endTime, 0, "",
				"", 0, tags, 0, "", null);
	}
}
