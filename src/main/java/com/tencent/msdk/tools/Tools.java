/*
 * Static helpers that look up a resource ID by reflection on a nested resource class, show a short
 * toast, resolve a host name to one IP address, read a string resource by name, and rewrite Weixin
 * group results into platform error codes. The methods keep no state and do not call one another.
 * The lookup helpers catch their expected failures and return fallback values instead.
 */
package com.tencent.msdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.consts.EPlatform;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Tools {

	public static String WXPAKAGENAME = "com.tencent.mm";

	/**
	 * 通过反射读取R类内部类中的资源ID。
	 * 参数为空时返回0，反射失败时返回-1。
	 * */
	public static int reflectResouce(String RclassName, String para, String filed) {
		int result = -1;
		if (RclassName != null && para != null && filed != null) {
			try {
				//注意内部变量拼接需要添加$符号
				Class<?> cls = Class.forName(RclassName + "$" + para);
				Field layout_ = cls.getField(filed);
				Object obj = cls.newInstance();
				// The field value is read through toString and parsed, so any field whose text is
				// an integer works; a non-numeric value throws NumberFormatException, which the
				// catch turns into -1.
				result = Integer.parseInt(layout_.get(obj).toString());
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
		} else {
			result = 0;
		}
		return result;
	}
	
	public static void toast(Activity act, String txt){
		Toast.makeText(act, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 通过域名获得IP地址
	 * @param domain 域名
	 * @return IP地址
	 */
	public static String getInetAddress(String domain) {
		if(TextUtils.isEmpty(domain))
			return "";
		
		InetAddress[] ipAddress = null;

		try {
			// This may block on a DNS query, so it should not run on the UI thread.
			ipAddress = InetAddress.getAllByName(domain);

			if (ipAddress != null && ipAddress.length > 0) {
				// Only the first resolved address is returned, whatever its address family.
				return ipAddress[0].getHostAddress();
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();

			Logger.d(e.getMessage());
		}

		return "";
	}
	
	/**
	 * 获取字符串资源中配置的值
	 * 
	 * @param ctx	上下文
	 * @param urlKey 字符串资源名
	 * @return 资源值，未找到时为空串
	 */
	public static String getMsdkProperties(Context ctx, String urlKey){
		String url = "";
		if (ctx == null)
			return url;

		if (!TextUtils.isEmpty(urlKey)) {
			try {
				Resources r = ctx.getResources();
				// getIdentifier returns 0 when the app package has no string resource with this
				// name; getString(0) then throws NotFoundException, which is caught below, so an
				// empty string is returned.
				int storyString = r.getIdentifier(urlKey, "string", ctx.getPackageName());
				url = r.getString(storyString);
			} catch (Resources.NotFoundException e) {
				Logger.w("not found msdk url file please update MSDKLibrary project");
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * 处理微信错误码跟平台错误码不同步的问题
	 * */
	public static void handlerWxGroupErrorCode(GroupRet groupRet, boolean isClient){
		// Null results and other platforms are left unchanged.
		if(groupRet != null && groupRet.platform == EPlatform.ePlatform_Weixin.val()){
			// A flag of 0 counts as success, and any leftover error code is cleared.
			if(groupRet.flag == 0){
				groupRet.errorCode = 0;
			}else {
				Logger.d("platform error code:"+groupRet.errorCode);
				// The same Weixin code maps differently by side: for example, -20001 becomes 2009
				// when isClient is true and 2012 otherwise.
				if(isClient){
					switch (groupRet.errorCode) {
					case -30001:
						groupRet.flag = 2013;
						groupRet.errorCode = 2013;
						break;
					case -20003:
						groupRet.flag = 2011;
						groupRet.errorCode = 2011;
						break;
					case -20002:
						groupRet.flag = 2012;
						groupRet.errorCode = 2012;
						break;
					case -20001:
						groupRet.flag = 2009;
						groupRet.errorCode = 2009;
						break;
					case -10010:
						groupRet.flag = 2015;
						groupRet.errorCode = 2015;
						break;
					case -10008:
						groupRet.flag = 2014;
						groupRet.errorCode = 2014;
						break;
					case -2:
						groupRet.flag = 2002;
						groupRet.errorCode = 2002;
						break;

					default:
						// Unmapped codes are copied into flag, so flag and errorCode end equal.
						groupRet.flag = groupRet.errorCode;
						break;
					}
					
				}else {
					switch (groupRet.errorCode) {
					case -20001:
						groupRet.flag = 2012;
						groupRet.errorCode = 2012;
						break;
					case -10007:
						groupRet.flag = 2013;
						groupRet.errorCode = 2013;
						break;
					case -10002:
						groupRet.flag = 2010;
						groupRet.errorCode = 2010;
						break;
					default:
						groupRet.flag = groupRet.errorCode;
						break;
					}
				}
				Logger.d("msdk platform error code:"+groupRet.errorCode);
			}		
		}
	}

}
