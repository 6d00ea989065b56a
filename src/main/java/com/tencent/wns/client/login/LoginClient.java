/*
 * Implements the login service by passing auth and token lookups to the AuthManager singleton,
 * while the internal WNS service is used only to reset it on logoff. Login by type starts an auth
 * flow with the business functions; login by uid only checks a stored token and reports at once.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.InternalWnsService;
import com.tencent.wns.client.login.inte.WnsLoginService;

public class LoginClient implements WnsLoginService {

	private InternalWnsService wnsService;
	private IBizFunction bizFunc;

	/**
	 * Both dependencies are required; either being null throws IllegalArgumentException.
	 */
	public LoginClient(InternalWnsService service, IBizFunction bizFunc) {
		if (service == null || bizFunc == null) {
			throw new IllegalArgumentException("must provide  non-null implementation");
		}
		this.wnsService = service;
		this.bizFunc = bizFunc;
	}

	@Override
	public void login(OauthType loginType, final IWnsCallback.WnsLoginCallback cb) {
		AuthManager.getInstance().auth(loginType, cb, bizFunc);
	}

	@Override
	public void login(String uid, OauthType loginType, IWnsCallback.WnsLoginCallback cb) {
		// With a null callback nothing runs, not even the token check.
		if (cb != null) {
			boolean ok = AuthManager.getInstance().isTokenAvailable(uid);
			WnsResult.WnsLoginResult re = new WnsResult.WnsLoginResult();
			// An unavailable token gives a result with code 584; otherwise the result is left at
			// its defaults.
			if (!ok) {
				re.setWnsCode(584);
				re.setErrMsg(WnsError.getErrorMessage(re.getWnsSubCode()));
			}
			cb.onLoginFinished(re);
		}
	}
	
	@Override
	public void logoff(String uid, IWnsCallback.WnsLogoffCallback cb) {
		// Stored auth for the uid is removed before the service is reset.
		AuthManager.getInstance().remove(uid);
		this.wnsService.reset();
	}
	
	@Override
	public String getOpenId(String uid) {
		return AuthManager.getInstance().getOpenid(uid);
	}

	@Override
	public String getToken(String uid) {
		return AuthManager.getInstance().getTokenStr(uid);
	}

	@Override
	public OauthType getLoginType(String uid) {
		return AuthManager.getInstance().getLoginType(uid);
	}

}
