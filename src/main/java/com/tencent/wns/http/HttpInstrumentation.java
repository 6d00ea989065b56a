/*
 * Entry points that swap standard networking objects for WNS-backed ones: an HTTP client, a javax
 * socket factory and URL connections. Before replacing a connection, openConnection consults
 * BlackWhiteListHelper and then the service status and crash record.
 */
package com.tencent.wns.http;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.http.socket.WnsJavaxSocketFactory;
import com.tencent.wns.util.WnsCrashProtectUtil;

import java.net.URLConnection;

import javax.net.SocketFactory;

import org.apache.http.client.HttpClient;

public class HttpInstrumentation {
	
	/** log tag */
	private static String TAG = "HttpInstrumentation";
	public static URLConnection openConnection(URLConnection oldConn)
	{
		URLConnection lConn = oldConn;
		boolean isThroughWnsConnect = BlackWhiteListHelper.getInstance().isThroughWnsConnect(oldConn.getURL().toString());

		//如果外面判断让走wns，判断下是不是在容错状态（未连接且wns服务崩溃过）
		if(isThroughWnsConnect&&(WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() == WnsService.WnsSDKStatus.Connected.ordinal() || !WnsCrashProtectUtil.isWnsServiceCrash())){
			WnsLog.d(TAG, "start wns connection");
			lConn = new WnsHttpUrlConnection(oldConn.getURL());
		}else{
			if(isThroughWnsConnect){
				WnsLog.d(TAG, " wns step into tolerance");
				// Records through the access collector that the fallback to the original
				// connection happened.
				Statistic st = AccessCollector.getInstance().create();
				st.setValue(11, 800);
				AccessCollector.getInstance().collect(st);
				
			}else{
				WnsLog.d(TAG, "start connection,not in the white list");
			}	
		}
		
		return lConn;
		
	}
	
	public static HttpClient getWnsHttpClient()
	{
		return new WnsHttpClient();
	}
	
	public static SocketFactory getDefault()
	{
		return new WnsJavaxSocketFactory(WnsClientFactory.getThirdPartyWnsService());
	}
	
}
