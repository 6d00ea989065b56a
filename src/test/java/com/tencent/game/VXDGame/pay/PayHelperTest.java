/*
 * Drives PayHelper's static launch methods under Robolectric and checks two sides: the requests
 * that APMidasPayAPI records (its calls list, lastRequest and env) and what PayHelper passes to
 * its native methods, which ShadowPayHelper captures. setUp resets PayHelper with hide() and
 * setPayEnv("test"), clears both records and starts the game before each test, so every test
 * begins with no init recorded. APMidasPayAPI.answerNextPay, answerNextPayNeedLogin and
 * answerNextNet choose the answer of the next call. Without them the tests expect result code 2
 * from a pay and a failed net callback.
 */
package com.tencent.game.VXDGame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.game.VXDGame.AppStartTest;
import com.tencent.game.VXDGame.R;
import com.tencent.game.VXDGame.VXDGame;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Listing ShadowPayHelper in the config replaces PayHelper's native methods for every test here,
 * so what would go to native code is kept in the shadow's static fields instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayHelperTest.ShadowPayHelper.class)
public class PayHelperTest {

	/** Sees what PayHelper hands the native layer. */
	@Implements(PayHelper.class)
	public static class ShadowPayHelper {
		/**
		 * Last response given to nativePayServiceCallBack; null means no pay answer reached native
		 * since setUp.
		 */
		static APMidasResponse response;
		/**
		 * Starts at -1, but setUp does not reset it, so tests read it only after a pay callback
		 * has arrived.
		 */
		static int payType = -1;
		/**
		 * The other native callbacks in arrival order, as text such as "net " plus the answer, so
		 * one List.of comparison checks both content and order.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		protected void nativePayServiceCallBack(APMidasResponse r, int iPayType) {
			response = r;
			payType = iPayType;
		}

		@Implementation
		protected void nativePayNeedLogin() {
			calls.add("need login");
		}

		@Implementation
		protected void nativeLaunchNetCallbackSuccess(String ret) {
			calls.add("net " + ret);
		}

		@Implementation
		protected void nativeLaunchNetCallbackFailed() {
			calls.add("net failed");
		}
	}

	/**
	 * Started in setUp; its resources give the expected offer id, and the last test passes it to
	 * PayHelper.Initilize.
	 */
	private VXDGame game;

	@Before
	public void setUp() throws Exception {
		PayHelper.hide();
		PayHelper.setPayEnv("test");
		APMidasPayAPI.calls.clear();
		ShadowPayHelper.response = null;
		ShadowPayHelper.calls.clear();
		game = AppStartTest.game();
	}

	/**
	 * Counts recorded SDK calls by prefix, so count("launch") includes every launchPay and any
	 * other call whose text starts with launch.
	 */
	private static long count(String call) {
		return APMidasPayAPI.calls.stream().filter(c -> c.startsWith(call)).count();
	}

	/**
	 * Type 2 is checked as a game-coin purchase: the request carries session type kp_actoken and
	 * zone 7, and exactly one launchPay names the offer id from the game's resources.
	 */
	@Test
	public void coinPurchaseReachesThePaySdkAndItsUnpaidAnswerReachesNative() {
		PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60");

		assertEquals("kp_actoken", APMidasPayAPI.lastRequest.sessionType);
		assertEquals("7", APMidasPayAPI.lastRequest.zoneId);
		assertEquals(1, count("launchPay APMidasGameRequest offerId=" + game.getString(R.string.offerId)));
		assertEquals(2, ShadowPayHelper.response.resultCode);
		assertEquals(PayHelper.BUY_GAME_COIN, ShadowPayHelper.payType);
	}

	/**
	 * An empty pfKey stops launchView before init, launchPay or any callback. Two launches with
	 * equal parameters init once, and a new offer id makes the next launch init again. Of the four
	 * launches, three reach launchPay because the first was refused. Type 1 gives session type
	 * wc_actoken.
	 */
	@Test
	public void initRunsOncePerParameterSetAndRefusesEmptyKeys() {
		PayHelper.launchView(1, "openid", "key", "1", "pf", "", "60");
		assertEquals(0, count("init"));
		assertEquals(0, count("launchPay"));
		assertNull(ShadowPayHelper.response);

		PayHelper.launchView(1, "openid", "key", "1", "pf", "pfKey", "60");
		PayHelper.launchView(1, "openid", "key", "1", "pf", "pfKey", "60");
		assertEquals(1, count("init"));
		assertEquals("wc_actoken", APMidasPayAPI.lastRequest.sessionType);

		PayHelper.setPayOfferId("1450000002");
		PayHelper.launchView(1, "openid", "key", "1", "pf", "pfKey", "60");
		assertEquals(2, count("init"));
		assertEquals(3, count("launchPay"));
	}

