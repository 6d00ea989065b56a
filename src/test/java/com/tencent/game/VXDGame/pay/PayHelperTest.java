package com.tencent.game.VXDGame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayHelperTest.ShadowPayHelper.class)
public class PayHelperTest {

	/** Sees what PayHelper hands the native layer. */
	@Implements(PayHelper.class)
	public static class ShadowPayHelper {
		static APMidasResponse response;
		static int payType = -1;

		@Implementation
		protected void nativePayServiceCallBack(APMidasResponse r, int iPayType) {
			response = r;
			payType = iPayType;
		}
	}

	@Before
	public void setUp() {
		PayHelper.hide();
		APMidasPayAPI.calls.clear();
		ShadowPayHelper.response = null;
		PayHelper.Initilize(Robolectric.buildActivity(Activity.class).setup().get(), "1450000001");
	}

	private static long count(String call) {
		return APMidasPayAPI.calls.stream().filter(c -> c.startsWith(call)).count();
	}

	@Test
	public void coinPurchaseReachesThePaySdkAndItsUnpaidAnswerReachesNative() {
		PayHelper.launchView(2, "openid", "key", "7", "pf", "pfKey", "60");

		assertEquals("kp_actoken", APMidasPayAPI.lastRequest.sessionType);
		assertEquals("7", APMidasPayAPI.lastRequest.zoneId);
		assertEquals(1, count("launchPay APMidasGameRequest offerId=1450000001"));
		assertEquals(2, ShadowPayHelper.response.resultCode);
		assertEquals(PayHelper.BUY_GAME_COIN, ShadowPayHelper.payType);
	}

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
}
