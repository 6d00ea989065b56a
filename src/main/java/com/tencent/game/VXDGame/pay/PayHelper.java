/*
 * Connects native game code to the Midas pay SDK through one static PayHelper and the Activity
 * passed to Initilize. Each public static launch method checks that both exist and posts a
 * Runnable to the UI thread. That Runnable stores credentials and session fields, builds an SDK
 * request and calls APMidasPayAPI.launchPay or launchNet. checkAndInit runs APMidasPayAPI.init
 * once per flag reset. The flag is cleared when the offer id or environment changes, on hide, and
 * when the SDK asks for a login. Results go back to native code through the native methods, tagged
 * with the last recorded pay type.
 */
package com.tencent.game.VXDGame.pay;

import android.app.Activity;
import android.util.Log;

import com.tencent.game.helper.Utils;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;

/**
 * Acts as the pay callback for every launchPay call here, so one instance holds the request fields
 * from the UI-thread post until the SDK answers.
 */
public class PayHelper implements IAPMidasPayCallBack {
	/**
	 * Static and shared; replaced by setPayEnv, passed to APMidasPayAPI.setEnv, and required to be
	 * non-empty by checkAndInit.
	 */
	private static String PAY_ENV = "test";
	/**
	 * Session id and type come from platId in setSkeyParams, or straight from the caller in
	 * launchGMallMidasPay.
	 */
	private String m_sessionId = "";
	private String m_sessionType = "";

	private String m_pf = "";
	/**
	 * Default zone until setSkeyParams overwrites it; the goods flow never updates it and puts its
	 * own zone argument in the request.
	 */
	private String m_zoneId = "1";
	private String m_actType = "common";

	private boolean m_isCanChange = false;

	private String m_offerId = "";
	private String m_userId = "";
	private String m_userKey = "";
	private String m_saveValue = "";
	private String m_pfKey = "";
	public String m_infoid = "";
	private String m_itemTokenUrl = "";
	private int m_itemResId = 0;

	/**
	 * In LaunchMPCurrencyPayWindow, 0 maps to the bank channel string and any other value maps to
	 * the other channel.
	 */
	private int m_payChannel = 1;
	private String m_discountType = "";
	private String m_discountURL = "";

	/**
	 * Holds one of the BUY_ values below and is handed unchanged to nativePayServiceCallBack, so
	 * native code can tell which flow a pay result belongs to.
	 */
	private int m_iPayType = 0;
	/**
	 * Values 0 to 4 are what native code receives as iPayType.
	 */
	public static int BUY_GAME_COIN = 0;
	public static int BUY_MONTH_CARD = 1;
	public static int BUY_QQ_VIP = 2;
	public static int BUY_COIN_ACTIVITIES = 3;
	public static final int BUY_GMALL_GOODS = 4;

	private static final String TAG = "PayHelper";
	// ////////qq buy button////////
	private String m_strServiceCode = "";
	private String m_strServiceName = "";
	private String m_strServiceResName = "";
	private String m_strOpenNum = "";
	private String m_strProductId = "";
	private boolean m_bIsCanChange = false;
	/**
	 * True only after APMidasPayAPI.init returned without throwing; every launch path reads it
	 * through checkAndInit before calling the SDK.
	 */
	private boolean m_bHasInitMidasPayAPI = false;

	/**
	 * Sent as the remark of both the month-card and VIP requests.
	 */
	private String m_qqAid = "aid=mvip.yx.inside.ttxd_101019894";

	/**
	 * Replaced by launchOpenQQVipView; the month-card request sets serviceType 1 itself and does
	 * not read this field.
	 */
	private int m_serviceType = 1;

	/**
	 * Entry points read sInstance again inside their posted Runnables, which do nothing if hide ran
	 * between the post and the run.
	 */
	private static PayHelper sInstance = null;
	/**
	 * Used for runOnUiThread and passed to every SDK call; replaced on each Initilize call, even
	 * when sInstance already exists.
	 */
	private static Activity sContext = null;

