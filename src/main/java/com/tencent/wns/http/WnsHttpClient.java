/*
 * Implements HttpClient by choosing a delegate client on each delegating execute call and passing
 * the request to it. A URL accepted by BlackWhiteListHelper.isThroughWnsConnect goes to the client
 * from HttpUtil.createHttpClient, unless the third-party WnsService's last status is not Connected
 * and WnsCrashProtectUtil reports a crash. In that tolerance case, and for every URL that is not
 * accepted, a new DefaultHttpClient is used instead, and the tolerance case also records a
 * statistic through AccessCollector. The chosen client is kept in the httpClient field, which the
 * four delegating execute methods overwrite before use.
 */
package com.tencent.wns.http;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WnsCrashProtectUtil;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class WnsHttpClient implements org.apache.http.client.HttpClient{
	public static String TAG = "WnsHttpClient";
	/**
	 * Delegate picked by the most recent delegating execute call; each of those calls assigns it
	 * before executing, so a client left by an earlier call is not reused.
	 */
	HttpClient httpClient;
	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException,
			ClientProtocolException {
		HttpResponse httpResponse = null;
		 		
	    // The whole request URI string, including path and query, decides whether the request is
	    // routed through the WNS client.
	    if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(request.getURI().toString())) {
	    	// Both conditions must hold to fall back: the int from getWnsLastStatus is compared
	    	// with the ordinal of Connected, so any other status together with a reported crash
	    	// selects DefaultHttpClient.
	    	if(WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected.ordinal()&&WnsCrashProtectUtil.isWnsServiceCrash()){
	            	WnsLog.d(TAG, " wns step into tolerance");
					httpClient = new DefaultHttpClient();
	            	// In this variant the request runs before the statistic is recorded, so an
	            	// IOException from execute skips the statistic; the other three delegating
	            	// variants record it first.
	            	httpResponse = httpClient.execute(request);
					Statistic statistic = AccessCollector.getInstance().create();
					statistic.setValue(11, 800);
					AccessCollector.getInstance().collect(statistic);
					return httpResponse;
	            }		    	
	    	// Reached only when the tolerance branch did not return; the request is executed
	    	// below, in the code shared with the branch for URLs that are not accepted.
	    	httpClient = HttpUtil.createHttpClient();
	        WnsLog.d(TAG, "start wns connection");
		} else {
	        WnsLog.d(TAG, "start connection,not in the white list");
		    httpClient = new DefaultHttpClient();
		}
	    httpResponse = httpClient.execute(request);
		return httpResponse;
	}


	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException {

		 // Same routing as the single-argument variant, but the statistic is collected before the
		 // request is sent, and the context is handed to the delegate unchanged.
		 if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(request.getURI().toString())) {
		    	if(WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected.ordinal()&&WnsCrashProtectUtil.isWnsServiceCrash()){
		            	WnsLog.d(TAG, " wns step into tolerance");
						Statistic statistic = AccessCollector.getInstance().create();
						statistic.setValue(11, 800);
						AccessCollector.getInstance().collect(statistic);
						httpClient =  new DefaultHttpClient();
		            }else{
		            	httpClient = HttpUtil.createHttpClient();
		                WnsLog.d(TAG, "start wns connection");
		            }
				    	

			} else {
				httpClient = new DefaultHttpClient();
		        WnsLog.d(TAG, "start connection,not in the white list");
			}

		return httpClient.execute(request,context);

	}


	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException, ClientProtocolException {

		// Only the target host's URI is checked here, which for HttpHost holds the scheme, host
		// name and port but not the request path.
		if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(target.toURI().toString())) {
	    	if(WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected.ordinal()&&WnsCrashProtectUtil.isWnsServiceCrash()){
					Statistic statistic = AccessCollector.getInstance().create();
					statistic.setValue(11, 800);
					AccessCollector.getInstance().collect(statistic);
					httpClient =  new DefaultHttpClient();
	        	   WnsLog.d(TAG, " wns step into tolerance");
	            }else{
	            	httpClient = HttpUtil.createHttpClient();
	            	WnsLog.d(TAG, "start wns connection");
	            }
		} else {
			httpClient = new DefaultHttpClient();
	        WnsLog.d(TAG, "start connection,not in the white list");
		}

		return httpClient.execute(target,request);

	}


	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request,
			HttpContext context) throws IOException, ClientProtocolException {

		// As in the two-argument host variant, routing depends only on the target host; the
		// context is passed to whichever delegate is chosen.
		if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(target.toURI().toString())) {
	    	if(WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected.ordinal()&&WnsCrashProtectUtil.isWnsServiceCrash()){
					Statistic statistic = AccessCollector.getInstance().create();
					statistic.setValue(11, 800);
					AccessCollector.getInstance().collect(statistic);
					httpClient =  new DefaultHttpClient();
	        	   WnsLog.d(TAG, " wns step into tolerance");
	            }else{
	            	httpClient = HttpUtil.createHttpClient();
	            	WnsLog.d(TAG, "start wns connection");
	            }
		} else {
			httpClient = new DefaultHttpClient();
	        WnsLog.d(TAG, "start connection,not in the white list");
		}

		return httpClient.execute(target,request,context);

	}


	@Override
	public HttpParams getParams() {
		return null;
	}


	@Override
	public ClientConnectionManager getConnectionManager() {
		return null;
	}
	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		return null;
	}
	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		return null;
	}
	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		return null;
	}
	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		return null;
	}

}
