/*
 * Tests the panels the game opens. Each test starts the SDK against the local server, which also
 * serves the product PNG at /p.png. deliver() feeds an act list whose goods point at that picture,
 * then the game's item list. texts() flattens the visible text of a panel into a bracketed string
 * that the tests match against. Native callbacks are checked in the shared call list, and teardown
 * exits the manager and stops the server.
 */
package com.tencent.pandora;

import static com.tencent.pandora.PandoraStartTest.answer;
import static com.tencent.pandora.PandoraStartTest.answers;
import static com.tencent.pandora.PandoraStartTest.asked;
import static com.tencent.pandora.PandoraStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.game.VXDGame.VXDGame;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.view.ActiveDialogUtil;
import com.tencent.pandora.view.ActivePropsListShowDialog;
import com.tencent.pandora.view.ActiveStarMainUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The panels and dialogs that the game opens with showActiveDialog, filled with the act list that libpandora delivered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PandoraNative.class)
public class PandoraPanelsTest {
	VXDGame game;

	@Before
	public void setUp() throws Exception {
		PandoraNative.calls.clear();
		PandoraStartTest.serve();
		// The path is relative, so the tests must run from the module root; the same bytes later
		// serve as the item icon in deliver.
		answers.put("/p.png", Files.readAllBytes(Paths.get("src/main/res/drawable/pandora_product.png")));
		game = PandoraStartTest.start("{\"all\":\"1\"}");
		answer("{\"ret\":\"0\"}", PandoraJNINetWork.INITTCPCON);
	}

	@After
	public void tearDown() {
		PandoraManager.exit();
		PandoraStartTest.server.stop(0);
	}