	/**
	 * Creates the instance only when none exists, so a repeated call keeps the earlier offer id
	 * and replaces only the activity. SDK init waits for credentials and happens later in
	 * checkAndInit.
	 */
	public static void Initilize(Activity context, String appId) {
		sContext = context;
		Log.v(TAG, "Initialeize   APMidas");

		if (sInstance == null) {
			sInstance = new PayHelper();
			sInstance.m_offerId = appId;
			APMidasPayAPI.setEnv(PAY_ENV);
			APMidasPayAPI.setLogEnable(false);
		}

		Log.e(TAG, "after initialize   APMidas");
	}

	private boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Lets the log lines report only the length of ids and keys; null counts as 0.
	 */
	private int safeLen(String value) {
		return value == null ? 0 : value.length();
	}

	private String safeStr(String value) {
		return value == null ? "null" : value;
	}

	/**
	 * Writes to the Android log and then to native code; a Throwable, such as UnsatisfiedLinkError
	 * when the native method is not linked, is caught so logging cannot break a pay flow.
	 */
	private static void logFlow(String message) {
		Log.w("m3e", message);
		try {
			nativeLogFlow(message);
		} catch (Throwable t) {
			Log.w("m3e", "[MidasInit][Android] nativeLogFlow failed: " + t.getMessage());
		}
	}

	public static native void nativeLogFlow(String message);

	/**
	 * Returns at once when already initialized. Otherwise it needs the activity, the instance and
	 * all eight string values non-empty before calling APMidasPayAPI.init. Validation reads this
	 * object's fields while the request copies sInstance's; every caller here runs it on
	 * sInstance, so both are the same.
	 */
	public boolean checkAndInit() {
		logFlow(
				"[MidasInit][Android] checkAndInit enter, hasInit=" + m_bHasInitMidasPayAPI);

		if (m_bHasInitMidasPayAPI) {
			logFlow(
					"[MidasInit][Android] checkAndInit skip: already initialized");
			return true;
		}

		logFlow(
				"[MidasInit][Android] init params offerId=" + safeStr(m_offerId)
						+ " openIdLen=" + safeLen(m_userId)
						+ " openKeyLen=" + safeLen(m_userKey)
						+ " sessionId=" + safeStr(m_sessionId)
						+ " sessionType=" + safeStr(m_sessionType)
						+ " pfLen=" + safeLen(m_pf)
						+ " pfKeyLen=" + safeLen(m_pfKey)
						+ " env=" + safeStr(PAY_ENV));

		// Any single failure aborts, e.g. an empty pfKey returns false with the flag still false,
		// so the next launch tries again.
		boolean invalid = false;
		if (sContext == null || sInstance == null) {
			invalid = true;
		}
		if (isNullOrEmpty(m_offerId) || isNullOrEmpty(m_userId) || isNullOrEmpty(m_userKey)
				|| isNullOrEmpty(m_sessionId) || isNullOrEmpty(m_sessionType)
				|| isNullOrEmpty(m_pf) || isNullOrEmpty(m_pfKey) || isNullOrEmpty(PAY_ENV)) {
			invalid = true;
		}

		if (invalid) {
			logFlow("[MidasInit][Android] checkAndInit abort: invalid auth/pay params");
			m_bHasInitMidasPayAPI = false;
			return false;
		}

		// The init request carries no zone id; zone is only set on the launch requests.
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = sInstance.m_offerId;
		request.openId = sInstance.m_userId;
		request.openKey = sInstance.m_userKey;
		request.sessionId = sInstance.m_sessionId;
		request.sessionType = sInstance.m_sessionType;
		request.pf = sInstance.m_pf;
		request.pfKey = sInstance.m_pfKey;
		request.reserv = "enableScanPay=1";
		try {
			logFlow("[MidasInit][Android] APMidasPayAPI.init begin");
			APMidasPayAPI.init(sContext, request);
			// The flag is set as soon as init returns; a Throwable leaves it false so the next
			// call retries init.
			m_bHasInitMidasPayAPI = true;
			logFlow("[MidasInit][Android] APMidasPayAPI.init called");
		} catch (Throwable t) {
			m_bHasInitMidasPayAPI = false;
			logFlow("[MidasInit][Android] APMidasPayAPI.init exception: " + t.getMessage());
		}
		logFlow(
				"[MidasInit][Android] checkAndInit finish, hasInit="
						+ m_bHasInitMidasPayAPI);
		return m_bHasInitMidasPayAPI;
	}

