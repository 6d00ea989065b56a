/*
 * Fetches UI configuration for the real-name flow and hands it to a callback on the main thread.
 * The constructor builds a JSON body of client and device details, loads a network implementation
 * by reflection, and gives it the URL path and body. execute stores the callback and sends; the
 * network layer answers through onSuccess or onFailure, which parse into CloudParameters and post
 * a flag through the main-thread handler. Flag 0 carries parsed parameters, -1 means no network
 * helper or a transport failure, and -2 means a bad status, empty content or non-zero ret.
 */
package com.tencent.msdk.realnameauth.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.pf.WGPfManager;
import com.tencent.msdk.realnameauth.RealNameAuthManager;
import com.tencent.msdk.realnameauth.model.CloudParameters;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.stat.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest implements NetworkLisenter {

	private NetworkInterface networkHelper   = null;
	private ConfigCallback   configCallback  = null;

	/**
	 * Bound to the main looper, so the callback runs on the UI thread whatever thread the network
	 * layer answers on; configCallback is read at delivery time, not when the message is posted.
	 */
	private Handler          mainHandler     = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			if (msg.what == MSG_CALLBACK) {
				int flag = msg.arg1;
				CloudParameters cloudParameters = null;
				if (msg.obj != null && msg.obj instanceof CloudParameters) {
					cloudParameters = (CloudParameters) msg.obj;
				}
				if (configCallback != null) {
					configCallback.callback(flag, cloudParameters);
				}
			}
		}
	};

	private static final int MSG_CALLBACK   = 1;

	private static final String PATH_ACTION = "/comm/ui_ctl/";

	public ConfigRequest(int platform, String openId, String payToken)
	{
		// For any platform other than the two checked, appId stays empty and is still sent.
		String appId = "";
		if (platform == EPlatform.ePlatform_QQ.val()) {
			appId = MSDKEnv.getInstance().gameInfo.qqAppId;
		} else if (platform == EPlatform.ePlatform_Weixin.val()) {
			appId = MSDKEnv.getInstance().gameInfo.wxAppId;
		}

		JSONObject body = new JSONObject();
		try {
			JSONObject clientInfo = new JSONObject();
			DeviceInfo devInfo = new DeviceInfo(RealNameAuthManager.getInstance().activity);
			clientInfo.put("version", "1.0");
			clientInfo.put("appId", appId);
			clientInfo.put("openId", openId);
			clientInfo.put("os", "");
			clientInfo.put("plat", platform);
			clientInfo.put("gameVersion", PluginUtil.getAppVersion());
			clientInfo.put("msdkVersion", MSDKEnv.getInstance().getMSDKVersion());
			clientInfo.put("envType", "1");
			clientInfo.put("loginPlatform", "");
			clientInfo.put("launchPlatform", "");
			clientInfo.put("channelId", WGPfManager.getInstance().getChannelId());
			clientInfo.put("regChannelId", WGPfManager.getInstance().getRegChannelId());
			clientInfo.put("networkType", devInfo.getApn());
			clientInfo.put("osVersion", "");
			clientInfo.put("deviceModel", DeviceInfo.getModel());
			clientInfo.put("deviceCPU", devInfo.getCpuInfo());
			clientInfo.put("deviceRAM", devInfo.getRAMInfo());
			clientInfo.put("deviceROM", DeviceInfo.getROMInfo());
			clientInfo.put("deviceScreen", devInfo.getResolution());
			clientInfo.put("deviceManufacturer", DeviceInfo.getManufacturer());
			clientInfo.put("qimei", DeviceInfo.getQImei());
			clientInfo.put("matid", DeviceInfo.getQImei());
			clientInfo.put("mid", devInfo.getMid());

			body.put("clientInfo", clientInfo);

			// payToken must itself be a JSON object string; if it is not, the JSONException is
			// caught below, and since clientInfo is already in the body the request goes out
			// without extend1.
			if(!TextUtils.isEmpty(payToken)){
				JSONObject extend = new JSONObject(payToken);
				body.put("extend1", extend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// The implementation is found by class name at runtime; if the class is absent or is
			// not a NetworkInterface, networkHelper stays null and execute reports -1.
			Class networkV3Impl = Class.forName("com.tencent.msdk.sdkwrapper.realname.NetworkV3Impl");
			Object tmp = networkV3Impl.newInstance();
			if (tmp != null && tmp instanceof NetworkInterface) {
				networkHelper = (NetworkInterface) tmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (networkHelper != null) {
			networkHelper.setUrl(PATH_ACTION, platform, openId);
			networkHelper.setBody(body.toString());
		} else {
			PluginUtil.logError("Get NetworkV3Impl fail");
		}

	}

	/**
	 * Must follow construction; a second call replaces the stored callback, so only the latest one
	 * receives later results.
	 */
	public void execute(ConfigCallback cb) {
		configCallback = cb;

		if (networkHelper != null) {
			networkHelper.send(this);
		} else {
			sendCallback(-1, null);
		}
	}

	@Override
	public void onSuccess(String strContent, int nCode) {
		// Success needs both status 200 and non-empty content; because parseJson swallows its
		// errors, a body that lacks ret is reported with flag 0 and whatever fields were filled.
		if (nCode == 200 && !TextUtils.isEmpty(strContent)) {
			CloudParameters cloudParameters = new CloudParameters();
			cloudParameters.parseJson(strContent);
			if (cloudParameters.ret != 0) {
				sendCallback(-2, null);
			} else {
				sendCallback(0, cloudParameters);
			}
		} else {
			sendCallback(-2, null);
		}
	}

	@Override
	public void onFailure(String strError, int nCode) {
		sendCallback(-1, null);
	}

	/**
	 * Every outcome, including the immediate -1 from execute, is posted rather than called
	 * directly, so the callback is never invoked synchronously inside execute.
	 */
	private void sendCallback(int flag, CloudParameters cloudParameters) {
		if (mainHandler != null) {
			Message msg = mainHandler.obtainMessage();
			msg.what = MSG_CALLBACK;
			msg.arg1 = flag;
			msg.obj = cloudParameters;
			mainHandler.sendMessage(msg);
		}
	}

	public interface ConfigCallback {
		public void callback(int flag, CloudParameters cloudParameters);
	}

}
