/*
 * Receives responses from the chat app SDK, plus the failure responses ShareWX builds itself, and
 * turns them into calls on the callbacks WeiXinManager holds. onResp dispatches by response type:
 * type 1 authorization responses go to handlerWXAuthResp, type 2 send-message responses go to
 * handlerSendMessageToWXResp, and anything else is only logged. Each handler reads its callback
 * from the WeiXinManager singleton, invokes it at most once and then clears it, so a response that
 * arrives with no registered callback is dropped.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.qgame.live.util.LiveLog;

/**
 * Takes the chat app's answers, which the game's wxapi.WXEntryActivity hands to it.
 */
public class WeiXinHandler implements IWXAPIEventHandler {

	public static final String TAG = "WX.WeiXinHandler";

	private Context mContext;

	public WeiXinHandler(Context context) {
		// Keeps only the application context, so the handler, held for the life of the singleton,
		// does not pin an activity.
		mContext = context.getApplicationContext();
	}

	public void onResp(BaseResp baseReq) {
		if (baseReq != null) {
			LiveLog.d(
					TAG,
					"wexin onResp paramType=" + baseReq.getType()
							+ ",errCode=" + baseReq.errCode + ",errStr="
							+ baseReq.errStr);
			// Both the type and the concrete class must match; a response of the right type but
			// another class is ignored.
			switch (baseReq.getType()) {
			case 1: // 授权
				if (baseReq instanceof SendAuth.Resp) {
					handlerWXAuthResp((SendAuth.Resp) baseReq);
				}
				break;
			case 2: // 发送消息到微信
				if (baseReq instanceof SendMessageToWX.Resp) {
					handlerSendMessageToWXResp((SendMessageToWX.Resp) baseReq);
				}
				break;
			}
		} else {
			LiveLog.d(TAG, "wexin onResp is null");
		}
	}

	/**
	 * Requests from the chat app are the game's (MSDK's) to handle.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	// 微信授权回调
	public void handlerWXAuthResp(final SendAuth.Resp wxResp) {
		final WeiXinManager weiXinManager = WeiXinManager.getInstance(mContext);
		WXAuthCallback wxAuthCallback = weiXinManager.getWxAuthCallback();
		if (wxAuthCallback != null) {
			int authErrCode;
			String authErrMsg;
			// Stays empty for every failure, so callers receive an auth code only with result 0.
			String authInfoId = "";
			// Maps the SDK result to this module's codes: success with a matching state gives
			// onAuthFinished(0, "user auth ok", code); a mismatched state gives 104, denial 105,
			// user cancel 100, and any other code 102 with the raw code appended to the message.
			if (wxResp.errCode == 0) {

				String authCode = wxResp.code;
				String authState = wxResp.state;
				String authLang = wxResp.lang;
				String authCountry = wxResp.country;

				// Compares against the state stored by the last sendAuthRequest, tying this answer
				// to that request.
				if (TextUtils.equals(authState, weiXinManager.getAuthRequestState())) {
					authErrCode = 0;
					authErrMsg = "user auth ok";
					authInfoId = authCode;
				} else {
					// 微信回调的state和请求时state不一致
					authErrCode = 104;
					authErrMsg = "user auth state error";
				}
			} else if (wxResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				authErrCode = 105;
				authErrMsg = "user auth denied";
			} else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				authErrCode = 100;
				authErrMsg = "user auth cancel";
			} else {
				authErrCode = 102;
				authErrMsg = "user auth other" + " errCode=" + wxResp.errCode;
			}

			wxAuthCallback.onAuthFinished(authErrCode, authErrMsg, authInfoId);
		}
		// Cleared even when no callback was registered, so a later response cannot reach an old
		// callback.
		weiXinManager.removeWxAuthCallback();
	}

	// 微信其他分享活动，回调
	public void handlerSendMessageToWXResp(final SendMessageToWX.Resp wxResp) {
		WeiXinManager weiXinManager = WeiXinManager.getInstance(mContext);
		WXSendMessageCallback sendMessageCallback = weiXinManager.mWXSendMessageCallback;
		if (sendMessageCallback != null) {
			// 0 means success; the user-cancel code goes to onCancel, and every other code goes to
			// onError with the response's errStr.
			if (wxResp.errCode == 0) {
				sendMessageCallback.onComplete();
			} else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				sendMessageCallback.onCancel();
			} else {
				sendMessageCallback.onError(wxResp.errCode, wxResp.errStr);
			}
		}
        // Cleared after each response, so one registration receives at most one result.
        weiXinManager.mWXSendMessageCallback = null;
	}

}
