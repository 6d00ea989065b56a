/*
 * Sends fixed JSON callback strings through PandoraJNINetWork.setPandoraCallBack to report icon
 * state and to request the charge view. Three other hooks have empty bodies.
 */
package com.tencent.pandora.tool;

import com.tencent.pandora.jni.PandoraJNINetWork;

public class PandoraCallBack {

	/**
	 * Empty body: calling this does nothing.
	 */
	public static void pandoraOpen() {

	}

	public static void pandoraClose() {

	}

	public static void getDaojuCallBack() {

	}
	
	//Pandora 开启
	public static void  luckyIconOpen(){
		String dataLL = "{\"content\":\"open\",\"type\":\"iconstate\"}";
		PandoraJNINetWork.setPandoraCallBack(dataLL);
	}
 
	
	//Pandora 关闭
	public static void luckyIconClose(){
		String dataLL = "{\"content\":\"close\",\"type\":\"iconstate\"}";
		PandoraJNINetWork.setPandoraCallBack(dataLL);
	}
	

	public static void luckyIconShining(){
		String dataLL = "{\"content\":\"shining\",\"type\":\"iconstate\"}";
		PandoraJNINetWork.setPandoraCallBack(dataLL);
	}
	

	/**
	 * Unlike the icon messages, content here is a nested object holding the url chargeview.
	 */
	public static void chargeView(){
		String dataLL = "{\"content\":{\"url\":\"chargeview\"},\"type\":\"click\"}";
		PandoraJNINetWork.setPandoraCallBack(dataLL);
	}
}
