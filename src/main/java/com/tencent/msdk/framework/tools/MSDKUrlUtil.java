/*
 * Splits a query-style string such as "a=1&b=2" into Bundle string entries, URL-decoding keys and
 * values as UTF-8.
 */
package com.tencent.msdk.framework.tools;

import android.os.Bundle;

import com.tencent.msdk.framework.mlog.MLog;

import java.net.URLDecoder;

public class MSDKUrlUtil {
    public static Bundle parseUrl2Bundle(String url)
    {
        Bundle params = new Bundle();
        try{
	    	if (url == null || url.isEmpty())
	        {
	    		MLog.e("url has no params");
	        	return params;
	        } 
	        String[] paramTokens = url.split("[&]");  
	        for (String s : paramTokens)
	        {
	        	// Only the first two pieces are used, so "k=a=b" stores k→"a". A token without '='
	        	// is stored undecoded with an empty value.
	        	String[] token = s.split("[=]");
	            if (token.length > 1){
	                params.putString(URLDecoder.decode(token[0], "UTF-8"), URLDecoder.decode(token[1], "UTF-8"));
	            }else{
	                params.putString(token[0], "");
	            }
	        }
        }catch(Exception e){
        	MLog.e(e.toString());
        }
        return params;
    }
}
