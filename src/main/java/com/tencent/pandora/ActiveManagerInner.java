/*
 * Holds one process-wide agent, created lazily from an Activity, hands it out to callers and tears
 * it down. init builds an AmsAgent only while none exists. destroy closes the native socket and
 * the dialog helper and destroys the agent, but keeps the reference. exit destroys the agent and
 * clears it, so a later init creates a fresh one.
 */
package com.tencent.pandora;

import android.app.Activity;

import com.tencent.pandora.agent.ActiveBaseAgent;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.view.ActiveDialogUtil;

public class ActiveManagerInner {
	
	private static ActiveBaseAgent agent;
	
	private static String TAG= "ActivieManagerInner";
	
	public static void init(Activity activity){
		try{
			if(activity != null){
				if(agent ==  null){
					agent = new AmsAgent(activity);
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	public static ActiveBaseAgent getAgent(){
		if(agent == null){
			// Only logs; callers still get null and must check it.
			Logger.e(TAG,"please ActivieManagerInner init first !!!!");
		}
		return agent;
	}
	
	public static void destroy(){
		Logger.e("PandoraManager","destroy--CloseSocket()");
		PandoraJNINetWork.CloseSocket();
		ActiveDialogUtil.getInstance().onDestroy();
		if(agent != null){
			agent.destroy();
		}
	}
	
	public static void exit(){
		if(agent != null){
			agent.destroy();
		}
		agent = null;
	}
}
