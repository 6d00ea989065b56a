/*
 * Holds the process-wide IWXAPI, registered with the app's chat id, together with the
 * WeiXinHandler and the callbacks that handler reports to. getInstance creates the single instance
 * lazily with double-checked locking on a volatile field, and construction builds the handler and
 * registers with the chat app. sendAuthRequest stores the auth callback, creates a random state
 * and sends a SendAuth request; the handler later compares the returned state with
 * getAuthRequestState and then removes the callback.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.security.SecureRandom;

public class WeiXinManager {

	public final static String TAG = "WX.WeiXinManager";

	public static final String WEIXIN_SCOPE_BASE = "snsapi_base";
	public static final String WEIXIN_SCOPE_FRIEND = "snsapi_friend";
	public static final String WEIXIN_SCOPE_MESSAGE = "snsapi_message";
	public static final String WEIXIN_SCOPE_USERINFO = "snsapi_userinfo";


	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile WeiXinManager mWeiXinManager;
	private Context mContext;
	private IWXAPI weixinApi;
	private String mRequestState; // 请求state
	
	private WXAuthCallback mWXAuthCallback; // 微信授权回调
	public WXSendMessageCallback mWXSendMessageCallback; // 微信分享回调
	
	public static WeiXinManager getInstance(Context context) {
		if (mWeiXinManager == null) {
			synchronized (WeiXinManager.class) {
				if (mWeiXinManager == null) {
					mWeiXinManager = new WeiXinManager(context);
				}
			}
		}
		return mWeiXinManager;
	}

	private WeiXinManager(Context context) {
		// The first caller's context is kept as is, which may be an activity.
		mContext = context;
		// Set in the constructor, so getWeiXinHandler is non-null once getInstance returns.
		mWeiXinHandler = new WeiXinHandler(context.getApplicationContext());
        registerToWeiXin();
	}
	
	private void registerToWeiXin(){
        // The chat app answers the app's own chat id, the one the game gives its chat SDK (string
        // wxAppId); the login's app id is a QQ id under a QQ login.
        int wxAppId = mContext.getResources().getIdentifier("wxAppId", "string", mContext.getPackageName());
        String appId = wxAppId != 0 ? mContext.getString(wxAppId) : AccountManager.getInstance().getAppId();
		weixinApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        weixinApi.registerApp(appId) ;
	}

	public boolean isInstalledWX() {
		return weixinApi != null && weixinApi.isWXAppInstalled();
	}

	/**
	 * The constructor normally sets weixinApi already; this re-registers, under the class lock,
	 * only if it is still null.
	 */
	public IWXAPI getWeiXinApi() {
		if (weixinApi == null) {
			synchronized (WeiXinManager.class) {
				if (weixinApi == null) {
					registerToWeiXin() ;
				}
			}
		}
		return weixinApi;
	}

	private WeiXinHandler mWeiXinHandler;

	public WeiXinHandler getWeiXinHandler() {
		return mWeiXinHandler;
	}

	private String createAuthRequestState() {
		// A fresh SecureRandom double, as text, for each request; it replaces the previous one, so
		// only the latest request's answer passes the state check.
		mRequestState = String.valueOf(new SecureRandom().nextDouble());
		return mRequestState;
	}
	public String getAuthRequestState() {
		return mRequestState;
	}

	public void sendAuthRequest(String scope, WXAuthCallback wxAuthCallback) {
		LiveLog.d(TAG, "send authAuthReq start");
		// Stored before the install check, so it stays set even when 103 is reported.
		mWXAuthCallback = wxAuthCallback;
		if(!isInstalledWX()){
			// Without the chat app this reports 103 once and sends no request.
			wxAuthCallback.onAuthFinished(
					103,
					"may be not install wexin app", "");
			return;
		}

		SendAuth.Req authReq = new SendAuth.Req();
		// Always asks for the userinfo scope; the scope argument is not read.
		authReq.scope = WEIXIN_SCOPE_USERINFO;
		authReq.state = createAuthRequestState();
		// sendReq returning false also reports 103, with a different message.
		boolean isSendFailure = !weixinApi.sendReq(authReq);
		if (isSendFailure) {
			LiveLog.d(TAG,
					"send authAuthReq fail,may be not install wexin app");
			wxAuthCallback
					.onAuthFinished(
							103,
							"send authAuthReq fail,may be not install wexin app",
							"");
		}
	}

	public WXAuthCallback getWxAuthCallback() {
		return mWXAuthCallback;
	}

	public void removeWxAuthCallback() {
		mWXAuthCallback = null;
	}

}