	/**
	 * Walks the tree depth-first and renders each visible TextView as [text] in child order; a
	 * view that is not VISIBLE drops itself and its whole subtree. For example, a visible layout
	 * holding a TextView "A" and an invisible TextView "B" gives "[A]".
	 */
	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String text = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}

	/** The act list with a server time and a loopback picture, and the game's item list that the native side asked for. */
	void deliver(String actList) throws Exception {
		// Every sGoodsName gets an sGoodsPic that points at the loopback server's /p.png in front
		// of it, so each goods item has a picture to fetch.
		String pic = "\"sGoodsPic\":\"http://127.0.0.1:" + PandoraStartTest.server.getAddress().getPort() + "/p.png\",";
		answer(actList.replace("\"sGoodsName\"", pic + "\"sGoodsName\"").replace("{\"ret\"", "{\"msg_timestamp\":\"1000\",\"ret\""), PandoraJNINetWork.GETACTLIST);
		byte[] icon = answers.get("/p.png");
		// The len field matches the byte count of the icon passed alongside it.
		PandoraManager.setPropList("{\"propId\":\"i1\",\"propName\":\"Star\",\"len\":" + icon.length + "}", icon, 0);
		PandoraStartTest.settle();
	}

	AmsAgent agent() {
		return (AmsAgent) ActiveManagerInner.getAgent();
	}

	@Test
	public void luckyStarPanelShowsTheItemsAndSwitchesTabs() throws Exception {
		// The second activity starts at the info_id 11 entry. Dropping its last three characters
		// removes the closing "]}}", leaving the single entry, which is then renamed to 12 and Hot
		// with an end of 90000 instead of 3600.
		String second = PandoraStartTest.ACT_LIST.substring(PandoraStartTest.ACT_LIST.indexOf("{\"info_id\":\"11\",\"changjing"));
		second = second.substring(0, second.length() - 3).replace("\"11\"", "\"12\"").replace("Lucky star", "Hot").replace("Star pack", "Hot pack")
				.replace("\"3600\"", "\"90000\"");
		// The renamed entry is spliced in before the list's closing "]}}", so the act list carries
		// two activities.
		deliver(PandoraStartTest.ACT_LIST.replace("]}}", "," + second + "]}}"));
		PandoraManager.showActiveDialog(1);
		// The panel is checked only after the goods picture has been requested.
		until(() -> asked.contains("/p.png"));
		ActiveStarMainUI panel = agent().dialog;
		assertTrue(panel.isShown());
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"content\":\"giftcenter\",\"type\":\"open\"}"));
		// The two countdowns differ by exactly one day: 90000 − 3600 = 86400 s. The seconds are
		// matched by \d+ because they keep running during the test.
		assertTrue(texts(panel), texts(panel).matches("\\[1天0时43分\\d+秒\\]\\[Tips\\]\\[Hot pack\\]\\[限购2次\\(0/2\\)\\]\\[Details\\]\\[3元\\]\\[Lucky star\\]\\[Hot\\]"));

		((RadioButton) panel.findViewById(ResGetUtil.lucky_tab)).setChecked(true);
		assertTrue(texts(panel), texts(panel).matches("\\[0天0时43分\\d+秒\\]\\[Tips\\]\\[Star pack\\].*"));

		PandoraManager.closeActiveDialog(1);
		assertEquals(null, panel.getParent());
	}

	@Test
	public void anEmptyActListOpensNoPanel() throws Exception {
		// An empty luck_act_info tells the game to close its icon, and neither panel opens
		// afterwards.
		deliver("{\"ret\":\"0\",\"lkr\":{\"info_id\":\"11\",\"luck_act_info\":[]}}");
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"content\":\"close\",\"type\":\"iconstate\"}"));
		PandoraManager.showActiveDialog(1);
		PandoraManager.showActiveDialog(2);
		PandoraStartTest.settle();
		assertEquals(null, agent().dialog.getParent());
		assertEquals(null, agent().propsListShowDialog.getParent());
	}

	@Test
	public void propsListShowsThePushedGoodsAndCloses() throws Exception {
		// Changing changjing_id to 2 moves the activity to the panel that showActiveDialog(2)
		// opens.
		String facepunch = PandoraStartTest.ACT_LIST.replace("\"changjing_id\":\"1\"", "\"changjing_id\":\"2\"");
		deliver(facepunch);
		// The push carries entrance_flag 3 and goods g1, and the act list is delivered again after
		// it before the props list is opened.
		answer("{\"online_msg\":[" + facepunch.replace("\"entrance_flag\":\"1\"", "\"entrance_flag\":\"3\",\"iGoodsId\":\"g1\"") + "]}", PandoraJNINetWork.INITPUSHDATA);
		deliver(facepunch);
		PandoraManager.showActiveDialog(2);
		PandoraStartTest.settle();
		ActivePropsListShowDialog props = agent().propsListShowDialog;
		assertTrue(props.isShown());
		assertTrue(texts(props), texts(props).contains("[Starx1]") && texts(props).contains("[3元]") && texts(props).contains("[6元]"));
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"type\":\"open\",\"content\":\"2\"}"));

		PandoraManager.closeAllDialog();
		PandoraStartTest.settle();
		assertEquals(null, props.getParent());
	}

	@Test
	public void eachDialogOpensAndCloses() throws Exception {
		ActiveDialogUtil dialogs = ActiveDialogUtil.getInstance();
		dialogs.showLoading(game);
		assertTrue(dialogs.activeLoading.isShowing());
		// A ret of -9999 closes the loading dialog and shows the failed dialog with its offline
		// text.
		answer("{\"ret\":\"-9999\",\"err_msg\":\"offline\"}", PandoraJNINetWork.GETACTLIST);
		assertFalse(dialogs.activeLoading.isShowing());
		assertTrue(dialogs.failedDialog.isShowing());
		assertTrue(texts(dialogs.failedDialog.getWindow().getDecorView()), texts(dialogs.failedDialog.getWindow().getDecorView()).contains("[网络没有连接成功]"));
		dialogs.failedDialog.findViewById(ResGetUtil.failed_dialog_confirm).performClick();
		assertFalse(dialogs.failedDialog.isShowing());

		deliver(PandoraStartTest.ACT_LIST);
		PandoraManager.showActiveDialog(1);
		PandoraStartTest.settle();
		// Clicking the gift background opens the package dialog for the goods.
		agent().dialog.findViewById(ResGetUtil.pandora_libao_bg).performClick();
		View shown = dialogs.packageDialog.getWindow().getDecorView();
		assertTrue(dialogs.packageDialog.isShowing());
		assertTrue(texts(shown), texts(shown).contains("[Star pack]"));
		PandoraManager.closeAllDialog();
		// The null check allows closeAllDialog to either clear the package dialog or leave it
		// hidden.
		assertFalse(dialogs.packageDialog != null && dialogs.packageDialog.isShowing());
	}
}
