/*
 * Wraps the WeChat Open SDK for the game framework: it starts WeChat login, turns share
 * descriptions into SDK requests, launches mini programs, creates or joins chat groups and adds
 * cards, and also opens deep links and the game-line URL. SDK requests all go through the shared
 * MSDKEnv wxApi instance. Login failures and incoming WeChat events go back to native code through
 * the native methods, with handelIntent routing intent extras to them. SendStructMessage is the
 * central share path: it builds a thumbnail, picks a media object by media_type, then sends a
 * SendMessageToWX request, except for types 7 and 12, which send their own requests. File paths
 * handed to WeChat pass through getShareFilePath, and the open id stored by SetLoginState is
 * shared state read by the group and card requests.
 */
package com.tencent.msdk.sdkwrapper.wx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.JoinChatroom;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXGameLiveObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXStateJumpUrlInfo;
import com.tencent.mm.opensdk.modelmsg.WXStateSceneDataObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.msdk.tools.T;
import com.tencent.msdk.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only mutable state is wxOpenID.
 */
public class WXSdk {
	/**
	 * Open id from the last SetLoginState call; it starts as the empty string, which
	 * createWXGroup, joinWXGroup and addCardToWXCardPackage send as req.openId until it is set.
	 */
	private static String wxOpenID = "";

	/**
	 * Sends a SendAuth request; platform only matters when it equals ePlatform_VideoLive. A
	 * missing wxApi or a failed send is reported to native code through loginFail with code 2004
	 * and to DataStatistics; a successful send only logs here.
	 */
	public static void wxLogin(int platform) {
		MLog.i("Launch Weixin Login");
		if (MSDKEnv.getInstance().wxApi == null) {
			MLog.e("MSDK have not be init!");
			// The stat event carries flag and code 2002 while loginFail below gets 2004; both
			// describe the uninitialised case.
			Map<String, String> params = new HashMap<>();
			params.put("flag", "2002");
			params.put("code", "2002");
			params.put("msg", "wxapi is null");
			DataStatistics.getInstance().ReportStatEvent(false, "WGLogin_lauchWXPlatForm", params);
			loginFail(2004, "MSDK have not be init!");
		} else {
			SendAuth.Req req = new SendAuth.Req();
			String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
			// Configured extra scopes are appended with exactly one comma: an extScope of ",x" or
			// of "x" both give "snsapi_userinfo,snsapi_friend,snsapi_message,x".
			String extScope = ConfigManager.getWXScope(MSDKEnv.getInstance().application);
			if (!TextUtils.isEmpty(extScope)) {
				MLog.d("extScope:" + extScope);
				if(extScope.startsWith(",") ) {
					scope += extScope;
				} else {
					scope += "," + extScope;
				}
				MLog.d("scope:" + scope);
			}
			//微信video平台使用微信视频号
			if(platform == EPlatform.ePlatform_VideoLive.val()) {
				scope = "snsapi_channels_livestream";
			}
			req.scope = scope;
			req.state = "none";
			boolean ret = MSDKEnv.getInstance().wxApi.sendReq(req);
			Map<String, String> params = new HashMap<>();
			params.put("flag", "0");
			params.put("code", "0");
			params.put("msg", "send to wx");
			// The event is always reported with flag 0; the send result goes in as the success
			// flag.
			DataStatistics.getInstance().ReportStatEvent(ret, "WGLogin_lauchWXPlatForm", params);
			if (ret) {
				MLog.i("WeiXin sendReq succeed");
			} else {
				MLog.e("WeiXin sendReq faild");
				loginFail(2004, "wxsdk send login Req fail!");
			}
		}
	}
	/**
	 * These three dereference wxApi without the null check wxLogin does, so they require the SDK
	 * to be initialised first.
	 */
	public static boolean isWXInstalled() {
		return MSDKEnv.getInstance().wxApi.isWXAppInstalled();
	}

	public static boolean isWXSupportApi() {
		// True when the installed app's support-API value reaches the fixed threshold;
		// getWXSupportAPi returns the raw value for other comparisons.
		return MSDKEnv.getInstance().wxApi.getWXAppSupportAPI()  >= 0x26080000;
	}

	public static int getWXSupportAPi() {
		return MSDKEnv.getInstance().wxApi.getWXAppSupportAPI();
	}

