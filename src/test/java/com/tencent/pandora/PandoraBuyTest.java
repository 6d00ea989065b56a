/*
 * Tests the buy path and how a session ends. Each test starts the SDK against the local server and
 * answers the TCP connect with ret 0. Most tests then call panel(), which delivers the act list
 * and the game's item list and returns the lucky-star dialog. The assertions read three sources:
 * the native calls the PandoraNative shadow recorded, the loading and failed dialogs held by
 * ActiveDialogUtil, and the last request and response of the payment API. Setup clears the
 * recorded calls, so each get(0) sees only this test's calls; teardown exits the manager and stops
 * the server.
 */
package com.tencent.pandora;

import static com.tencent.pandora.PandoraStartTest.answer;
import static com.tencent.pandora.PandoraStartTest.answers;
import static com.tencent.pandora.PandoraStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.view.ActiveDialogUtil;
import com.tencent.pandora.view.ActiveStarMainUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Buying from the panel, the game's item list, the push acknowledgement, the kick-out, logout and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PandoraNative.class)
public class PandoraBuyTest {
	/** The act list with a second goods item whose only item (i2) the game may not deliver. */
	static final String TWO_GOODS = PandoraStartTest.ACT_LIST.replace("}]}]}]}}", "}]},{\"iGoodsId\":\"g2\",\"sGoodsName\":\"Moon pack\","
			+ "\"sPrice\":\"900\",\"sRealPrice\":\"800\",\"cur_buy_num\":\"0\",\"max_buy_num\":\"1\",\"detail\":[{\"sItemId\":\"i2\",\"iPacketNum\":\"1\"}]}]}]}}");

	@Before
	public void setUp() throws Exception {
		// The call list is static and shared by every test class, so a GPMPropPay or setPropListId
		// left over from another test would otherwise be read by get(0).
		PandoraNative.calls.clear();
		PandoraStartTest.serve();
		PandoraStartTest.start("{\"all\":\"1\"}");
		// Every test's later answers assume this successful INITTCPCON answer has already been
		// delivered.
		answer("{\"ret\":\"0\"}", PandoraJNINetWork.INITTCPCON);
	}

	@After
	public void tearDown() {
		PandoraManager.exit();
		PandoraStartTest.server.stop(0);
	}

	ActiveStarMainUI panel() throws Exception {
		// Replacing the first {"ret" puts msg_timestamp 1000 ahead of ret in the act list's outer
		// object. The item list below names only i1, so goods g2, whose only item is i2, is the
		// one the second test expects to be dropped.
		answer(TWO_GOODS.replace("{\"ret\"", "{\"msg_timestamp\":\"1000\",\"ret\""), PandoraJNINetWork.GETACTLIST);
		PandoraManager.setPropList("{\"propId\":\"i1\",\"propName\":\"Star\"}", new byte[0], 0);
		PandoraManager.showActiveDialog(1);
		settle();
		// The cast assumes the agent that ActiveManagerInner holds is an AmsAgent; its dialog
		// field is the panel that showActiveDialog(1) filled.
		return ((AmsAgent) ActiveManagerInner.getAgent()).dialog;
	}

	@Test
	public void aBuySendsTheGoodsAndItsAnswerLaunchesThePayment() throws Exception {
		// Clicking the charge button shows the loading dialog with its animation running, and it
		// sends a GPMPropPay call before any answer arrives.
		panel().findViewById(ResGetUtil.pandora_charge).performClick();
		assertTrue(ActiveDialogUtil.getInstance().activeLoading.isShowing());
		assertTrue(((AnimationDrawable) ActiveDialogUtil.getInstance().activeLoading.findViewById(ResGetUtil.loadingImageView).getBackground()).isRunning());
		// get(0) is the first pay call since setUp cleared the list, so it is the one for goods g1
		// carrying the user's openid and pay token.
		String buy = PandoraNative.of("GPMPropPay").get(0);
		assertTrue(buy, buy.contains("\"iGoodsId\":\"g1\"") && buy.contains("\"openid\":\"open-1\"") && buy.contains("\"pay_token\":\"pay-1\""));

		// The answer's offerId, pf and urlParams become the goods request's offerId, pf and
		// goodsTokenUrl; the expected string joins six fields with spaces, ending with openid, pay
		// token and session type.
		String answer = "{\"ret\":\"0\",\"offerId\":\"1450001\",\"pf\":\"desktop_m_qq\",\"urlParams\":\"/goods?token=t1\"}";
		answer(answer, PandoraJNINetWork.GPM_PAY);
		assertFalse(ActiveDialogUtil.getInstance().activeLoading.isShowing());
		APMidasGoodsRequest pay = (APMidasGoodsRequest) APMidasPayAPI.lastRequest;
		assertEquals("1450001 desktop_m_qq /goods?token=t1 open-1 pay-1 kp_actoken", pay.offerId + " " + pay.pf + " " + pay.goodsTokenUrl
				+ " " + pay.openId + " " + pay.openKey + " " + pay.sessionType);
		// No payment response is queued for this first round, and it ends in this toast; the next
		// round queues resultCode 0 and ends in the other toast.
		assertEquals("取消订单", ShadowToast.getTextOfLatestToast());

		APMidasResponse paid = new APMidasResponse();
		paid.resultCode = 0;
		APMidasPayAPI.answerNextPay(paid);
		// The same answer is replayed, so only the queued response differs between the two rounds.
		answer(answer, PandoraJNINetWork.GPM_PAY);
		assertEquals("支付流程成功 ", ShadowToast.getTextOfLatestToast());

		// A ret of -9998 shows the failed dialog instead of starting a payment.
		answer("{\"ret\":\"-9998\",\"msg\":\"slow\"}", PandoraJNINetWork.GPM_PAY);
		assertTrue(ActiveDialogUtil.getInstance().failedDialog.isShowing());
	}

