/*
 * Wraps the XG push SDK in a lazily created singleton. init stores the application context and the
 * test-environment flag. registerAppPush or registerAppUserPush then configures XG once from
 * ConfigManager values and registers the device. mIsInitXG is the shared state: it is set on the
 * first configuration, and until then the tag, account, local notification and unregisterPush
 * calls only log "push closed". Local notifications are built by copying each field set on a
 * LocalMessage onto an XGLocalMessage, with custom content parsed from JSON into a string map.
 */
package com.tencent.msdk.sdkwrapper.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XingeSdk {

	/**
	 * Configuration keys read through ConfigManager in initXG; the XG access id must parse as a
	 * positive long.
	 */
	private static final String KEY_XG_ACCESS_ID = "XG_V2_ACCESS_ID";
	private static final String KEY_XG_ACCESS_KEY = "XG_V2_ACCESS_KEY";
	
	private static final String KEY_XG_PULL_UP_OTHER_APP_ENABLE = "XG_PULL_UP_OTHER_APP_ENABLE";
	
	/**
	 * When this flag is true, the vendor id/key pairs below are read and each complete pair is
	 * passed to XG.
	 */
	private static final String KEY_XG_OTHER_PUSH_ENABLE = "XG_OTHER_PUSH_ENABLE";
	private static final String KEY_XG_OTHER_PUSH_XIAOMI_APPID = "XG_OTHER_PUSH_XIAOMI_APPID";
	private static final String KEY_XG_OTHER_PUSH_XIAOMI_APPKEY = "XG_OTHER_PUSH_XIAOMI_APPKEY";
	private static final String KEY_XG_OTHER_PUSH_MEIZU_APPID = "XG_OTHER_PUSH_MEIZU_APPID";
	private static final String KEY_XG_OTHER_PUSH_MEIZU_APPKEY = "XG_OTHER_PUSH_MEIZU_APPKEY";
	private static final String KEY_XG_OTHER_PUSH_OPPO_APPID = "XG_OTHER_PUSH_OPPO_APPID";
	private static final String KEY_XG_OTHER_PUSH_OPPO_APPSECRET = "XG_OTHER_PUSH_OPPO_APPSECRET";
	
	/**
	 * volatile is required for the double-checked locking in getInstance, so other threads never
	 * see a partly constructed instance.
	 */
	private static volatile XingeSdk instance = null;

	private Context mAppContext;
	
	/**
	 * In the test environment XG debug is turned on, and Huawei debug too when vendor push is
	 * enabled.
	 */
	private boolean mIsTestEnv;

	/**
	 * Set by initXG before any configuration is read. It gates setTag, deleteTag, setAccount,
	 * deleteAccount, unregisterPush and the local notification methods.
	 */
	private boolean mIsInitXG = false;
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static XingeSdk getInstance() {

		if (instance == null) {
			synchronized (XingeSdk.class) {
				if (instance == null) {
					instance = new XingeSdk();
				}
			}
		}
		return instance;
	}

	/**
	 * Must run before any registration, because every XG call uses mAppContext. Only the
	 * application context is kept, so a passed Activity is not held by the singleton.
	 */
	public void init(Context ctx, boolean isTestEnv) {
		mIsTestEnv = isTestEnv;
		mAppContext = ctx.getApplicationContext();
	}
	
	/**
	 * Only clears the flag: the XG settings already applied stay, and the next registration runs
	 * initXG again.
	 */
	public void disableInitXG() {
		mIsInitXG = false;
	}
	
	/**
	 * Idempotent until disableInitXG is called, since the flag short-circuits every later call.
	 */
	private void initXG(){
		if(mIsInitXG){
		    MLog.i("initXG have finished, no need again.");
		    return;
		}
		if(mIsTestEnv){
			XGPushConfig.enableDebug(mAppContext, true);
		}
		// The flag is set before the config is read. A missing or bad access id therefore still
		// counts as initialized, and the gated methods will go on to call XG.
		mIsInitXG = true;
		// Stays -1 when the value is missing or not numeric, because Long.valueOf throws
		// NumberFormatException and it is caught. A value of "0" parses but still fails the check
		// below.
		long accessId = -1;
		String accessIdStr = ConfigManager.readValueByKey(mAppContext, KEY_XG_ACCESS_ID);
		try{
			accessId = Long.valueOf(accessIdStr);
		}catch(Exception e){
		  MLog.w(e);
		}
		String accessKey = ConfigManager.readValueByKey(mAppContext, KEY_XG_ACCESS_KEY);
		// The id and key are applied only together; if either is unusable, neither is set here.
		if(accessId > 0 && !TextUtils.isEmpty(accessKey)){
			XGPushConfig.setAccessId(mAppContext, accessId);
			XGPushConfig.setAccessKey(mAppContext, accessKey);
		}
		
		boolean xgPullUpOtherAppEnable = ConfigManager.getBoolean(MSDKEnv.getInstance().application, KEY_XG_PULL_UP_OTHER_APP_ENABLE, false);
		XGPushConfig.enablePullUpOtherApp(mAppContext, xgPullUpOtherAppEnable);
		
		boolean xgOtherPushEnable = ConfigManager.getBoolean(MSDKEnv.getInstance().application, KEY_XG_OTHER_PUSH_ENABLE, false);
		// Each vendor pair is checked on its own, so an incomplete Xiaomi pair does not stop Meizu
		// or OPPO. enableOtherPush is still called even when no pair was complete.
		if(xgOtherPushEnable){
			String xiaomiAppId = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_XIAOMI_APPID);
			String xiaomiAppKey = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_XIAOMI_APPKEY);
			if(!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)){
				XGPushConfig.setMiPushAppId(mAppContext, xiaomiAppId);
				XGPushConfig.setMiPushAppKey(mAppContext, xiaomiAppKey);
				MLog.i("xiaomi other push appId:" + xiaomiAppId);
			}else{
				MLog.w("xiaomi other push appid or appkey is empty, appId:" + xiaomiAppId);
			}
			String meizuAppId = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_MEIZU_APPID);
			String meizuAppKey = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_MEIZU_APPKEY);
			if(!TextUtils.isEmpty(meizuAppId) && !TextUtils.isEmpty(meizuAppKey)){
				XGPushConfig.setMzPushAppId(mAppContext, meizuAppId);
				XGPushConfig.setMzPushAppKey(mAppContext, meizuAppKey);
				MLog.i("meizu other push appId:" + meizuAppId);
			}else{
				MLog.w("meizu other push appid or appkey is empty, appId:" + meizuAppId);
			}
			String oppoAppId = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_OPPO_APPID);
			String oppoAppSecret = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_OPPO_APPSECRET);
			if(!TextUtils.isEmpty(oppoAppId) && !TextUtils.isEmpty(oppoAppSecret)){
				// OPPO alone also needs enableOppoNotification turned on in addition to its id and
				// secret.
				XGPushConfig.enableOppoNotification(mAppContext, true);
				XGPushConfig.setOppoPushAppId(mAppContext, oppoAppId);
				XGPushConfig.setOppoPushAppKey(mAppContext, oppoAppSecret);
				MLog.i("oppo other push appId:" + oppoAppId);
			}else{
				MLog.w("oppo other push appid or appkey is empty!");
			}
			
			XGPushConfig.enableOtherPush(mAppContext, true);
			if(mIsTestEnv){
				XGPushConfig.setHuaweiDebug(true);
			}
		}else{
			MLog.i("xg other push is not enable!");
		}
		
	}
	
	public String getPushVersion() {
		return "1.3.1.1";
	}

	public void registerAppPush() {
		MLog.i("registerAppPush");
		registerXGDeviceWhenInit();
	}

	/**
	 * initXG runs first so that the access id and vendor settings are in place before XG registers
	 * the device.
	 */
	private void registerXGDeviceWhenInit() {
		MLog.i("register device for xgpush");
		initXG();
		XGPushManager.registerPush(mAppContext, new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object token, int arg1) {
				MLog.i("register device success, token:" + token);			
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				MLog.w("register device failed, errCode:" + errCode + ", msg:" + msg);			
			}
		});
	}
	
	/**
	 * After a successful registration, the device gets a WX or QQ tag, and the opposite one is
	 * removed first so only one of the two remains. Other platforms leave the tags unchanged. The
	 * openid is bound only on success, so a failed registration binds nothing.
	 */
	private void bindXGUser(final int platform, final String openid) {
		
		MLog.i("register user bind for xgpush, openid:" + openid);
		initXG();
		XGPushManager.registerPush(mAppContext, new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object token, int flag) {
				MLog.i("register device success, token:" + token);
				if(platform == EPlatform.ePlatform_Weixin.val()){
					XGPushManager.deleteTag(mAppContext, "QQ");
					XGPushManager.setTag(mAppContext, "WX");
				}else if(platform == EPlatform.ePlatform_QQ.val()){
					XGPushManager.deleteTag(mAppContext, "WX");
					XGPushManager.setTag(mAppContext, "QQ");
				}
				XGPushManager.bindAccount(mAppContext, openid);
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				MLog.w("register device failed, errCode:" + errCode + ", msg:" + msg);			
			}
		});

	}
	
	/**
	 * For example, flag 2005 with isTimerRefresh true does not bind, while flag 0 always does. Any
	 * other flag does nothing.
	 */
	public void registerAppUserPush(int flag, int platform, String openid, boolean isTimerRefresh) {
		MLog.i("registerAppUserPush openid:" + openid + ", isTimerRefresh:" + isTimerRefresh);
		// 0: login succeeded; 2005: WeChat refresh token failed (only outside timer refresh)
		if(flag == 0 || (flag == 2005 && !isTimerRefresh)){
			bindXGUser(platform, openid);
		}
	}

	/**
	 * Unlike unregisterPush, this is not gated by mIsInitXG; it only needs init to have set the
	 * context. It leaves the flag set.
	 */
	public void cancelXGPush() {
		MLog.i("cancel xg push");
		if(mAppContext != null){
			XGPushManager.unregisterPush(mAppContext, null);
		}
	}
	
	public void clearLocalNotifications() {
		if (mIsInitXG) {
			XGPushManager.clearLocalNotifications(mAppContext);
		} else {
			MLog.i("push closed");
		}
	}
	
	/**
	 * Returns 0 when push is not initialized or localMsg is null; otherwise it returns the id XG
	 * gives the notification. A value of -1 in a numeric field or an empty string field means it
	 * is not copied, so XG's default for that field stays.
	 */
	public long addLocalNotification(LocalMessage localMsg) {
		long jid = 0;
		MLog.i("addLocalNotification");
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else if (localMsg != null) {
			MLog.i("addLocalNotification:" + localMsg.toString());
			XGLocalMessage msg = new XGLocalMessage();
			if (localMsg.getType() != -1) {
				msg.setType(localMsg.getType());
			}
			if (!TextUtils.isEmpty(localMsg.getTitle())) {
				msg.setTitle(localMsg.getTitle());
			}
			if (!TextUtils.isEmpty(localMsg.getContent())) {
				msg.setContent(localMsg.getContent());
			}
			if (!TextUtils.isEmpty(localMsg.getDate())) {
				msg.setDate(localMsg.getDate());
			}
			if (!TextUtils.isEmpty(localMsg.getHour())) {
				msg.setHour(localMsg.getHour());
			}
			if (!TextUtils.isEmpty(localMsg.getMin())) {
				msg.setMin(localMsg.getMin());
			}
			if (!TextUtils.isEmpty(localMsg.getIntent())) {
				msg.setIntent(localMsg.getIntent());
			}
			if (!TextUtils.isEmpty(localMsg.getUrl())) {
				msg.setUrl(localMsg.getUrl());
			}
			if (!TextUtils.isEmpty(localMsg.getActivity())) {
				msg.setActivity(localMsg.getActivity());
			}
			if (localMsg.getAction_type() != -1) {
				msg.setAction_type(localMsg.getAction_type());
			}
			if (localMsg.getBuilderId() != -1) {
				msg.setBuilderId(localMsg.getBuilderId());
			}
			if (!TextUtils.isEmpty(localMsg.getCustom_content())) {
				// If the JSON cannot be parsed, jsonToMap returns null and the custom content is
				// left off while the rest of the message is still added.
				HashMap<String, Object> map = jsonToMap(localMsg
						.getCustom_content());
				if (map != null) {
					msg.setCustomContent(map);
				}
			}
			if (!TextUtils.isEmpty(localMsg.getIcon_res())) {
				msg.setIcon_res(localMsg.getIcon_res());
			}
			if (localMsg.getIcon_type() != -1) {
				msg.setIcon_type(localMsg.getIcon_type());
			}
			if (localMsg.getLights() != -1) {
				msg.setLights(localMsg.getLights());
			}
			if (!TextUtils.isEmpty(localMsg.getPackageDownloadUrl())) {
				msg.setPackageDownloadUrl(localMsg.getPackageDownloadUrl());
			}
			if (!TextUtils.isEmpty(localMsg.getPackageName())) {
				msg.setPackageName(localMsg.getPackageName());
			}
			if (localMsg.getRing() != -1) {
				msg.setRing(localMsg.getRing());
			}
			if (!TextUtils.isEmpty(localMsg.getRing_raw())) {
				msg.setRing_raw(localMsg.getRing_raw());
			}
			if (!TextUtils.isEmpty(localMsg.getSmall_icon())) {
				msg.setSmall_icon(localMsg.getSmall_icon());
			}
			if (localMsg.getStyle_id() != -1) {
				msg.setStyle_id(localMsg.getStyle_id());
			}
			if (localMsg.getVibrate() != -1) {
				msg.setVibrate(localMsg.getVibrate());
			}
			jid = XGPushManager.addLocalNotification(mAppContext, msg);
			Logger.d("addLocalNotification sucssee:"+jid);
		}
		return jid;
	}

	/**
	 * Every value is stored as the string from optString, so {"a":1,"b":{"c":2}} gives a -> "1"
	 * and b -> "{\"c\":2}". Invalid JSON returns null after printing the stack trace.
	 */
	private HashMap<String, Object> jsonToMap(String content)
	{
	    try{
	        JSONObject json = new JSONObject(content);
	        Iterator<String> iterator = json.keys();
	        if(iterator != null){
	            HashMap<String, Object> map = new HashMap<String, Object>();
	            while(iterator.hasNext()){
	                String key = iterator.next();
	                String value = json.optString(key);
	                map.put(key, value);
	            }
	            return map;
	        }
	    }catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * Like the other tag and account methods, this one silently does nothing beyond logging until
	 * initXG has run.
	 */
	public void setTag(String tag) {
		MLog.i("push setTag:" + tag);
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPushManager.setTag(mAppContext, tag);
		}
	}

	public void deleteTag(String tag) {
		MLog.i("push deleteTag:" + tag);
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPushManager.deleteTag(mAppContext, tag);
		}
	}

	public void setAccount(String account) {
		MLog.i("push setAccount:" + account);
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPushManager.bindAccount(mAppContext, account);
		}
	}

	public void deleteAccount(String account) {
		MLog.i("push deleteAccount:" + account);
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPushManager.delAccount(mAppContext, account);
		}
	}

	/**
	 * Gated by mIsInitXG, unlike cancelXGPush, and it calls the XG overload without a callback.
	 */
	public void unregisterPush() {
		MLog.i("push UnregisterPush:");
		if (!mIsInitXG) {
			MLog.i("push closed");
		} else {
			XGPushManager.unregisterPush(mAppContext);
		}
	}

}