	/**
	 * 返回功能编号所需的微信 SDK 支持版本，未知编号返回 0
	 */
	public static int getWXFunctionVersion(int WXFunctionVersion) {
		// Feature ids 1 to 6 are the *_SUPPORTED_SDK_VERSION constants declared below, each mapped
		// to a fixed value; any other id, such as 0 or 7, yields 0.
		return (WXFunctionVersion == MINIPROGRAM_SUPPORTED_SDK_VERSION) ? 620756993
				: (WXFunctionVersion == LAUNCH_MINIPROGRAM_SUPPORTED_SDK_VERSION) ? 620757000
				: (WXFunctionVersion == SHARE_WITH_OPENID_SUPPORTED_SDK_VERSION) ? 620824064
				: (WXFunctionVersion == OPENBUSINESSVIEW_SUPPORTED_SDK_VERSION) ? 620889344
				: (WXFunctionVersion == SEND_TO_STATE_SUPPORTED_SDK_VERSION) ? 671089664
				: (WXFunctionVersion == CHANNEL_SHARE_VIDEO_SUPPORTED_SDK_VERSION) ? 654317312
				: 0;
	}

	/**
	 * Reads versionName of package com.tencent.mm through the current activity's PackageManager;
	 * returns "" when the package is absent, which is swallowed without logging, or on any other
	 * error, which is logged.
	 */
	public static String getWXAppVersion() {
		String wxAppVersion = "";
		try {
			PackageInfo mPackageInfo = MSDKEnv.getInstance().currentActivity.getPackageManager().getPackageInfo("com.tencent.mm",
					0);
			if (mPackageInfo != null) {
				wxAppVersion = mPackageInfo.versionName;
			} else {
				MLog.w("PackageInfo is null");
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
			MLog.e(e);
		}

		return wxAppVersion;
	}

	/**
	 * A fixed string, not queried from the SDK at runtime.
	 */
	public static String getWXSDKVersion() {
		return "android 6.8.0";
	}

	/**
	 * Passes the QR-login signature straight to the WXQrCodeLoginRefactor singleton.
	 */
	public static void onGetQrSignature(String nonceStr, String timeStamp, String signature, boolean useMSDKLayout) {
		MLog.i("onGetQrSignature");
		WXQrCodeLoginRefactor.getInstance().onGetQrSignature(nonceStr, timeStamp, signature, useMSDKLayout);
	}

	/**
	 * Implemented in native code; loginFail is called by wxLogin, and platformReqEvent and
	 * platformRespEvent by handelIntent.
	 */
	public static native void firstLogin(String openId);

	public static native void loginFail(int errorcode, String errormsg);

	public static native void platformReqEvent(String req);

	public static native void platformRespEvent(String resp);

	/**
	 * Produces a JPEG thumbnail of at most THUMB_MAX_SIZE bytes, or null. The first decode reads
	 * bounds only; the sample size is the longer side divided by THUMB_SIZE, so an 800x600 image
	 * gets inSampleSize 4 and decodes to about 200x150.
	 */
	private static byte[] CompressImage(byte[] imgData, int imgDataLen) {
		MLog.i("imgData is large than 32K, it will be compress");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imgData, 0, imgDataLen, options);
		int w = options.outWidth;
		int h = options.outHeight;
		Bitmap thumbBmp;
		if (w > h) {
			options.outWidth = THUMB_SIZE;
			options.outHeight = THUMB_SIZE * h / w;
			options.inSampleSize = w / THUMB_SIZE;
		} else {
			options.outHeight = THUMB_SIZE;
			options.outWidth = THUMB_SIZE * w / h;
			options.inSampleSize = h / THUMB_SIZE;
		}
		options.inJustDecodeBounds = false;
		thumbBmp = BitmapFactory.decodeByteArray(imgData, 0, imgDataLen, options);
		if (thumbBmp == null) {
			MLog.e("imgData decode to thumbBmp error!");
			return null;
		}

		// Qualities are tried in order until the JPEG fits, at most eight encodes ending at
		// quality 1; if even that exceeds 32000 bytes the method returns null and
		// SendStructMessage aborts the share.
		int[] quality = { 95, 90, 80, 60, 20, 5, 2, 1 };
		int i = 0;
		int need_size = THUMB_MAX_SIZE;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality[i++], output);
		while (output.size() > need_size && i < quality.length) {
			output.reset();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality[i++], output);
		}
		if (output.size() > need_size) {
			MLog.e("compress image failed!");
			return null;
		}

		try {
			imgData = output.toByteArray();
			output.close();
		} catch (IOException e) {
			MLog.e("close byteStream exception:" + e.getMessage());
		}
		thumbBmp.recycle();
		MLog.i("send imgData length is " + imgData.length);
		return imgData;
	}

	/**
	 * Bounds a mini-program cover: if either side exceeds THUMB_MINAPP_SIZE the longer side is
	 * scaled to 750, so 1500x1000 becomes 750x500 and is re-encoded at quality 100. Returns null
	 * only when the bytes don't decode.
	 */
	private static byte[] CompressMiniAppImage(byte[] thumbImgData) {
		Bitmap bmp = BitmapFactory.decodeByteArray(thumbImgData, 0, thumbImgData.length);
		if (bmp == null) {
			MLog.e("imgData decode to bmp error!");
			return null;
		}

		Bitmap thumbBmp;
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		if (w > THUMB_MINAPP_SIZE || h > THUMB_MINAPP_SIZE) {
			if (w > h) {
				thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_MINAPP_SIZE, (int) (h / w * THUMB_MINAPP_SIZE), true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(bmp, (int) (w / h * THUMB_MINAPP_SIZE), THUMB_MINAPP_SIZE, true);
			}

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
			thumbImgData = output.toByteArray();
			MLog.d("bitmap scaled size :"+thumbImgData.length);
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Small images keep their original bytes, so the size check below sees the input
			// unchanged.
			thumbBmp = bmp;
			MLog.d("bitmap not need scale!");
		}

		// Above THUMB_MINIAPP_MAX_SIZE the quality drops by 5 per pass starting at 95; the loop
		// stops at the first result that fits or when quality reaches 0, in which case the
		// quality-5 bytes are returned even if still too large.
		if (thumbImgData.length > THUMB_MINIAPP_MAX_SIZE) {
			int quality = 100;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while (thumbImgData.length > THUMB_MINIAPP_MAX_SIZE) {
				quality -= 5;
				output.reset();
				if (quality <= 0) {
					break;
				}
				thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
				thumbImgData = output.toByteArray();
			}
			MLog.d("bitmap scale quality: "+quality+ " size:"+thumbImgData.length);
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Bitmaps are recycled only in this branch, after the last compress has used them.
			if (thumbBmp != null && !thumbBmp.isRecycled()) {
				thumbBmp.recycle();
			}

			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} else {
			MLog.d("bitmap not need scale to 32k");
		}
		return thumbImgData;
	}

	/**
	 * Opens the link with an ACTION_VIEW intent from the current activity; any failure, including
	 * no handler for the URI, is printed and swallowed, so the caller gets no result.
	 */
	public static void OpenWXDeeplink(String deeplink) {
		MLog.i("wxsdk OpenWXDeeplink link:" + deeplink);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(deeplink));
		try {
			Activity activity = MSDKEnv.getInstance().currentActivity;
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Longest side in pixels for generic thumbnails.
	 */
	private static final int THUMB_SIZE = 200;
	/**
	 * Longest-side cap in pixels for mini-program covers.
	 */
	private static final int THUMB_MINAPP_SIZE = 750;
	/**
	 * Byte cap for app-data thumbnails, enforced by CompressImage.
	 */
	private static final int THUMB_MAX_SIZE = 32000;
	/**
	 * Byte target (128 KiB) for mini-program covers.
	 */
	private static final int THUMB_MINIAPP_MAX_SIZE = 131072;

	/**
	 * 3 MiB; an image file above this only triggers a warning.
	 */
	private static final long IMG_LIMIT_SIZE = 1024 * 1024 * 3;
	/**
	 * Above this many bytes thumbData or imageData only triggers an error log; sharing continues.
	 */
	private static final int IMG_MAX_SIZE = 10000000;
	private static final int MAX_IMAGE_SIZE = 2560;
	/**
	 * Feature ids accepted by getWXFunctionVersion.
	 */
	private static final int MINIPROGRAM_SUPPORTED_SDK_VERSION = 1;
	private static final int LAUNCH_MINIPROGRAM_SUPPORTED_SDK_VERSION = 2;
	private static final int SHARE_WITH_OPENID_SUPPORTED_SDK_VERSION = 3;
	private static final int OPENBUSINESSVIEW_SUPPORTED_SDK_VERSION = 4;
	private static final int SEND_TO_STATE_SUPPORTED_SDK_VERSION = 5;	//微信发送状态
	private static final int CHANNEL_SHARE_VIDEO_SUPPORTED_SDK_VERSION = 6;

	/**
	 * this functon is for thumb bitmap.
	 */
	public static Bitmap createThumbBitmap(String url) {
		Bitmap thumb_bmp = null;

		if (url == null || "".equals(url)) {
			return thumb_bmp;
		}

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, options);
			// The sample size is the integer ratio of the longer side to THUMB_SIZE: a 1000x600
			// file gets 5 and decodes to about 200x120, while files at or under 200 decode at full
			// size. A null or empty path, or a decode failure, yields null.
			int size = Math.max(options.outWidth, options.outHeight);
			if (size > THUMB_SIZE) {
				options.inSampleSize = size / THUMB_SIZE;
			}
			options.inJustDecodeBounds = false;
			thumb_bmp = BitmapFactory.decodeFile(url, options);
		} catch (Exception e) {
			MLog.e(e.getMessage());
		}
		return thumb_bmp;
	}

	/**
	 * Dispatches WeChat events carried in intent extras: wx_event_type 1 sends wx_event_data to
	 * platformReqEvent, 2 to platformRespEvent, 0 or a missing key does nothing, and anything else
	 * is logged.
	 */
	public static void handelIntent(Bundle mBundle) {

		// Skips null bundles and bundles whose fromShemeActivity value fails T.ckIsEmpty.
		if(mBundle == null || !T.ckIsEmpty(mBundle.getString("fromShemeActivity"))) {
			return;
		}
		int WX_EVENT_TYPE = mBundle.getInt("wx_event_type", 0);
		MLog.i("handleIntent WX_EVENT_TYPE is " + WX_EVENT_TYPE);
		if(WX_EVENT_TYPE == 1) {
			MLog.i("handle WeiXin req");
			String wxData = mBundle.getString("wx_event_data");
			platformReqEvent(wxData);
		} else if (WX_EVENT_TYPE == 2) {
			MLog.i("handle WeiXin resp");
			String wxData = mBundle.getString("wx_event_data");
			platformRespEvent(wxData);
		} else if(WX_EVENT_TYPE != 0){
			MLog.e("Get Intent from WeiXin, but unknown event type : " +WX_EVENT_TYPE );
		}
	}

	/**
	 * Builds and sends one share request from info and returns the wxApi.sendReq result, or false
	 * before sending when a required image cannot be read, decoded or compressed. Types 7 and 12
	 * bypass the WXMediaMessage and return their own request's result.
	 */
	public static boolean SendStructMessage(String openid, ShareInfoForWX info) {
		MLog.i("wxsdk SendStructMessage openid:" + openid + ";scene: " + info.scene
				+ ";media_type: " + info.media_type + ";share_from: " + info.share_from
                + ";description: " + info.description
				+ ";mediaTagName: " + info.mediaTagName + ";imagePath: " + info.imagePath
				+ ";messagExt: " + info.messagExt + ";messageAction: " + info.messageAction
                + ";musicUrl: " + info.musicUrl + ";musicLowBandUrl: " + info.musicLowBandUrl
				+ ";musicDataUrl: " + info.musicDataUrl + ";musicLowBandDataUrl: " + info.musicLowBandDataUrl
				+ ";videoUrl: " + info.videoUrl + ";videoLowBandUrl: " + info.videoLowBandUrl + ";videoPath: "+info.videoPath
                + ";webpageUrl: " + info.webpageUrl + ";url: " + info.url + ";extInfo: " + info.extInfo
                + ";userName:" + info.userName + ";path:"+info.path+";withShareTicket:"+info.withShareTicket+";miniProgramType" + info.miniProgramType
				+ ";userOpenId:" + info.userOpenId
				+ ";businessType:" + info.businessType + ";businessQuery:" + info.businessQuery + ";businessExt:" + info.businessExt + ";extDictInfo:" + info.extDictInfo
				+ ";imagePath:" + info.imagePath
				+ ";stateId:" + info.stateId + ";stateTitle:"+info.stateTitle +";stateJumpUrl:" + info.stateJumpUrl);

		byte[] thumbbyte = null;
		// A thumbnail is made from non-empty thumbData for every media type: type 6 goes through
		// CompressMiniAppImage, while others are scaled so the longer side is 200, e.g. 400x300 to
		// 200x150, and encoded as JPEG at quality 90. Types 1 and 5 always, and type 10 when its
		// file decodes, replace this thumbnail later.
		if (info.thumbData != null && info.thumbData.length > 0 && info.media_type != 6) {
			MLog.i("thumbData not BE NULL and thumbDataLen:" + info.thumbData.length + ", need generate thumb");
			if (info.thumbData.length > IMG_MAX_SIZE) {
				MLog.e("thumbData too big, it should be less than 10M");
			}
			Bitmap bmp = BitmapFactory.decodeByteArray(info.thumbData, 0, info.thumbData.length);
			if (bmp == null) {
				MLog.e("thumbData decode to bmp error!");
				return false;
			}
			Bitmap thumbBmp;
			float w = bmp.getWidth();
			float h = bmp.getHeight();
			if (w > h) {
				thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, (int) (THUMB_SIZE * (h / w)), true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(bmp, (int) (THUMB_SIZE * (w / h)), THUMB_SIZE, true);
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
			thumbbyte = output.toByteArray();
			bmp.recycle();
		} else if (info.thumbData != null && info.thumbData.length > 0 && info.media_type == 6) {
			// May be null if the cover does not decode; the message then carries no thumbnail.
			thumbbyte = CompressMiniAppImage(info.thumbData);
		}

		WXMediaMessage msg = new WXMediaMessage();
		msg.title = info.title;
		msg.description = info.description;
		msg.mediaTagName = info.mediaTagName;
		msg.thumbData = thumbbyte;

		msg.messageExt = info.messagExt;
		msg.messageAction = info.messageAction;

		// Transaction tag: defaults to appdata, is set per media type below, and is replaced by
		// msdkwebpage for any non-game share_from.
		String req_transaction = "appdata";
		// Set only by type 10 and attached to the request as its scene data.
		WXStateSceneDataObject stateSceneDataObject = null;
		//MiniProgramObject
		if (info.media_type == 6 && info.thumbData != null) {
			// An oversize cover is only warned about; the thumbbyte compressed above is what gets
			// sent.
			if (info.thumbData.length > THUMB_MINIAPP_MAX_SIZE) {
				MLog.w("imgData too big, it should be less than 128K");
			}
			WXMiniProgramObject miniProgram = new WXMiniProgramObject();
			miniProgram.webpageUrl = info.webpageUrl; // 兼容低版本的网页链接
			miniProgram.userName = info.userName;     // 小程序原始id
			miniProgram.path = info.path;            //小程序页面路径
			miniProgram.withShareTicket = info.withShareTicket;
			miniProgram.miniprogramType = info.miniProgramType;
			msg.mediaObject = miniProgram;

		}
		//app data
		else if (info.media_type == 5 && info.thumbData != null) {
			MLog.i("imgData: " + info.thumbData.length);
			byte[] imgData = null;
			// App-data thumbnails come straight from thumbData and are compressed only when above
			// 32000 bytes; a failed compression aborts the share with false.
			if (info.thumbData.length > THUMB_MAX_SIZE) {
				imgData = CompressImage(info.thumbData, info.thumbData.length);
				if (imgData == null) {
					return false;
				}
			} else {
				imgData = info.thumbData;
			}
			msg.thumbData = imgData;
			WXAppExtendObject appData = new WXAppExtendObject();
			// extInfo falls back to a fixed placeholder when mediaTagName is null or empty.
			if (info.mediaTagName != null && info.mediaTagName.length() > 0) {
				appData.extInfo = info.mediaTagName;
			} else {
				appData.extInfo = "wgEmptyMediaTagName";
			}
			msg.mediaObject = appData;


		} else if (info.media_type == 4) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = info.webpageUrl;
			msg.mediaObject = webpage;
			req_transaction = "webpage";
		} else if (info.media_type == 3) { // video
			MLog.i("Video path: "+ info.videoPath);
			WXVideoFileObject video = new WXVideoFileObject();
			// A null videoPath leaves filePath unset, yet the request is still sent.
			if(info.videoPath != null) {
				String shareFilePath = getShareFilePath(info.videoPath);
				video.filePath = shareFilePath;
			} else {
				MLog.e("Video path is empty!");
			}
			msg.mediaObject = video;
		} else if (info.media_type == 2) {
			WXMusicObject wechatMusicObject = new WXMusicObject();
			wechatMusicObject.musicUrl = info.musicUrl; // required
			wechatMusicObject.musicDataUrl = info.musicDataUrl; // required
			msg.mediaObject = wechatMusicObject;
			req_transaction = "music";
		} else if (info.media_type == 1) { // img
			byte[] imgData = info.imageData;
			Bitmap img_bmp;
			//load from local first
			if(info.imagePath!=null && info.imagePath.length()!=0) {
				MLog.i("Image path: " + info.imagePath);
				File img_file = new File(info.imagePath);
				if (!img_file.exists()) {
					MLog.e(info.imagePath + " is not exist!");
					return false;
				}

				long img_len = img_file.length();
				// Oversize files are warned about, not rejected.
				if (img_len > IMG_LIMIT_SIZE) {
					MLog.w("image should be smaller than 3M!");
				}

				// Decoding the file validates it and supplies the bitmap for the thumbnail below,
				// while the message itself carries the path from getShareFilePath.
				img_bmp = BitmapFactory.decodeFile(info.imagePath);
				if(img_bmp == null) {
					MLog.e("imagePath decode to bmp error!");
					return false;
				}

				WXImageObject imgObj = new WXImageObject();
				String shareFilePath = getShareFilePath(info.imagePath);
				imgObj.setImagePath(shareFilePath);

				msg.mediaObject = imgObj;
				req_transaction = "img";
			}
			else{	//load by imgData
				if (imgData == null || imgData.length == 0) {
					MLog.e("imgData should NOT BE NULL and imgDataLen !== 0");
					return false;
				}

				MLog.i("imgDataLength: " + imgData.length);
				if (imgData.length > IMG_MAX_SIZE) {
					MLog.e("imgData too big, it should be less than 10M");
				}
				img_bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
				if(img_bmp == null) {
					MLog.e("imgData decode to bmp error!");
					return false;
				}
				// Here the decoded bitmap itself becomes the image object.
				WXImageObject img = new WXImageObject(img_bmp);
				msg.mediaObject = img;
				req_transaction = "img";
			}

			// The thumbnail from the full image replaces any built from thumbData, using the same
			// 200-pixel scaling and quality 90.
			Bitmap thumbBmp;
			float w = img_bmp.getWidth();
			float h = img_bmp.getHeight();
			if (w > h) {
				thumbBmp = Bitmap.createScaledBitmap(img_bmp, THUMB_SIZE, (int) (THUMB_SIZE * (h / w)), true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(img_bmp, (int) (THUMB_SIZE * (w / h)), THUMB_SIZE, true);
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
			msg.thumbData = output.toByteArray();
			img_bmp.recycle();
		}
		else if(info.media_type == 7){	//OpenBusinessView
			// Open-business-view is sent as its own request and returns at once; title, thumbnail
			// and scene are not used, and req.openId is set only for a non-empty openid.
			WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
			req.businessType = info.businessType;
			req.query = info.businessQuery;
			req.extInfo = info.businessExt;
			if ( openid != null && openid.length() > 0) {
				req.openId = openid;
			}
			MLog.i("WGSendToWinxinWithOpenBusinessView"+"sendReq with openid  " + req.openId);
			boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
			MLog.i("WGSendToWinxinWithOpenBusinessView" + " isSendReqSucc: " + isSendReqSucc);
			return isSendReqSucc;

		} else if (info.media_type == 8) {
			WXGameLiveObject gameLiveObject = new WXGameLiveObject();
			HashMap<String, String> extraMap = new HashMap<>();
			try {
				// Expects JSON like {"extDictInfo":[{"key":"k","value":"v"}]}; a missing key or
				// value becomes "", a repeated key keeps its last value, and a parse error keeps
				// the pairs read before it.
				JSONObject extDictInfoObject = new JSONObject(info.extDictInfo);
				if (extDictInfoObject != null && extDictInfoObject.has("extDictInfo")) {
					JSONArray extDictJsonArray = extDictInfoObject.getJSONArray("extDictInfo");
					for (int i = 0; i < extDictJsonArray.length(); i++) {
						JSONObject objectInArray = extDictJsonArray.getJSONObject(i);
						String key = "", value = "";
						if (objectInArray.has("key")) {
							key = objectInArray.getString("key");
						}
						if (objectInArray.has("value")) {
							value = objectInArray.getString("value");
						}
						extraMap.put(key, value);
					}
				} else {
					MLog.w("Get extDictInfo json is null or Json has not key of extDictInfo");
				}
			} catch (JSONException jsonException) {
				MLog.w("gameLiveObject json error:" + "extDictInfo:" + info.extDictInfo);
			}
			MLog.i("WGSendToWXGameLiva extraInfoMap" + extraMap.toString());
			gameLiveObject.extraInfoMap = extraMap;
			msg.mediaObject = gameLiveObject;
		} else if (info.media_type == 10) {
			try {
				// State share: the image path is converted for WeChat, the thumbnail comes from
				// createThumbBitmap, and a WXStateSceneDataObject holds title, id, signature token
				// and jump URL; any exception is logged and sending goes on with whatever fields
				// were set.
				String path = getShareFilePath(info.imagePath);
				MLog.i("WGSendToWXState image path:" + info.imagePath + " provider path:" + path);
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(path);
				msg.mediaObject = imgObj;

				// If the file does not decode, the thumbnail built from thumbData stays.
				Bitmap bitmap = createThumbBitmap(info.imagePath);	//thumb bmp
				if (bitmap != null) {
					MLog.i("WGSendToWXState image size:" + bitmap.getWidth() + ", " + bitmap.getHeight());
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
					msg.thumbData = output.toByteArray();
				}

				//set messge transaction
				req_transaction = "msdk_status_image";
				WXStateSceneDataObject mediaObject = new WXStateSceneDataObject();
				mediaObject.stateTitle = info.stateTitle;
				mediaObject.stateId = info.stateId;
				mediaObject.token=info.stateSignature;

				WXStateJumpUrlInfo jumpInfo = new WXStateJumpUrlInfo();
				jumpInfo.jumpUrl = info.stateJumpUrl;

				mediaObject.stateJumpInfo = jumpInfo;
				stateSceneDataObject = mediaObject;
			} catch (Exception e) {
				MLog.e( e.getMessage());
			}
		} else if (info.media_type == 12) {
			// 视频号视频分享
			WXChannelShareVideo.Req request = new WXChannelShareVideo.Req();
			if(openid != null && openid.length() > 0) {
				request.openId = openid;
			}
			// Channel video share is its own request: the video path is converted like other
			// shared files, openid is attached only when non-empty, and the send result is
			// returned directly.
			String shareFilePath = getShareFilePath(info.videoPath);
			request.videoPath = shareFilePath;
			MLog.i("WGSendToWinxin channel share video"+" sendReq with openid:" + request.openId + " videoPath:"+request.videoPath);
			boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(request);
			MLog.i("WGSendToWeixin channel share video" + " result: " + isSendReqSucc);
			return isSendReqSucc;
		}

		if (msg.thumbData != null) {
			MLog.i("WXMediaMessage thumbData's length is " + msg.thumbData.length);
		} else {
			MLog.w("WXMediaMessage thumbData is null");
		}

		// A share_from other than Share_From_Game overrides every per-type transaction tag.
		if (info.share_from != eShareFrom.Share_From_Game.val()) {
			req_transaction = "msdkwebpage";
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if ( openid != null && openid.length() > 0) {
			req.openId = openid;
		}
		req.transaction = req_transaction;
		req.message = msg;
		req.scene = info.scene;
		String userOpenId = info.userOpenId;
		// A non-empty userOpenId targets that user and forces scene to 3, overriding info.scene.
		if(userOpenId != null && userOpenId.length() > 0) {
			req.userOpenId = userOpenId;
			req.scene = 3;
		}

		if (stateSceneDataObject != null) {
			req.sceneDataObject = stateSceneDataObject;
		}
		MLog.i("WGSendToWinxin" + "sendReq with openid  " + req.openId + " userOpenId:" + req.userOpenId);
		boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
		MLog.i("WGSendToWeixin" + " isSendReqSucc: " + isSendReqSucc);

		return isSendReqSucc;
	}

	/**
	 * Opens a mini program by user name, path and type; returns the sendReq result.
	 */
	public static boolean LaunchMiniApp(String userName, String path, int miniType) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;            ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
		req.miniprogramType = miniType;// 可选打开 开发版，体验版和正式版
		boolean ret = MSDKEnv.getInstance().wxApi.sendReq(req);
		return ret;
	}

	/**
	 * Group requests send wxOpenID, so SetLoginState must run first for them to carry a real open
	 * id; the send result is only logged.
	 */
	public static void createWXGroup(String groupId, String groupName, String groupDesc) {
		CreateChatroom.Req req = new CreateChatroom.Req();
		req.transaction = "create_room";
		req.groupId = groupId;
		req.chatroomName = groupName;
		req.chatroomNickName = groupDesc;
		req.openId = wxOpenID;
		boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
		MLog.i("createWXGroup" + " isSendReqSucc: " + isSendReqSucc);
	}

	public static void joinWXGroup(String groupId, String description) {
		JoinChatroom.Req req = new JoinChatroom.Req();
		req.transaction = "join_room";
		req.groupId = groupId;
		req.chatroomNickName = description;
		req.openId = wxOpenID;
		boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
		MLog.i("joinWXGroup" + " isSendReqSucc: " + isSendReqSucc);
	}

	/**
	 * Shares a picture by writing it to a fixed file and opening a configured URL. Null pictures
	 * and pictures over 524288 bytes (512 KiB) are dropped; the latter also show a toast, posted
	 * through runOnUiThread when a current activity exists.
	 */
	public static void ShareToWXGameline(byte[] pictureData, String extraData) {
		if (null == pictureData) {
			MLog.i("picture is null!");
		} else if (pictureData.length > 1024 * 512) {
			MLog.i("picture is too large!");
			if (MSDKEnv.getInstance().currentActivity != null) {
				MSDKEnv.getInstance().currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MSDKEnv.getInstance().application, "picture is too large", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} else {
			// Base URL comes from the msdk_wxgameline property; non-empty extraData is URL-encoded
			// in UTF-8 and appended as the gameextra query, e.g. "a b" becomes ?gameextra=a+b.
			String wxurl =  Tools.getMsdkProperties(MSDKEnv.getInstance().application, "msdk_wxgameline");;
			if (!TextUtils.isEmpty(extraData)) {
				try {
					String gameExtra = URLEncoder.encode(extraData, "UTF-8");
					wxurl = wxurl + "?gameextra=" + gameExtra;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (TextUtils.isEmpty(wxurl)) {
				MLog.e("get wxgameline url is empty");
			} else {
				FileOutputStream out = null;
				// Each call overwrites the same wxgameline file in the external cache directory,
				// and the URL is opened only if that file exists afterwards.
				File cacheDir = MSDKEnv.getInstance().application.getExternalCacheDir();
				File cacheFile = new File(cacheDir, "wxgameline");
				try {
					out = new FileOutputStream(cacheFile);
					out.write(pictureData);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				if (cacheFile.exists()) {
					// Open URL
					WGPlatform.WGOpenUrl(wxurl);
				}
			}
		}
	}

    /**
     * Adds one card whose ext message is JSON built by concatenation, with empty code and openid:
     * timestamp 123 and signature abc give
     * {"code":"","openid":"","timestamp":"123","signature":"abc"}. Sends wxOpenID like the group
     * requests and returns the send result.
     */
    public static boolean addCardToWXCardPackage(String cardID,String timeStamp,String signature) {
		String cardExtMsg = "{\"code\":\"\",\"openid\":\"\",\"timestamp\":\"" +timeStamp+ "\",\"signature\":\"" +signature + "\"}";
		List<AddCardToWXCardPackage.WXCardItem> cardArrary = new ArrayList<>();
		AddCardToWXCardPackage.WXCardItem wxCardItem = new AddCardToWXCardPackage.WXCardItem();
		wxCardItem.cardId = cardID;
		wxCardItem.cardExtMsg = cardExtMsg;
		cardArrary.add(wxCardItem);
		AddCardToWXCardPackage.Req req = new AddCardToWXCardPackage.Req();
		req.cardArrary = cardArrary;
		req.transaction = "wechatAddCardToWXCardPackage";
		req.openId = wxOpenID;
		boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
		MLog.i("addCardToWXCardPackage" + " isSendReqSucc: " + isSendReqSucc);
		return isSendReqSucc;
	}

	/**
	 * Stores the open id read by later group and card requests.
	 */
	public static void SetLoginState(String openID, String accessToken, long expired) {
		wxOpenID = openID;
	}

	/**
	 * Returns the path WeChat should receive: "" for an empty input, the input unchanged below
	 * Android 10 (API 29) or when the app's support-API value is below the threshold, and
	 * otherwise a FileProvider content URI.
	 */
	public static String getShareFilePath(String oriFilePath) {
		MLog.i("Get share file path from:"+oriFilePath);
		String filePath = "";
		if ( T.ckIsEmpty(oriFilePath)){
			MLog.e("filePath empty!");
		} else if (Build.VERSION.SDK_INT >= 29){
			// Android10以上版本
			int wxSupportAPi = getWXSupportAPi();
			if(wxSupportAPi  >= 0x27000D00) {
				// Content URIs pass through unchanged.
				if(oriFilePath.startsWith("content://")) {
					MLog.i("File path is already content uri, no need to change, path:"+oriFilePath);
					return oriFilePath;
				}
				File file = new File(oriFilePath);
				if( file != null && file.exists()) {
					try {
						// The authority is the package name with gameInfo.fileProviderName
						// appended, so it must match a provider the app declares; a mismatch
						// throws, is logged, and leaves the result empty.
						String authority = MSDKEnv.getInstance().currentActivity.getApplicationContext().getPackageName() +
								MSDKEnv.getInstance().gameInfo.fileProviderName;
						MLog.i("Get contentUri with authority:" + authority);
						Uri contentUri = FileProvider.getUriForFile(MSDKEnv.getInstance().currentActivity, authority, file);
						// 授权给微信
						MSDKEnv.getInstance().currentActivity.grantUriPermission("com.tencent.mm",contentUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);

						filePath = contentUri.toString();

						MLog.i("Get content uri:" + filePath);
					} catch(Exception e) {
						MLog.i("Get content uri exception:"+e.getMessage());
						e.printStackTrace();
					}
				} else {
					// A missing file also yields "".
					MLog.e("file:"+oriFilePath + " not exist!");
				}
			} else {
				filePath = oriFilePath;
				MLog.i("WeChat version lower than 0x27000D00, use normal path:"+filePath);
			}

		} else {
			filePath = oriFilePath;
			MLog.i("System version lower than Android10, use normal path:"+filePath);
		}
		return filePath;
	}

}