	@Test
	public void theItemListDropsGoodsWhoseItemsDidNotComeAndRefreshesThePanel() throws Exception {
		ActiveStarMainUI panel = panel();
		// The game is asked for the items of both goods, i1 and i2, in the order they appear.
		assertEquals("{\"content\":{\"id\":[\"i1\",\"i2\"]},\"type\":\"prop\"}", PandoraNative.of("setPropListId").get(0));
		// Only g1 survives, because the item list delivered in panel() named only i1.
		assertEquals(1, ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.luck_act_info.get(0).data.size());
		String shown = PandoraPanelsTest.texts(panel);
		assertTrue(shown, shown.contains("[Star pack]") && !shown.contains("Moon pack"));
		// The act list is cached to the OnlineMsgInfo file later than the panel is filled, so the
		// test polls for the file before asserting it exists.
		PandoraStartTest.until(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "OnlineMsgInfo").exists());
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "OnlineMsgInfo").exists());
	}

	@Test
	public void pushAcknowledgementAndKickOut() throws Exception {
		// Setting entrance_flag to 2 in the pushed online_msg copy makes the ack carry push_flag
		// 2.
		answer("{\"online_msg\":[" + PandoraStartTest.ACT_LIST.replace("\"entrance_flag\":\"1\"", "\"entrance_flag\":\"2\"") + "]}", PandoraJNINetWork.INITPUSHDATA);
		answer(PandoraStartTest.ACT_LIST.replace("\"entrance_flag\":\"1\"", "\"entrance_flag\":\"2\""), PandoraJNINetWork.GETACTLIST);
		PandoraManager.showActiveDialog(1);
		// The acknowledgement is sent asynchronously, so the test polls for the first
		// setGpmCallBack before reading it.
		PandoraStartTest.until(() -> !PandoraNative.of("setGpmCallBack").isEmpty());
		String ack = PandoraNative.of("setGpmCallBack").get(0);
		assertTrue(ack, ack.contains("\"info_id\":\"11\"") && ack.contains("\"push_flag\":\"2\"") && ack.contains("\"openid\":\"open-1\""));

		ActiveStarMainUI panel = ((AmsAgent) ActiveManagerInner.getAgent()).dialog;
		assertTrue(panel.isShown());
		// Answering SETEXITCALLBACK with ret 0 is the kick-out: it detaches the open panel.
		answer("{\"ret\":\"0\"}", PandoraJNINetWork.SETEXITCALLBACK);
		assertNull(panel.getParent());
	}

	@Test
	public void logoutAndExitCloseWhatTheyClose() throws Exception {
		ActiveStarMainUI panel = panel();
		// Logout detaches the panel, empties listLLL, and sends a last iconstate close callback to
		// the game.
		PandoraManager.logout();
		settle();
		assertNull(panel.getParent());
		assertTrue(ActiveDataController.listLLL.isEmpty());
		List<String> toGame = PandoraNative.of("setPandoraCallBack");
		assertEquals("{\"content\":\"close\",\"type\":\"iconstate\"}", toGame.get(toGame.size() - 1));
		// After logout, a fresh act list sends no further item request, so the count stays at the
		// single one from panel().
		answer(PandoraStartTest.ACT_LIST, PandoraJNINetWork.GETACTLIST);
		assertEquals(1, PandoraNative.of("setPropListId").size());

		// Clearing the calls here lets the exact two callbacks of callGC be compared as a list: a
		// close with content 2, then the iconstate close.
		PandoraNative.calls.clear();
		PandoraManager.callGC();
		assertEquals("[{\"type\":\"close\",\"content\":\"2\"}, {\"content\":\"close\",\"type\":\"iconstate\"}]",
				PandoraNative.of("setPandoraCallBack").toString());

		// After exit the agent is gone, and showActiveDialog does not bring back an activity
		// context.
		PandoraManager.exit();
		settle();
		assertNull(ActiveManagerInner.getAgent());
		PandoraManager.showActiveDialog(1);
		assertNull(PandoraManager.getActivityContext());
	}
}
