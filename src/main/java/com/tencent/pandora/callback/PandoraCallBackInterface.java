/*
 * Listener interface through which results reach the caller as a JSON string, which the caller
 * parses with its own JSON library.
 */
package com.tencent.pandora.callback;

public interface PandoraCallBackInterface {
	/**
	 * 通过监听jsonString，结合自己使用的json库进行解析，获得数据
	 * 
	 * @param jsonStrig
	 *            回调的字符串
	 */
	public void onPandoraCallBack(String jsonStrig);
	
}
