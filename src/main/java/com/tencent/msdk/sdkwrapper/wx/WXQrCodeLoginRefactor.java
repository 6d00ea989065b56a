package com.tencent.msdk.sdkwrapper.wx;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.msdk.weixin.qrcode.WXQrCodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXQrCodeLoginRefactor implements OAuthListener {

	/**
	 * volatile together with the double-checked lock in getInstance ensures no thread sees a
	 * partly built instance.
	 */
	private static volatile WXQrCodeLoginRefactor instance = null;
	/**
	 * Created once in the constructor and reused for every login attempt. onGetQrSignature and
	 * cancel stop it before any reuse.
	 */
	private IDiffDevOAuth wxOAuth = null;
	private boolean useMSDKLayout = true;

	/**
	 * JSON格式为:{"nonce":"xxx","timestamp":"xxx","signature":"xxx","use_msdk_layout":true}
	 * @param strGetSign
	 */
	public void startView(String strGetSign) {
		try{			
			// getString and getBoolean throw JSONException when a key is missing, so any missing
			// field only logs and no login starts.
			JSONObject json = new JSONObject(strGetSign);
			String nonce = json.getString("nonce");
			String timestamp = json.getString("timestamp");
			String signature = json.getString("signature");
			Boolean use_msdk_layout= json.getBoolean("use_msdk_layout");
			onGetQrSignature(nonce, timestamp, signature, use_msdk_layout);
		} catch (JSONException e) {
			MLog.e(e);
		}
	}

	/**
	 * Stops the flow in every case. Only a true bUserHasCancelled also reports loginFail 2002.
	 */
	public void cancel(boolean bUserHasCancelled) {
		//cancel
		MLog.i("cancel scan code login");
		wxOAuth.stopAuth();
		wxOAuth.removeAllListeners();
		wxOAuth.detach();
		if(bUserHasCancelled)
		{
			WXSdk.loginFail(2002, "weixin qc code login, user cancel");
		}
	}
	
	/**
	 * 另一台手机拿到二维码的签名
	 * @param nonce
	 * @param timestamp
	 * @param signature
	 */
	public void onGetQrSignature(String nonce, String timestamp, String signature,boolean use_msdk_layout) {
		// Ends any earlier attempt and clears its listeners before starting a new one, so this
		// object is registered again below.
		wxOAuth.stopAuth();
		wxOAuth.removeAllListeners();

		boolean ret = false;

		String scope = "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message";

		// extra scopes from config are appended
		String extScope = ConfigManager.getWXScope(MSDKEnv.getInstance().application);
		if(!TextUtils.isEmpty(extScope))
		{
			MLog.d("qr extScope:"+extScope);
			// For example, ",snsapi_x" is appended as it is, while "snsapi_x" gets a comma first.
			// Both give "...snsapi_message,snsapi_x".
			if(extScope.startsWith(","))
			{
				scope += extScope;
			}
			else
			{
				scope += "," + extScope;
			}
			MLog.d("qr scope:"+scope);
		}

		// A false result goes to WXSdk as error 2004. In both cases the statistics event is sent,
		// with flag "0" or "-1".
		ret = wxOAuth.auth(MSDKEnv.getInstance().gameInfo.wxAppId, scope, nonce, timestamp, signature, this);

		if(!ret)
		{
			WXSdk.loginFail(2004, "weixin qr code login, sdk auth fail");
		}

		Map<String, String> map = new HashMap<String, String>();
		String flag = ret ? "0" : "-1";
		map.put("flag", flag);
		DataStatistics.getInstance().ReportStatEvent(ret, "WGQrCodeLogin_Signature",
				map);
	}

	// implement weixin open sdk listener >>>>>>
	/**
	 * 接收到qrcode图片地址
	 * @param qrcodeImgPath
	 * @param imgBuf
	 */
	@Override
	public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf)
	{
		MLog.i("qrcodeImgPath is " + qrcodeImgPath);
		Bitmap bmp = null;
		// The SDK's file path is used when given. Only when it is null are the raw bytes decoded
		// and written as msdk/qrcodeImg.png in app-private storage, so that the activity always
		// receives a path.
		if(qrcodeImgPath != null) {
			bmp = BitmapFactory.decodeFile(qrcodeImgPath);
		}
		else if(imgBuf != null) {
			bmp = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length);
			if(bmp != null) {
				Context context = new ContextWrapper(MSDKEnv.getInstance().currentActivity.getApplication());
				File dir = context.getDir("msdk", Context.MODE_PRIVATE);
				File aFile = new File(dir, "qrcodeImg.png");
				FileOutputStream bos = null;
				try {
					bos = new FileOutputStream(aFile);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
					// Set only after compress completes without an exception, so a failed write
					// leaves the path null and leads to loginFail below.
					qrcodeImgPath = aFile.getAbsolutePath();
				} catch (Exception e) {
					MLog.e(e);
				} finally {
					try {
						bos.close();
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}
		}
		else {
			MLog.e("qrcodeImgPath and imgBuf are both null");
		}

		// The activity is given the path and not the bitmap, so the decoded bitmap is freed here.
		if(bmp != null) {
			bmp.recycle();
		}

		// Only the path is checked, so a path whose decode returned null is still sent to the
		// activity.
		if(qrcodeImgPath == null)
		{
			WXSdk.loginFail(2004, "weixin qr code login, get qr code image error!");	
		}
		else if(useMSDKLayout)
		{
			updateQrCodeImgActivity("com.tencent.msdk.weixin.qrcode.QRCODE_READY", qrcodeImgPath);
		}
	}

	@Override
	public void onQrcodeScanned()
	{
		// Each SDK callback reaches the activity only while useMSDKLayout is true; otherwise only
		// statistics are reported.
		if(useMSDKLayout)
		{
			updateQrCodeImgActivity("com.tencent.msdk.weixin.qrcode.QRCODE_SCANNED", null);
		}

		DataStatistics.getInstance().ReportStatEvent(true, "WGQrCodeLogin_Scanned",
				null);
	}
	
	@Override
	public void onAuthFinish(OAuthErrCode errCode, String authCode)
	{
		if(useMSDKLayout)
		{
			// The activity is hidden before the result is handled, whatever the outcome.
			updateQrCodeImgActivity("com.tencent.msdk.weixin.qrcode.HIDE_AUTH", null);
		}

		// On OK the auth code goes to WXSdk.firstLogin. Cancel maps to 2002. Every other code maps
		// to 2004 and also sends a statistics event whose flag is the error code's text.
		if(errCode == OAuthErrCode.WechatAuth_Err_OK)
		{
			WXSdk.firstLogin(authCode);
		}
		else if(errCode == OAuthErrCode.WechatAuth_Err_Cancel)
		{
			WXSdk.loginFail(2002, "onAuthFinish errCode: "+errCode+", user cancel");
		}
		else
		{
			WXSdk.loginFail(2004, "onAuthFinish errCode: "+errCode);
			Map<String, String> map = new HashMap<String, String>();
			map.put("flag", "" + errCode);
			DataStatistics.getInstance().ReportStatEvent(false,
					"WGQrCodeLogin_AuthFinsh", map);
		}
	}
	// implement weixin open sdk listener <<<<<<

	public static WXQrCodeLoginRefactor getInstance()
	{
		if(instance == null)
		{
			synchronized (WXQrCodeLoginRefactor.class) {
				if(instance == null)
				{
					instance = new WXQrCodeLoginRefactor();
				}
			}
		}

		return instance;
	}

	/**
	 * Private, so the only instance comes from getInstance, and wxOAuth is obtained once from the
	 * factory.
	 */
	private WXQrCodeLoginRefactor()
	{
		wxOAuth  = DiffDevOAuthFactory.getDiffDevOAuth();
	}

	/**
	 * The action string tells WXQrCodeActivity whether to show the code, mark it scanned or hide.
	 */
	private void updateQrCodeImgActivity(String action, String qrcodeImgPath)
	{
		//show/hide qr code image activity
		Activity activity = MSDKEnv.getInstance().currentActivity;
		// Without a current activity the update is dropped silently, so the screen can miss a
		// stage.
		if(activity != null)
		{
			Intent intent = new Intent(activity, WXQrCodeActivity.class);
			intent.setAction(action);
			// Only the QRCODE_READY call passes a path, so the extra is left out for the other
			// actions.
			if(qrcodeImgPath != null) {
				intent.putExtra("qrcode_img", qrcodeImgPath);
			}
			activity.startActivity(intent);
		}
	}
}
