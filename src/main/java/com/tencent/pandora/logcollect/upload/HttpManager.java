/*
 * Uploads one file as a multipart HTTP POST and logs the server's reply. The app, user and
 * platform ids that init stores in static fields are shared by every instance and added to each
 * request's query, so init must run first. If it has not run, each id appears as the text "null".
 */
package com.tencent.pandora.logcollect.upload;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpManager {

	private static String appId;
	private static String openId;
	private static String platId;
	
	public HttpManager(){};
	
	public static void init(String appId, String openId,String platId)
	{
		HttpManager.appId = appId;
		HttpManager.openId = openId;
		HttpManager.platId = platId;
	}

	
	/**
	 * Builds its own client for each call, so concurrent calls share no connection state. The
	 * method returns normally whether the upload succeeds or not.
	 */
	public void upLoadFile(String urlStr,File file,String isCrash)
	{
		HttpClient client = new DefaultHttpClient();
	    try {
	    	String url = urlStr+"?appid="+appId+"&openid="+openId+"&platid="+platId+"&isCrash="+isCrash;
	        HttpPost httppost  = new HttpPost(url);
	        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        
	        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);	        
	        FileBody fileBody = new FileBody(file);
	      
	        // The file travels as the form part named log_file.
	        mpEntity.addPart("log_file", fileBody);
	        httppost.setEntity(mpEntity);
	        HttpResponse mResponse = client.execute(httppost);
	        HttpEntity resEntity = mResponse.getEntity();
	        // Only a 200 status reads and logs the response body. Any other status logs a fixed
	        // message.
	        if(mResponse.getStatusLine().getStatusCode()==200)
	        {
	        	String str= EntityUtils.toString(resEntity);
	        	Log.d("========", str);
	        }else{
	        	Log.d("============", "服务器无响应");
	        }
	    }catch(UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }catch (ClientProtocolException e) {
	        e.printStackTrace();
	    }catch (Exception e) {
	        // Any other failure, such as a missing file or a network error, is printed and
	        // swallowed.
	        e.printStackTrace();
	    }finally{
	    	//上传完后关闭连接
	        client.getConnectionManager().shutdown();
	    }
	
	}
}