	/**
	 * Creates an instance without an activity if none exists. Moving from offer id "a" to "b"
	 * clears the init flag; setting "a" again keeps it.
	 */
	public static void setPayOfferId(String offerId) {

		if (sInstance == null) {
			sInstance = new PayHelper();
		}

		if (sInstance.m_offerId == null || !sInstance.m_offerId.equals(offerId)) {
			sInstance.m_bHasInitMidasPayAPI = false;
			logFlow(
					"[MidasInit][Android] setPayOfferId changed, reset init flag");
		}
		sInstance.m_offerId = offerId;
		logFlow("[MidasInit][Android] setPayOfferId=" + offerId);
	}

	/**
	 * Always passes the new environment to the SDK, but clears the init flag only when an instance
	 * exists and the value differs: test to release clears it, release to release does not.
	 */
	public static void setPayEnv(String payEnv) {
		String oldEnv = PAY_ENV;
		PAY_ENV = payEnv;
		logFlow("[MidasInit][Android] setPayEnv=" + payEnv);
		APMidasPayAPI.setEnv(PAY_ENV);
		if (sInstance != null && (oldEnv == null || !oldEnv.equals(PAY_ENV))) {
			sInstance.m_bHasInitMidasPayAPI = false;
			logFlow(
					"[MidasInit][Android] setPayEnv changed " + oldEnv + " -> " + PAY_ENV + ", reset init flag");
		}
	}