	/**
	 * Each launch records its own request class and pay type. The QQ VIP request is checked with
	 * getClass, so a subclass of APMidasMonthRequest would fail the test. After the three
	 * launches, count("launchPay") is 3.
	 */
	@Test
	public void mpCurrencyMonthCardAndQqVipSendTheirRequestsAndTheirPayType() {
		PayHelper.LaunchMPCurrencyView(2, "openid", "key", "3", "pf", "pfKey", "120", 0, "rate", "https://d.test/");
		assertEquals("120", APMidasPayAPI.lastRequest.saveValue);
		assertEquals("bank", APMidasPayAPI.lastRequest.mpInfo.payChannel);
		assertEquals("https://d.test/", APMidasPayAPI.lastRequest.mpInfo.discountUrl);
		assertEquals(PayHelper.BUY_COIN_ACTIVITIES, ShadowPayHelper.payType);

		PayHelper.launchOpenMonthCardView(2, "openid", "key", "3", "pf", "pfKey", "card", "Month card", "money_icon", "3", "p1", true);
		APMidasSubscribeRequest card = (APMidasSubscribeRequest) APMidasPayAPI.lastRequest;
		assertEquals("3 p1 card 1 true", card.saveValue + " " + card.productId + " " + card.serviceCode + " "
				+ card.serviceType + " " + card.isCanChange);
		assertEquals(PayHelper.BUY_MONTH_CARD, ShadowPayHelper.payType);

		PayHelper.launchOpenQQVipView(2, "openid", "key", "3", "pf", "pfKey", "vip", "QQ VIP", "money_icon", 4);
		APMidasMonthRequest vip = (APMidasMonthRequest) APMidasPayAPI.lastRequest;
		assertEquals(APMidasMonthRequest.class, vip.getClass());
		assertEquals("1 vip 4 false", vip.saveValue + " " + vip.serviceCode + " " + vip.serviceType + " " + vip.isCanChange);
		assertEquals(PayHelper.BUY_QQ_VIP, ShadowPayHelper.payType);
		assertEquals(3, count("launchPay"));
	}

	/**
	 * The queued net answer applies to the next request only: launchMp reports "net" plus the
	 * JSON, then launchRecommendedList, with nothing queued, reports failure. The currency group
	 * 42 goes into drmInfo as currency_group=42, and the later launchMp shows it does not carry
	 * over.
	 */
	@Test
	public void mpQueriesSendTheCurrencyGroupAndTheirAnswerReachesNative() {
		APMidasPayAPI.answerNextNet("{\"mp\":1}");
		PayHelper.launchMp(2, "openid", "key", "3", "pf", "pfKey");
		assertEquals(APMidasNetRequest.NET_REQ_MP, ((APMidasNetRequest) APMidasPayAPI.lastRequest).reqType);

		PayHelper.launchRecommendedList(2, "openid", "key", "3", "pf", "pfKey", "42");
		assertEquals("currency_group=42", APMidasPayAPI.lastRequest.mpInfo.drmInfo);
		assertEquals(List.of("net {\"mp\":1}", "net failed"), ShadowPayHelper.calls);

		PayHelper.launchMp(2, "openid", "key", "3", "pf", "pfKey");
		assertNull(APMidasPayAPI.lastRequest.mpInfo.drmInfo);
	}

	/**
	 * The goods request takes saveValue 60, zone "5", token type 1 and the token URL. The launch
	 * switches env from setUp's "test" to "release", and that change makes init run a second time.
	 */
	@Test
	public void gmallSendsItsGoodsRequestAndInitialisesAgainWhenTheSandboxSwitches() {
		PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60");
		PayHelper.launchGMallMidasPay(2, "1450000001", "openid", "key", "pf", "pfKey", "openid", "kp_actoken",
				"token", "https://goods.test/t", "5", 60, 0);

		APMidasGoodsRequest goods = (APMidasGoodsRequest) APMidasPayAPI.lastRequest;
		assertEquals("60 5 1 https://goods.test/t", goods.saveValue + " " + goods.zoneId + " " + goods.tokenType
				+ " " + goods.goodsTokenUrl);
		assertEquals("release", APMidasPayAPI.env);
		assertEquals(2, count("init"));
		assertEquals(PayHelper.BUY_GMALL_GOODS, ShadowPayHelper.payType);
	}

	/**
	 * Each queued answer serves one launch: result code 0 reaches native unchanged, and the
	 * need-login answer adds "need login". A third launch with a different key inits again and
	 * gets the default code 2.
	 */
	@Test
	public void aPaidAnswerReachesNativeAsPaidAndANeedLoginAnswerAsksNativeToLogIn() {
		APMidasResponse paid = new APMidasResponse();
		paid.resultCode = 0;
		APMidasPayAPI.answerNextPay(paid);
		PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60");
		assertEquals(0, ShadowPayHelper.response.resultCode);

		APMidasPayAPI.answerNextPayNeedLogin();
		PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60");
		assertEquals(List.of("need login"), ShadowPayHelper.calls);

		PayHelper.launchView(2, "openid", "key2", "7", "pf", "pfKey", "60");
		assertEquals(2, count("init"));
		assertEquals(2, ShadowPayHelper.response.resultCode);
	}

	/**
	 * Launches made before Initilize must record nothing. After Initilize, a launch from a
	 * separate thread, followed by hide() before the main looper runs, must also leave no init or
	 * launch record and no response.
	 */
	@Test
	public void aLaunchBeforeInitilizeOrOneThatHideOvertakesDoesNothing() throws Exception {
		PayHelper.hide();
		PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60");
		PayHelper.launchGMallMidasPay(2, "1450000001", "openid", "key", "pf", "pfKey", "openid", "kp_actoken",
				"token", "https://goods.test/t", "5", 60, 1);

		PayHelper.Initilize(game, "1450000001");
		// The launch runs off the main thread; join makes sure it has returned before hide() is
		// called.
		Thread engine = new Thread(() -> PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60"));
		engine.start();
		engine.join();
		PayHelper.hide();
		// Only now runs what is queued on the main looper, after hide().
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, count("init") + count("launch"));
		assertNull(ShadowPayHelper.response);
	}
}
