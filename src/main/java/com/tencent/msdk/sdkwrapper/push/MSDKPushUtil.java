/*
 * Static bridge from callers to the XingeSdk singleton for push features: version, local
 * notifications, accounts, tags, registration, and start and stop. AddLocalNotification is the
 * only method that parses input, building a LocalMessage from a JSON string. InitPush picks debug
 * mode from the configured API domain. The other methods forward their arguments unchanged, some
 * after logging the method name.
 */
package com.tencent.msdk.sdkwrapper.push;

import android.app.Activity;

import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPushUtil {
	/**
	 * 返回信鸽版本.
	 * 
	 * @return 信鸽版本
	 */
	public static String getXgVersion() {
		return XingeSdk.getInstance().getPushVersion();
	}

	/**
	 * 添加一条本地通知消息.
	 * 
	 * @param msgData
	 *            本地通知消息数据
	 * @return 0 参数有错误，否则为信鸽sdk的返回值
	 */
	public static long AddLocalNotification(String msgData) {
		// 0 is returned for empty input and for any JSON parse or field error, so callers cannot
		// tell those cases apart from a 0 returned by XingeSdk.
		long result = 0;
		if (!T.ckIsEmpty(msgData)) {
			try {
				String str = msgData;
				JSONObject json = new JSONObject(str);
				if (json != null) {
					LocalMessage lm = new LocalMessage();
					// Every key is required: each get call throws JSONException when its key is
					// missing or its value cannot be converted, so a single absent field such as
					// "min" drops the whole notification and leaves result at 0.
					lm.setType(json.getInt("type"));
					lm.setAction_type(json.getInt("action_type"));
					lm.setIcon_type(json.getInt("icon_type"));
					lm.setLights(json.getInt("lights"));
					lm.setRing(json.getInt("ring"));
					lm.setVibrate(json.getInt("vibrate"));
					lm.setStyle_id(json.getInt("style_id"));
					lm.setBuilderId(json.getLong("builderId"));
					lm.setContent(json.getString("content"));
					lm.setCustom_content(json.getString("custom_content"));
					lm.setActivity(json.getString("activity"));
					lm.setPackageDownloadUrl(json
							.getString("packageDownloadUrl"));
					lm.setIcon_res(json.getString("icon_res"));
					lm.setPackageName(json.getString("packageName"));
					lm.setDate(json.getString("date"));
					lm.setHour(json.getString("hour"));
					lm.setIntent(json.getString("intent"));
					lm.setMin(json.getString("min"));
					lm.setTitle(json.getString("title"));
					lm.setUrl(json.getString("url"));
					lm.setRing_raw(json.getString("ring_raw"));
					lm.setSmall_icon(json.getString("small_icon"));
					// The long returned by XingeSdk becomes the result unchanged.
					result = XingeSdk.getInstance().addLocalNotification(lm);
				}
			} catch (JSONException e) {
				// Only JSONException is caught, and the warning includes the whole input string.
				MLog.w("add AddLocalNotification push data failed!msgData:"
						+ msgData);
			}
		} else {
			MLog.i("msgData is null");
		}
		return result;
	}

	/**
	 * 清除之前添加的本地通知消息.
	 */
	public static void ClearLocalNotifications() {
		XingeSdk.getInstance().clearLocalNotifications();
	}

	/**
	 * 添加一个账号.
	 * 
	 * @param account
	 *            账号
	 */
	public static void SetPushAccount(String account) {
		// Only the method name is logged, never the account value.
		MLog.i("SetPushAccount");
		XingeSdk.getInstance().setAccount(account);
	}

	/**
	 * 删除一个账号，删除注册的账号推送
	 * 
	 * @param account
	 *            账号
	 */
	public static void DeletePushAccount(String account) {
		MLog.i("DeletePushAccount");
		XingeSdk.getInstance().deleteAccount(account);
	}

	/**
	 * 注销推送.
	 */
	public static void UnregisterPush() {
		MLog.i("UnregisterPush");
		XingeSdk.getInstance().unregisterPush();
	}

	/**
	 * 设置标签，为当前设备添加标签数据
	 * 
	 * @param tag
	 *            标签数据
	 */
	public static void SetPushTag(String tag) {
		XingeSdk.getInstance().setTag(tag);
	}

	/**
	 * 为当前设备删除标签数据
	 * 
	 * @param tag
	 *            标签数据
	 */
	public static void DeletePushTag(String tag) {
		XingeSdk.getInstance().deleteTag(tag);
	}

	/**
	 * 注册用户推送
	 * 
	 * @param loginType
	 *            登录方式
	 * @param userType
	 *            用户类型
	 * @param userName
	 *            用户名
	 */
	public static void RegisterAppUserPush(int loginType, int userType,
			String userName) {
		// The trailing false is fixed here, so callers of this method cannot pass any other value.
		XingeSdk.getInstance().registerAppUserPush(loginType, userType,
				userName, false);
	}

 	/**
	 * 初始化信鸽.
	 * 
	 * @param activity
	 *            The activity.
	 */
	public static void InitPush(Activity activity, MsdkBaseInfo baseInfo) {

		// Debug mode is a plain substring test on the trimmed domain: "test" or "dev" anywhere
		// turns it on, so a host such as "mydevice" also matches, while any other domain keeps it
		// off.
		String api_Domain = ConfigManager.getApiDomain(activity).trim();
		boolean debugMode = false;
		if (api_Domain.contains("test") || api_Domain.contains("dev")) {
			debugMode = true;
		}

		XingeSdk.getInstance().init(activity, debugMode);
	}

	/**
	 * 停止信鸽.
	 */
	public static void UninitPush() {
		XingeSdk.getInstance().disableInitXG();
	}

	/**
	 * 以当前账号注册推送
	 */
	public static void RegisterAppPush() {
		MLog.i("RegisterAppPush");
		XingeSdk.getInstance().registerAppPush();
	}
}