	/**
	 * m_iPayType is set on the calling thread before the post, and the arguments are captured as
	 * finals for the Runnable. setSkeyParams may already initialize the SDK; LaunchPayWindow then
	 * checks again and returns at once if that init worked.
	 */
	public static void launchView(final int platId, final String userId, final String userKey, final String zoneId,
			final String pf, final String pfKey, final String saveValue) {

		if (sInstance != null && sContext != null) {
			sInstance.m_iPayType = BUY_GAME_COIN;
			Log.w("launchView",
					"launchView( " + platId + "," + userId + "," + "***" + "," + zoneId + "," + pf + "," + "***"
							+ "," + saveValue + ")");
			// The SDK calls that follow run on the UI thread. sContext is checked above, as this
			// line needs it.
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sInstance == null) return;
					sInstance.setSkeyParams(platId, userId, userKey, zoneId, pf, pfKey, saveValue);

					sInstance.LaunchPayWindow();
				}
			});
		}

	}

	/**
	 * Channel and discount fields are stored before setSkeyParams, so they are in place when
	 * LaunchMPCurrencyPayWindow builds the request.
	 */
	public static void LaunchMPCurrencyView(final int platId, final String userId, final String userKey,
			final String zoneId, final String pf, final String pfKey, final String savevalue, final int payChannel,
			final String discountType, final String discountUrl) {

		if (sInstance != null && sContext != null) {
			sInstance.m_iPayType = BUY_COIN_ACTIVITIES;
			Log.w("LaunchMPCurrencyView",
					"LaunchMPCurrencyView( " + platId + "," + userId + "," + "***" + "," + zoneId + "," + pf + ","
							+ "***" + "," + savevalue + ")");
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sInstance == null) return;
					sInstance.m_payChannel = payChannel;
					sInstance.m_discountType = discountType;
					sInstance.m_discountURL = discountUrl;
					sInstance.setSkeyParams(platId, userId, userKey, zoneId, pf, pfKey, savevalue);

					sInstance.LaunchMPCurrencyPayWindow();
				}
			});
		}

	}

	/**
	 * setSkeyParams receives save value "0", but the subscribe request takes its save value from
	 * strOpenNum instead.
	 */
	public static void launchOpenMonthCardView(final int platId, final String userId, final String userKey,
			final String zoneId, final String pf, final String pfKey, final String strServiceCode,
			final String strServiceName, final String strServiceResName, final String strOpenNum,
			final String ProductId, final boolean m_isCanChange) {

		if (sInstance != null && sContext != null) {
			sInstance.m_iPayType = BUY_MONTH_CARD;
			Log.w("launchOpenMonthCardView",
					"launchOpenMonthCardView " + userId);
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sInstance == null) return;
					sInstance.m_strServiceCode = strServiceCode;
					sInstance.m_strServiceName = strServiceName;
					sInstance.m_strServiceResName = strServiceResName;
					sInstance.m_strOpenNum = strOpenNum;
					sInstance.m_strProductId = ProductId;
					sInstance.m_bIsCanChange = m_isCanChange;

					sInstance.setSkeyParams(platId, userId, userKey, zoneId, pf, pfKey, "0");

					sInstance.launchOpenMonthCardWindow();

				}
			});
		}
	}

	/**
	 * The request fixes its save value at "1". m_strOpenNum is not updated here, so the log at the
	 * end of launchOpenQQVipWindow shows the value left by the last month-card call.
	 */
	public static void launchOpenQQVipView(final int platId, final String userId, final String userKey,
			final String zoneId, final String pf, final String pfKey, final String strServiceCode,
			final String strServiceName, final String strServiceResName, final int serviceType) {
		if (sInstance != null && sContext != null) {
			sInstance.m_iPayType = BUY_QQ_VIP;
			Log.w("launchOpenQQVipWindow", "launchOpenQQVipWindow " + userId);
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sInstance == null) return;
					sInstance.m_strServiceCode = strServiceCode;
					sInstance.m_strServiceName = strServiceName;
					sInstance.m_serviceType = serviceType;
					sInstance.m_strServiceResName = strServiceResName;

					sInstance.setSkeyParams(platId, userId, userKey, zoneId, pf, pfKey, "1");

					sInstance.launchOpenQQVipWindow();

				}
			});
		}

	}

	/**
	 * Drops the instance but keeps sContext. Runnables still queued see null and return. The next
	 * Initilize builds a fresh instance with default fields, so credentials must be supplied
	 * again.
	 */
	public static void hide() {

		if (sInstance != null) {
			sInstance.m_bHasInitMidasPayAPI = false;
			logFlow(
					"[MidasInit][Android] hide reset init flag");
			sInstance = null;
		}
	}

	/**
	 * Returns null before Initilize and after hide.
	 */
	public static PayHelper GetHelper() {
		return sInstance;
	}

	// //////// normal buy button//////////

	private void setSkeyParams(final int platId, final String userId, final String userKey, final String zoneId,
			final String pf, final String pfKey, final String savevalue) {
		// Overwrites every credential field on each call; a null argument is stored as is and
		// makes checkAndInit fail.
		m_userId = userId;
		m_userKey = userKey;
		m_zoneId = zoneId;
		m_pf = pf;
		m_pfKey = pfKey;
		m_saveValue = savevalue;

		// platId 1 picks the first session id and type pair; every other value, 0 or 2 for
		// example, picks the second.
		if (platId == 1) {
			m_sessionId = "hy_gameid";
			m_sessionType = "wc_actoken";
		} else {
			m_sessionId = "openid";
			m_sessionType = "kp_actoken";
		}

		logFlow(
				"[MidasInit][Android] setSkeyParams platId=" + platId
						+ " openIdLen=" + safeLen(m_userId)
						+ " openKeyLen=" + safeLen(m_userKey)
						+ " zoneId=" + safeStr(m_zoneId)
						+ " sessionId=" + safeStr(m_sessionId)
						+ " sessionType=" + safeStr(m_sessionType)
						+ " pfLen=" + safeLen(m_pf)
						+ " pfKeyLen=" + safeLen(m_pfKey));

		// The result is only logged; each launch method calls checkAndInit again and aborts on
		// false.
		boolean initResult = checkAndInit();
		logFlow("[MidasInit][Android] setSkeyParams checkAndInit result=" + initResult);
	}

	/**
	 * Sends no save value and fixes isCanChange to false; the resource id comes from the drawable
	 * named money_icon.
	 */
	private void LaunchPayWindow() {
		if (!checkAndInit()) {
			logFlow("[MidasInit][Android] LaunchPayWindow abort: init not ready");
			return;
		}

		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = m_offerId;

		request.openId = m_userId;
		request.openKey = m_userKey;
		request.sessionId = m_sessionId;
		request.sessionType = m_sessionType;
		request.zoneId = m_zoneId;
		request.pf = m_pf;
		request.pfKey = m_pfKey;
		request.acctType = m_actType;
		request.isCanChange = false;
		request.reserv = "enableScanPay=1";
		request.resId = Utils.getResId("drawable", "money_icon");
		logFlow(
				"[MidasInit][Android] LaunchPayWindow begin, offerId=" + safeStr(m_offerId)
						+ " openId=" + safeStr(m_userId)
						+ " openKeyLen=" + safeLen(m_userKey)
						+ " sessionId=" + safeStr(m_sessionId)
						+ " sessionType=" + safeStr(m_sessionType)
						+ " zoneId=" + safeStr(m_zoneId)
						+ " pf=" + safeStr(m_pf)
						+ " pfKeyLen=" + safeLen(m_pfKey)
						+ " env=" + safeStr(PAY_ENV));
		// Passing this routes the outcome to MidasPayCallBack or MidasPayNeedLogin below.
		APMidasPayAPI.launchPay(sContext, request, this);
		logFlow("[MidasInit][Android] LaunchPayWindow launchPay called");
		Log.w("LaunchSaveCurrencyView", "APPayGameService.LaunchSaveCurrencyView( " + m_userId + "," + "***" + ","
				+ m_sessionId + "," + m_sessionType + "," + m_zoneId + "," + m_pf + "," + "***" + "," + m_actType);
	}

	// //////// MPCurrency buy button//////////

	private void LaunchMPCurrencyPayWindow() {
		// Same credentials as LaunchPayWindow, plus the save value and the mpInfo channel and
		// discount fields.
		if (!checkAndInit()) {
			logFlow("[MidasInit][Android] LaunchMPCurrencyPayWindow abort: init not ready");
			return;
		}

		// For example, m_payChannel 0 gives "bank", while 1 or 2 keeps the default string.
		String strChannel = "wechat";
		if (m_payChannel == 0) {
			strChannel = "bank";
		}

		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = m_offerId;
		request.openId = m_userId;
		request.openKey = m_userKey;
		request.sessionId = m_sessionId;
		request.sessionType = m_sessionType;
		request.zoneId = m_zoneId;
		request.pf = m_pf;
		request.pfKey = m_pfKey;
		request.acctType = m_actType;
		request.saveValue = m_saveValue;

		request.resId = Utils.getResId("drawable", "money_icon");
		request.mpInfo.payChannel = strChannel;
		request.mpInfo.discountType = m_discountType;
		request.mpInfo.discountUrl = m_discountURL;
		request.reserv = "enableScanPay=1";
		logFlow(
				"[MidasInit][Android] LaunchMPCurrencyPayWindow begin, offerId=" + safeStr(m_offerId)
						+ " openId=" + safeStr(m_userId)
						+ " openKeyLen=" + safeLen(m_userKey)
						+ " sessionId=" + safeStr(m_sessionId)
						+ " sessionType=" + safeStr(m_sessionType)
						+ " zoneId=" + safeStr(m_zoneId)
						+ " pf=" + safeStr(m_pf)
						+ " pfKeyLen=" + safeLen(m_pfKey)
						+ " saveValue=" + safeStr(m_saveValue)
						+ " payChannel=" + safeStr(strChannel)
						+ " env=" + safeStr(PAY_ENV));
		APMidasPayAPI.launchPay(sContext, request, this);
		logFlow("[MidasInit][Android] LaunchMPCurrencyPayWindow launchPay called");
	}

	// //////// qq game buy button//////////

	private void launchOpenMonthCardWindow() {
		// Builds a subscription request from the service fields stored by launchOpenMonthCardView.
		if (!checkAndInit()) {
			logFlow("[MidasInit][Android] launchOpenMonthCardWindow abort: init not ready");
			return;
		}

		Log.e(TAG, "MonthCard!!!");
		APMidasSubscribeRequest request = new APMidasSubscribeRequest();
		request.offerId = m_offerId;
		request.openId = m_userId;
		request.openKey = m_userKey;
		request.sessionId = m_sessionId;
		request.sessionType = m_sessionType;
		request.zoneId = m_zoneId;
		request.pf = m_pf;
		request.pfKey = m_pfKey;
		// The open count from the caller becomes the save value.
		request.saveValue = m_strOpenNum;
		request.isCanChange = m_bIsCanChange;
		request.resId = Utils.getResId("drawable", m_strServiceResName);
		request.serviceCode = m_strServiceCode;
		request.serviceName = m_strServiceName;
		request.remark = m_qqAid;
		// Fixed at 1, independent of m_serviceType.
		request.serviceType = 1;
		request.autoPay = false;
		request.productId = m_strProductId;
		logFlow(
				"[MidasInit][Android] launchOpenMonthCardWindow begin, offerId=" + safeStr(m_offerId)
						+ " openId=" + safeStr(m_userId)
						+ " openKeyLen=" + safeLen(m_userKey)
						+ " sessionId=" + safeStr(m_sessionId)
						+ " sessionType=" + safeStr(m_sessionType)
						+ " pf=" + safeStr(m_pf)
						+ " pfKeyLen=" + safeLen(m_pfKey)
						+ " productId=" + safeStr(m_strProductId)
						+ " env=" + safeStr(PAY_ENV));
		APMidasPayAPI.launchPay(sContext, request, this);
		logFlow("[MidasInit][Android] launchOpenMonthCardWindow launchPay called");
	}

	private void launchOpenQQVipWindow() {
		if (!checkAndInit()) {
			logFlow("[MidasInit][Android] launchOpenQQVipWindow abort: init not ready");
			return;
		}

		Log.e(TAG, "QQWindow!!!");
		// Uses a month request instead of the subscribe request used by the month-card flow, with
		// serviceType taken from m_serviceType.
		APMidasMonthRequest request = new APMidasMonthRequest();
		request.offerId = m_offerId;
		request.openId = m_userId;
		request.openKey = m_userKey;
		request.sessionId = m_sessionId;
		request.sessionType = m_sessionType;
		request.zoneId = m_zoneId;
		request.pf = m_pf;
		request.pfKey = m_pfKey;
		request.saveValue = "1";
		request.isCanChange = false;
		request.resId = Utils.getResId("drawable", m_strServiceResName);
		request.serviceCode = m_strServiceCode;
		request.serviceName = m_strServiceName;
		request.remark = m_qqAid;
		request.serviceType = m_serviceType;
		request.autoPay = false;
		request.reserv = "hfPointConvert=midasPay";
		logFlow(
				"[MidasInit][Android] launchOpenQQVipWindow begin, offerId=" + safeStr(m_offerId)
						+ " openId=" + safeStr(m_userId)
						+ " openKeyLen=" + safeLen(m_userKey)
						+ " sessionId=" + safeStr(m_sessionId)
						+ " sessionType=" + safeStr(m_sessionType)
						+ " pf=" + safeStr(m_pf)
						+ " pfKeyLen=" + safeLen(m_pfKey)
						+ " serviceCode=" + safeStr(m_strServiceCode)
						+ " env=" + safeStr(PAY_ENV));
		APMidasPayAPI.launchPay(sContext, request, this);
		logFlow("[MidasInit][Android] launchOpenQQVipWindow launchPay called");
		Log.w("launchOpenQQVipWindow", "APPayGameService.launchOpenQQVipWindow( " + m_userId + "," + "***" + ","
				+ m_sessionId + "," + m_sessionType + "," + m_zoneId + "," + m_strServiceCode + ", " + m_strServiceName
				+ ", " + m_strOpenNum);
	}

	//////////////////////////////Stare MP
	public static void launchMp(final int platId, final String userId, final String userKey, final String zoneId,
			final String pf, final String pfKey) {
		// Leaves m_iPayType unchanged; results arrive through the net callbacks, not
		// MidasPayCallBack. Clearing m_infoid means launchNetRequest sends no drmInfo.
		if (sInstance != null && sContext != null) {
			Log.w("launchMp", "launchMp userID:" + userId);
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sInstance == null) return;
					sInstance.setSkeyParams(platId, userId, userKey, zoneId, pf, pfKey, "1");
					sInstance.m_infoid = "";
					sInstance.launchNetRequest();
				}
			});
		}
	}

	//////////////////////////////Stare POINT MP
	public static void launchRecommendedList(final int platId, final String userId, final String userKey,
			final String zoneId, final String pf, final String pfKey, final String infoid) {

		if (sInstance != null && sContext != null) {
			Log.w("launchRecommendedList", "launchRecommendedList userID:" + userId);
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sInstance == null) return;
					sInstance.setSkeyParams(platId, userId, userKey, zoneId, pf, pfKey, "1");
					// A null infoid throws here.
					sInstance.m_infoid = infoid;
					// For example, infoid "abc" becomes "currency_group=abc", while an empty
					// infoid stays empty and no drmInfo is sent.
					if (!infoid.equals("")) {
						sInstance.m_infoid = "currency_group=" + infoid;
					}
					sInstance.launchNetRequest();
				}
			});
		}
	}

	/**
	 * Does not call checkAndInit itself; both callers run setSkeyParams first, which does.
	 * m_infoid must be non-null at this point.
	 */
	private void launchNetRequest() {
		Log.e("", "launchNetRequest!!!");

		APMidasNetRequest netRequest = new APMidasNetRequest();

		netRequest.offerId = m_offerId;
		netRequest.openId = m_userId;
		netRequest.openKey = m_userKey;
		netRequest.sessionId = m_sessionId;
		netRequest.sessionType = m_sessionType;
		netRequest.zoneId = m_zoneId;
		netRequest.pf = m_pf;
		netRequest.pfKey = m_pfKey;
		netRequest.reqType = APMidasNetRequest.NET_REQ_MP;
		if (!m_infoid.equals("")) {
			netRequest.mpInfo.drmInfo = m_infoid;
		}

		// Stop and error both map to nativeLaunchNetCallbackFailed, and the error code and text
		// are dropped; finish passes resInfo to native code.
		APMidasPayAPI.launchNet(sContext, netRequest, new IAPMidasNetCallBack() {
			@Override
			public void MidasNetStop(String resid) {
				nativeLaunchNetCallbackFailed();

			}

			@Override
			public void MidasNetError(String resType, int errorCode, String errorInfo) {
				nativeLaunchNetCallbackFailed();

			}

			@Override
			public void MidasNetFinish(String resid, String resInfo) {
				nativeLaunchNetCallbackSuccess(resInfo);

			}

		});
	}

	@Override
	public void MidasPayCallBack(final APMidasResponse r) {
		// Reports whichever pay type was last recorded, so a launch started before this result
		// arrives changes the value sent here.
		nativePayServiceCallBack(r,m_iPayType);
	}

	public native void nativeLaunchNetCallbackSuccess(String ret);

	public native void nativeLaunchNetCallbackFailed();

	public native void nativePayServiceCallBack(APMidasResponse r,int iPayType);

	public native void nativePayNeedLogin();

	@Override
	public void MidasPayNeedLogin() {
		// Clearing the flag makes the next launch run init again with the credentials current at
		// that time.
		m_bHasInitMidasPayAPI = false;
		logFlow(
				"[MidasInit][Android] MidasPayNeedLogin callback, reset init flag");
		nativePayNeedLogin();
	}


	/**
	 * Logs its arguments before checking the instance, and sets credentials directly instead of
	 * through setSkeyParams, so session id and type come from the caller and platId is only
	 * logged.
	 */
	public static void launchGMallMidasPay(final int platId, final String offerId, final String openId, final String openkey, final String pf, final String pfKey, final String sessionId,
			final String sessionType, final String token, final String urlParams, final String zoneid,
			final int actAmount, final int midasSandbox)
	{
		Log.w(TAG, "launchGMallMidasPay Start");
		Log.w(TAG, "  platId: " + platId);
		Log.w(TAG, "  offerId: " + offerId);
		Log.w(TAG, "  openId: " + openId);
		Log.w(TAG, "  openkeyLen: " + (openkey == null ? 0 : openkey.length()));
		Log.w(TAG, "  pf: " + pf);
		Log.w(TAG, "  pfKeyLen: " + (pfKey == null ? 0 : pfKey.length()));
		Log.w(TAG, "  sessionId: " + sessionId);
		Log.w(TAG, "  sessionType: " + sessionType);
		Log.w(TAG, "  tokenLen: " + (token == null ? 0 : token.length()));
		Log.w(TAG, "  urlParams: " + urlParams);
		Log.w(TAG, "  zoneid: " + zoneid);
		Log.w(TAG, "  actAmount: " + actAmount);
		Log.w(TAG, "  midasSandbox: " + midasSandbox);
		if (sInstance == null || sContext == null) {
			Log.e(TAG, "launchGMallMidasPay, sInstance or sContext is null");
			return;
		}

		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sInstance == null) return;
				// Unlike the other entry points, the pay type is recorded inside the Runnable.
				sInstance.m_iPayType = BUY_GMALL_GOODS;

				// midasSandbox 1 selects test; every other value selects release. A changed
				// environment or offerId clears the init flag, so checkAndInit initializes again.
				if (midasSandbox == 1) {
					setPayEnv("test");
				}
				else{
					setPayEnv("release");
				}

				// Runs after setPayEnv; either call may clear the init flag before checkAndInit
				// below.
				setPayOfferId(offerId);
				sInstance.m_userId = openId;
				sInstance.m_userKey = openkey;
				sInstance.m_sessionId = sessionId;
				sInstance.m_sessionType = sessionType;
				sInstance.m_pf = pf;
				sInstance.m_pfKey = pfKey;
				logFlow(
						"[MidasInit][Android] launchGMallMidasPay before checkAndInit, offerId=" + offerId
								+ " openIdLen=" + (openId == null ? 0 : openId.length())
								+ " openKeyLen=" + (openkey == null ? 0 : openkey.length())
								+ " sessionId=" + sessionId
								+ " sessionType=" + sessionType
								+ " pfLen=" + (pf == null ? 0 : pf.length())
								+ " pfKeyLen=" + (pfKey == null ? 0 : pfKey.length()));

				if (!sInstance.checkAndInit()) {
					logFlow("[MidasInit][Android] launchGMallMidasPay abort: init not ready");
					return;
				}

				APMidasGoodsRequest request = new APMidasGoodsRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openkey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneid;
				request.pf = pf;
				request.pfKey = pfKey;
				request.isCanChange = false;
				// The amount becomes a decimal string, e.g. 60 becomes "60".
				request.saveValue = String.valueOf(actAmount);

				// tokenType 1 goes with the goods token URL taken from urlParams.
				request.tokenType = 1;
				request.goodsTokenUrl = urlParams;
				Log.w(TAG, "launchGMallMidasPay, launching APMidasPayAPI.launchPay");
				// sInstance, not this, is the callback; the anonymous Runnable cannot use this for
				// the helper.
				APMidasPayAPI.launchPay(sContext, request, sInstance);
			}
		});
	}
}
