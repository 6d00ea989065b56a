package com.tencent.qgame.livesdk.share;

/**
 * 发送消息回调，不一定会有，
 */
public interface WXSendMessageCallback {
	
	
	/**
	 * 发送成功
	 */
	public void onComplete();
	
	/**
	 * 发送错误，用户取消不是错误，不回调错误，会回调用户取消的结果
	 * @param errCode
	 * @param errMsg
	 */
	public void onError(int errCode, String errMsg);
	
	/**
	 * 用户取消
	 */
	public void onCancel();


	
}
