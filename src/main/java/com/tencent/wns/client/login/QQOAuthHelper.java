/*
 * Runs QQ login in two asynchronous steps through the business functions: fetch an openid and
 * token from QQ, then exchange them for a uid. Success goes to onSucc and every error to onFailed,
 * both on the caller's callback.
 */
package com.tencent.wns.client.login;

import android.text.TextUtils;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.login.inte.InternalWnsCallback;
import com.tencent.wns.client.login.inte.InternalWnsResult;
import com.tencent.wns.client.login.inte.WnsLoginService;

public class QQOAuthHelper extends OAuthHelper {
	public static final String TAG = "QQOAuthHelper";
	private static final AuthHelper instance = new QQOAuthHelper();

	public static AuthHelper getInstance() {
		return instance;
	}

	public QQOAuthHelper()  {
	}

	@Override
	public int auth(final IWnsCallback.WnsLoginCallback callback, final WnsLoginService.IBizFunction bizFunc) {
		InternalWnsCallback.WnsQQOauthCallback getOauthCallback = new InternalWnsCallback.WnsQQOauthCallback() {

			@Override
			public void onError(int errCode, String errMsg) {
				QQOAuthHelper.this.onFailed(callback, 0, errCode, errMsg);
			}

			@Override
			public void onGetInfoFinished(String openid, String token, long ttl) {
				// An empty openid or token ends the flow with client code 604 instead of asking
				// for a uid.
				if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(token)) {
					final InternalWnsCallback.WnsQQOauthCallback o = this;
					bizFunc.getUid(WnsLoginService.OauthType.QQ_OAUTH, openid, token, ttl,
							new InternalWnsCallback.WnsGetUidCallback() {
						@Override
						public void onError(int errCode, String errMsg) {
							o.onError(errCode, errMsg);
						}

						@Override
						public void onGetUidFinished(InternalWnsResult.OauthUser user) {
							QQOAuthHelper.this.onSucc(callback, user);
						}

					});
				} else {
					this.onError(604,
							WnsError.getErrorMessage(604));
				}
			}
		};

		bizFunc.getQQOauthInfo(getOauthCallback);

		// Always 0: the outcome arrives only through callback, so the return value only says the
		// request was handed off.
		return 0;
	}
}
