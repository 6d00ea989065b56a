/*
 * Shared completion path for OAuth helpers: a resolved user is stored through AuthManager and
 * reported, while failures reach the caller's callback as a result carrying code and message.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.login.data.ConcreteOAuthInfo;
import com.tencent.wns.client.login.data.OAuthToken;
import com.tencent.wns.client.login.inte.InternalWnsResult;

public abstract class OAuthHelper extends AuthHelper {

	protected void onSucc(IWnsCallback.WnsLoginCallback callback, InternalWnsResult.OauthUser user) {
		if (user != null) {
			// The record is keyed by openId and saved before the callback runs, so it is stored
			// even when callback is null.
			ConcreteOAuthInfo client = new ConcreteOAuthInfo(user.getLoginType());
			client.openId = user.getOpenid();
			client.refToken = new OAuthToken(user.getToken(), user.getTtl());
			client.uid = user.getUid();
			client.addExtra("extraBusiBuff", user.getExtra());
			AuthManager.getInstance().addClient(client.openId, client);
			if (callback != null) {
				WnsResult.WnsLoginResult re = new WnsResult.WnsLoginResult();
				re.setUid(user.getUid());
				re.setExtra(user.getExtra());
				callback.onLoginFinished(re);
			}
		} else {
			// 没有拿到用户信息，以客户端状态码604返回
			this.onFailed(callback, 0, 604,
					WnsError.getErrorMessage(604));
		}
	}
	
	/**
	 * uin is not used; with a null callback the failure is dropped silently.
	 */
	protected void onFailed(IWnsCallback.WnsLoginCallback callback,
			long uin, int errCode, String errMsg) {
		if (callback != null) {
			WnsResult.WnsLoginResult wlr = new WnsResult.WnsLoginResult();
			wlr.setWnsCode(errCode);
			wlr.setErrMsg(errMsg);
			callback.onLoginFinished(wlr);
		}
	}

}
