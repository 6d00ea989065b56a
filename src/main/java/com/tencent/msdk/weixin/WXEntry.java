/*
 * Routes intents that arrive at a WeChat callback activity. A matching transaction may be
 * forwarded to a fixed external package; otherwise the WeChat API parses the intent and calls
 * onReq or onResp. Both callbacks fill the shared transpatentData JSON, reopen the game's start
 * activity, finish the entry activity and hand the JSON on. When the native isMSDKInited reports
 * true, the JSON goes straight to WXSdk; otherwise it travels as extras on the launch intent.
 * Extras read in handleIntent are kept in fields for the later callbacks.
 */
package com.tencent.msdk.weixin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.sdkwrapper.wx.WXSdk;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.MD5Util;
import com.tencent.msdk.tools.T;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntry implements IWXAPIEventHandler {

	/**
	 * Public and static, so it holds the last intent forwarded by handleIntent beyond this
	 * instance.
	 */
	public static Intent activityIntent;
	/**
	 * Shared by onReq and onResp of this instance; keys are put and never cleared, so a later
	 * callback overwrites matching keys and keeps the rest.
	 */
	private JSONObject transpatentData;
	private BaseWXEntryActivity wxEntryActivity;
	/**
	 * platformId, messageExt and wx_card_list are copied from the incoming intent's extras in
	 * handleIntent and read by the callbacks; they stay null when the intent had no extras.
	 */
	private String platformId;
	private String messageExt;
	public static final String WX_EVENT_TYPE = "wx_event_type";
	public static final String WX_EVENT_DATA = "wx_event_data";
	/**
	 * Values for the WX_EVENT_TYPE extra: REQ for onReq and for mini-program responses, RESP for
	 * all other responses.
	 */
	public static final int WX_EVENT_REQ = 1;
	public static final int WX_EVENT_RESP = 2;
	private String wx_card_list;

	public WXEntry(BaseWXEntryActivity activity) {
		this.transpatentData = new JSONObject();
		this.wxEntryActivity = activity;
	}

	/**
	 * Implemented in native code; its result decides whether events are dispatched at once or
	 * deferred through intent extras.
	 */
	public static native boolean isMSDKInited();

	/**
	 * Three stages in order: the forwarding check, then the WeChat API, then a fallback that only
	 * reopens the game.
	 */
	public void handleIntent(Intent intent) {
		MLog.i("WXEntry handleIntent");
		try {
			if(intent != null && intent.getExtras() != null){
				String transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
				MLog.i("WXEntryActivity _wxapi_baseresp_transaction:" + transaction);
				// Only transactions with this prefix are forwarded, and only when the first
				// signing certificate's MD5 hex matches one of two fixed digests, compared
				// case-insensitively.
				if (transaction != null && transaction.startsWith("gamestick_launch")){
					int packaginfoflag = PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS;
					PackageInfo packageInfo = this.wxEntryActivity.getPackageManager().getPackageInfo("com.tencent.gamestick", packaginfoflag);
					if (packageInfo != null && packageInfo.signatures.length > 0) { 
						String certMd5 = HexUtil.bytes2HexStr(MD5Util.encode(packageInfo.signatures[0].toByteArray()));
						MLog.i("certMd5=" + certMd5);
						if ("7CC749CFC0FB5677E6ABA342EDBDBA5A".equalsIgnoreCase(certMd5) || "00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(certMd5)){
							MLog.i("certMd5 is match");
							activityIntent = intent;
							// Clearing the component and setting action and package make the
							// intent resolve in the external package instead of here; the caller's
							// package name is added as AuthPackageName.
							activityIntent.setComponent(null); 
							activityIntent.setAction("com.tencent.gamestick.wxtransactionac");
							activityIntent.putExtra("AuthPackageName", this.wxEntryActivity.getPackageName());	
							activityIntent.setPackage("com.tencent.gamestick");
							this.wxEntryActivity.startActivityForResult(activityIntent, 1);
							this.wxEntryActivity.finish();
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the check, including a failed package lookup, is logged and
			// ends handling with no routing at all.
			MLog.e(e);
			return;
		}

		try {
			if(intent != null && intent.getExtras() != null){
				Bundle extras = intent.getExtras();
				platformId = extras.getString("platformId");
				messageExt = extras.getString("messageExt");
				wx_card_list = extras.getString("_wxapi_add_card_to_wx_card_list");
			}
			// Creates and registers the API on demand if the SDK has not set it up yet, reusing
			// the cached instance from WXAPIManager.
			if(MSDKEnv.getInstance().wxApi == null){
				MSDKEnv.getInstance().wxApi = WXAPIManager.getWXAPI(this.wxEntryActivity, MSDKEnv.getInstance().gameInfo.wxAppId);
				MSDKEnv.getInstance().wxApi.registerApp(MSDKEnv.getInstance().gameInfo.wxAppId);
			}
			
			// A true result means the WeChat API recognized the intent and dispatched it to onReq
			// or onResp.
			if (MSDKEnv.getInstance().wxApi.handleIntent(intent, this)) {
				return;
			}
		} catch (Exception e) {
			MLog.e(e);
			return;
		}

		// Fallback for intents the WeChat API does not recognize: reopen the game's start
		// activity, or the package's launch intent, then close.
		MLog.e("WX API can not handle this Intent!");
		Intent mainIntent = null;
		if (this.wxEntryActivity.getMSDKStartActivity() != null) {
			MLog.i("Use game's startActivity:" + wxEntryActivity.getMSDKStartActivity().toString());
			mainIntent = new Intent(this.wxEntryActivity, this.wxEntryActivity.getMSDKStartActivity());
		} else {
			PackageManager pm = this.wxEntryActivity.getPackageManager();
			String packageName = this.wxEntryActivity.getPackageName();
			mainIntent = pm.getLaunchIntentForPackage(packageName);
		}
		if (mainIntent != null) {
			// FLAG_ACTIVITY_NEW_TASK then FLAG_ACTIVITY_SINGLE_TOP; setFlags replaces any existing
			// flags and addFlags keeps NEW_TASK, so a running top instance receives the intent
			// instead of a new copy.
			mainIntent.setFlags(0x10000000);
			mainIntent.addFlags(0x20000000);
			this.wxEntryActivity.startActivity(mainIntent);
		} else {
			MLog.e("Get Launch Intent is null!");
		}
		this.wxEntryActivity.finish();
	}

	public void onReq(BaseReq req) {
		MLog.i("onReq");
		// A null or empty openId becomes an empty string, because JSONObject.put with null would
		// remove the wx_openId key.
		if (T.ckIsEmpty(req.openId)) {
			MLog.i("wx req openId is null");
			req.openId = "";
		} else {
			MLog.i("wx req openId is " + req.openId);
		}

		try {
			transpatentData.put("wx_callback", "onReq");
			transpatentData.put("platformId", this.platformId);
			transpatentData.put("wx_transaction", req.transaction);
			transpatentData.put("wx_openId", req.openId);
			transpatentData.put("msdk_errCode", 0);

			// Launch requests get a fixed tag name, and their messageExt comes from the request
			// itself.
			if (req instanceof LaunchFromWX.Req) {
				MLog.i("req is LaunchFromWX.Req");
				transpatentData.put("wx_mediaTagName", "wgWXGameRecommend");
				LaunchFromWX.Req launchReq = (LaunchFromWX.Req) req;
				transpatentData.put("messageExt", launchReq.messageExt);
				transpatentData.put("country", launchReq.country);
				transpatentData.put("lang", launchReq.lang);
			} else if (req instanceof ShowMessageFromWX.Req) {
				MLog.i("req is ShowMessageFromWX.Req");
				ShowMessageFromWX.Req smReq = (ShowMessageFromWX.Req) req;
				// The tag name is read only when the shown message wraps a WXAppExtendObject.
				WXAppExtendObject appObj = (smReq.message != null && smReq.message.mediaObject instanceof WXAppExtendObject) ? (WXAppExtendObject) smReq.message.mediaObject : null;
				String mediaTagName = appObj != null ? appObj.extInfo : null;
				transpatentData.put("wx_mediaTagName", mediaTagName);
				// messageExt prefers the message's own value and falls back to the intent extra
				// when there is no message or its value is empty, e.g. "" in the message and "abc"
				// in the extra gives "abc".
				WXMediaMessage mediaMsg = smReq.message;
				transpatentData.put("country", smReq.country);
				transpatentData.put("lang", smReq.lang);
				if(mediaMsg != null && !T.ckIsEmpty(mediaMsg.messageExt)){
					transpatentData.put("messageExt", mediaMsg.messageExt);
				}
				else{
					transpatentData.put("messageExt", this.messageExt);
				}
			}
		} catch (JSONException e) {
			MLog.e(e);
		}
		
		MLog.i("WeiXin data: " + this.transpatentData.toString());
		ChannelUtil.setPlatformId("wechat");
		Intent mainIntent = null;
		if (this.wxEntryActivity.getMSDKStartActivity() != null) {
			MLog.i("Use game's startActivity:" + wxEntryActivity.getMSDKStartActivity().toString());
			mainIntent = new Intent(this.wxEntryActivity, this.wxEntryActivity.getMSDKStartActivity());
		} else {
			PackageManager pm = this.wxEntryActivity.getPackageManager();
			String packageName = this.wxEntryActivity.getPackageName();
			mainIntent = pm.getLaunchIntentForPackage(packageName);
		}
		if (mainIntent != null) {
			mainIntent.setFlags(0x10000000);
			mainIntent.addFlags(0x20000000);
		}

		// When initialized, the JSON is sent after the game is started and this activity finishes;
		// otherwise it rides as WX_EVENT_DATA with type REQ, and nothing carries it if no launch
		// intent could be built.
		if (isMSDKInited()) {
			if (mainIntent != null) {
				this.wxEntryActivity.startActivity(mainIntent);
			} else {
				MLog.e("Get Launch Intent is null!");
			}
			this.wxEntryActivity.finish();
			WXSdk.platformReqEvent(this.transpatentData.toString());
		} else {
			MLog.i("MSDK is not init, would call back in WGPlatform.handleCallback()");
			if (mainIntent != null){
				mainIntent.putExtra(WX_EVENT_TYPE, WX_EVENT_REQ);
				mainIntent.putExtra(WX_EVENT_DATA, this.transpatentData.toString());
				this.wxEntryActivity.startActivity(mainIntent);	
			} else {
				MLog.e("Get Launch Intent is null!");
			}
			this.wxEntryActivity.finish();
		}
	}

	/**
	 * Builds the launch intent first, then fills the JSON with the error codes and type-specific
	 * fields, and delivers it the same two ways as onReq.
	 */
	public void onResp(BaseResp resp) {
		MLog.i("onResp，resp type:" + resp.getType());
		Intent mainIntent = null;
		if (this.wxEntryActivity.getMSDKStartActivity() != null) {
			MLog.i("Use game's startActivity:" + wxEntryActivity.getMSDKStartActivity().toString());
			mainIntent = new Intent(this.wxEntryActivity, this.wxEntryActivity.getMSDKStartActivity());
		} else {
			PackageManager pm = this.wxEntryActivity.getPackageManager();
			String packageName = this.wxEntryActivity.getPackageName();
			mainIntent = pm.getLaunchIntentForPackage(packageName);
		}
		if (mainIntent != null) {
			mainIntent.setFlags(0x10000000);
			mainIntent.addFlags(0x20000000);
			MLog.i("getComponent" + mainIntent.getComponent().flattenToString());
		}

		try {
			transpatentData.put("wx_callback", "onResp");
			transpatentData.put("platformId", this.platformId);
			transpatentData.put("wx_errCode", String.valueOf(resp.errCode));
			// wx_errCode keeps the raw WeChat code as a string, while msdk_errCode holds its
			// translation from toMSDKFlag.
			transpatentData.put("msdk_errCode", toMSDKFlag(resp.errCode));
			transpatentData.put("wx_errStr", resp.errStr);
			transpatentData.put("wx_transaction", resp.transaction);
			transpatentData.put("wx_openId", resp.openId);
			MLog.i("wx transaction: " + resp.transaction);
			if (resp instanceof SendTdiAuth.Resp) {
				MLog.i("WeChat SendTdiAuth.Resp!");
				SendTdiAuth.Resp res = (SendTdiAuth.Resp) resp;
				// The binary auth buffer is stored Base64-encoded with default flags in
				// messageExt, and platformId is overridden with the VideoLive platform value.
				String tdiAuthBuffer = Base64.encodeToString(res.tdiAuthBuffer, 0);
				transpatentData.put("messageExt", tdiAuthBuffer);
				transpatentData.put("platformId", "" + EPlatform.ePlatform_VideoLive.val());
			} else if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp res = (SendAuth.Resp) resp;
				MLog.i("code received: " + !T.ckIsEmpty(res.code));
				transpatentData.put("wx_code", res.code);
				transpatentData.put("country", res.country);
				transpatentData.put("lang", res.lang);
			} else if (resp.getType() == 19) {
				WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
				String extraData = launchMiniProResp.extMsg;
				transpatentData.put("messageExt", extraData);
                MLog.i("launch miniapp  " + extraData);
		  }
			// A separate check from the chain above: types 26 and 33 replace wx_transaction with a
			// fixed name, overriding the value put earlier.
			if (resp.getType() == 26) {
				WXOpenBusinessView.Resp businessViewResp = (WXOpenBusinessView.Resp) resp;
				transpatentData.put("businessType", businessViewResp.businessType);
				transpatentData.put("businessExt", businessViewResp.extMsg);
				transpatentData.put("wx_transaction", "OpenBusinessView");
			}else if (resp.getType() == 33) {
				MLog.i("FriendShareVideo");
				transpatentData.put("wx_transaction", "FriendShareVideo");
			}
			
			// The card list saved from the intent extras is echoed back only for this transaction
			// name.
			if("wechatAddCardToWXCardPackage".equals(resp.transaction)){
				transpatentData.put("_wxapi_add_card_to_wx_card_list", this.wx_card_list);
			}

		} catch (JSONException e) {
			MLog.e(e);
		}

		MLog.i("WeiXin data: " + this.transpatentData.toString());
		if (isMSDKInited()) {
			// For the msdkwebpage transaction the game activity is not started again, but this
			// activity still finishes and the event is still sent.
			if (!"msdkwebpage".equals(resp.transaction)) {
				if (mainIntent != null) {
					this.wxEntryActivity.startActivity(mainIntent);
				} else {
					MLog.e("Get Launch Intent is null!");
				}
			}
			this.wxEntryActivity.finish();
			// Mini-program launch responses are reported as request events, here and in the
			// deferred path below.
			if (resp.getType() == 19) {
				WXSdk.platformReqEvent(this.transpatentData.toString());
			} else {
				WXSdk.platformRespEvent(this.transpatentData.toString());
			}
		} else {
			MLog.i("MSDK is not init, would call back in WGPlatform.handleCallback()");
			if (mainIntent != null){
				mainIntent.putExtra(WX_EVENT_TYPE, resp.getType() == 19 ? WX_EVENT_REQ : WX_EVENT_RESP);
				mainIntent.putExtra(WX_EVENT_DATA, this.transpatentData.toString());
				this.wxEntryActivity.startActivity(mainIntent);			
			} else {
				MLog.e("Get Launch Intent is null!");
			}
			this.wxEntryActivity.finish();
		}
	}

	/**
	 * Maps WeChat error codes to SDK codes: 0 stays 0, -2 becomes 2002, -4 becomes 2003, and any
	 * other value, e.g. -1 or -3, becomes 2004.
	 */
	int toMSDKFlag(int wxErrCode) {
		int ret = 0;
		switch (wxErrCode) {
		case 0:
			ret = 0;
			break;
		case -2:
			ret = 2002;
			break;
		case -4:
			ret = 2003;
			break;
		default:
			ret = 2004;
		}
		return ret;
	}
}
