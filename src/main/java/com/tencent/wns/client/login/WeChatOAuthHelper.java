/*
 * Runs WeChat login asynchronously through the business functions: obtain an authorization code,
 * exchange it for a uid, then store and report the user through onSucc. Every error is routed to
 * onFailed on the caller's callback.
 */
package com.tencent.wns.client.login;

import android.text.TextUtils;

import com.tencent.wns.client.data.WnsError;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.login.inte.InternalWnsCallback;
import com.tencent.wns.client.login.inte.InternalWnsResult;
import com.tencent.wns.client.login.inte.WnsLoginService;

public class WeChatOAuthHelper extends OAuthHelper {
	public static final String TAG = "WeChatOAuthHelper";
	private static final AuthHelper instance = new WeChatOAuthHelper();

	public static AuthHelper getInstance() {
		return instance;
	}

	public WeChatOAuthHelper() {
	}

	@Override
	public int auth(final IWnsCallback.WnsLoginCallback callback, final WnsLoginService.IBizFunction bizFunc) {

		InternalWnsCallback.WnsWechatOauthCallback getOauthCallback = new InternalWnsCallback.WnsWechatOauthCallback() {
			@Override
			public void onGetInfoFinished(String code) {
				// Unlike the QQ flow, only a code is passed on, with no token or ttl; an empty
				// code fails with client code 604.
				if (!TextUtils.isEmpty(code)) {
					final InternalWnsCallback.WnsWechatOauthCallback o = this;
					bizFunc.getUid(WnsLoginService.OauthType.WECHAT_OAUTH, code,
							new InternalWnsCallback.WnsGetUidCallback() {
						@Override
						public void onError(int errCode, String errMsg) {
							// Errors from the uid step are forwarded to the outer callback's
							// onError, so both steps fail the same way.
							o.onError(errCode, errMsg);
						}

						@Override
						public void onGetUidFinished(InternalWnsResult.OauthUser user) {
							WeChatOAuthHelper.this.onSucc(callback, user);
						}

					});
				} else {
					this.onError(604,
							WnsError.getErrorMessage(604));
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				WeChatOAuthHelper.this.onFailed(callback, 0, errCode, errMsg);
			}
		};

		bizFunc.getWechatOauthInfo(getOauthCallback);
		return 0;
	}

}
