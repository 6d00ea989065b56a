package com.tencent.qgame.livesdk.share;

/**
 * Receives the result of WeiXinManager.sendAuthRequest.
 */
public interface WXAuthCallback {

    /**
     * 认证结束回调
     * @param errCode
     * @param errMsg
     * @param code
     */
	public void onAuthFinished(int errCode, String errMsg, String code);
	
}
