/*
 * Sends named statistics events through MSDKBeaconUtil when DatastatBridge.needDataStat allows it,
 * and only logs "report is closed" otherwise. Before logging and sending, fixed default fields are
 * merged into the caller's parameter map: SDK version, game version code, the openid kept by
 * setOpenid, and identify. An openid stays empty until setOpenid receives a non-empty value.
 */
package com.tencent.msdk.sdkwrapper.DataStatistics;

import android.text.TextUtils;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKBeaconUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataStatistics {
	private static DataStatistics instance = null;
	private String mOpenid = "";
	private Map<String, String> defaultParams;
	
	private DataStatistics(){
	};

	public static DataStatistics getInstance() {
		if (instance == null) {
			synchronized (DataStatistics.class) {
				if (instance == null) {
					instance = new DataStatistics();
				}
			}
		}

		return instance;
	}
	
    public void ReportStatEvent(boolean isOk, String eventName, Map<String, String> params){
    	if (DatastatBridge.needDataStat()){
    		
    		// An event with a null or empty name is dropped with a warning and nothing is sent.
    		if(TextUtils.isEmpty(eventName)){
    			MLog.w("eventName is empty");
    			return;
    		}
    		
    		if(params==null){
    			params = new HashMap<String, String>();
    		}
    		// The defaults are refreshed on every report, so a later setOpenid or version change
    		// shows up in the next event.
    		buildDefaultParams();
    		// The caller's own map is changed in place, and default keys overwrite any caller
    		// entries with the same names.
    		params.putAll(defaultParams);
    		if(params!=null){
    			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    			StringBuilder sb = new StringBuilder();
    			// Builds "k=v&" for each pair in map iteration order, e.g. {a=1} plus defaults
    			// gives "a=1&openid=&…&" with a trailing ampersand.
    			while(iterator.hasNext()){
    				Map.Entry<String, String> entry = iterator.next();
    				sb.append(entry.getKey());
    				sb.append("=");
    				sb.append(entry.getValue());
    				sb.append("&");
    			}
    			MLog.i("eventName="+eventName+"&isok="+isOk+"&params="+sb.toString());
    		}
    		MSDKBeaconUtil.reportEvent(isOk, eventName, params, true);
    	}
        else{
        	MLog.i("report is closed");
        }
    }
    
    public void setOpenid(String openid){
    	// Null or empty values are ignored, so an earlier openid is kept.
    	if(!TextUtils.isEmpty(openid)){
    		mOpenid = openid;
    		MLog.i("openid="+mOpenid);
    	}
    }
    
    private void buildDefaultParams(){
    	if(defaultParams == null){
    		defaultParams = new HashMap<String, String>();
    	}
    	defaultParams.put("msdkversion", MSDKEnv.getInstance().getMSDKVersion());
    	defaultParams.put("gameversion", "" + MSDKEnv.getInstance().gameInfo.appVersionCode);
    	defaultParams.put("openid", mOpenid);
    	defaultParams.put("identify", "1");
    }
}
