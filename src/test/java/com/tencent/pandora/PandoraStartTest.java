/*
 * Runs Pandora's startup the way the game's native side would, against a loopback HTTP server that
 * serves the switch file and the whitelist answer. start() puts the switch file in place, calls
 * init and setParameters, and waits for the first callback that the PandoraNative shadow records.
 * answer() then feeds native results straight into the JNI callback and idles the main looper, so
 * the assertions read what the shadow recorded in between. The static maps, lists and the server
 * are shared by every test, so setUp clears them and restarts the server, and tearDown exits the
 * manager and stops the server.
 */
package com.tencent.pandora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.game.VXDGame.AppStartTest;
import com.tencent.game.VXDGame.VXDGame;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.task.HuiDuTask;
import com.tencent.pandora.task.WholeSwitchTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's native code starts Pandora (init, setParameters); the switch file and the whitelist come from
 * a loopback server, and libpandora's results come back through PandoraJNINetWork.dataCallBack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PandoraNative.class)
public class PandoraStartTest {
	/** An act list as libpandora hands it (flag 5): one lucky-star activity with one goods item. */
	public static final String ACT_LIST = "{\"ret\":\"0\",\"lkr\":{\"info_id\":\"11\",\"entrance_flag\":\"1\",\"luck_act_info\":[{"
			+ "\"info_id\":\"11\",\"changjing_id\":\"1\",\"act_title\":\"Lucky star\",\"left_second\":\"3600\",\"data\":[{\"iGoodsId\":\"g1\","
			+ "\"sGoodsName\":\"Star pack\",\"sPrice\":\"600\",\"sRealPrice\":\"300\",\"cur_buy_num\":\"0\",\"max_buy_num\":\"2\","
			+ "\"detail\":[{\"sItemId\":\"i1\",\"sGoodsName\":\"Star\",\"iPacketNum\":\"1\"}]}]}]}}";

	/**
	 * Maps a request path to the body the server returns; a path with no entry gets a 404 and no
	 * body. It is a concurrent map because the server thread reads it while the test thread fills
	 * it.
	 */
	static final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Every request URI, including its query string, in the order it arrived. It is copy-on-write
	 * because the server thread appends while the test thread reads and prints it.
	 */
	static final List<String> asked = new CopyOnWriteArrayList<String>();
	static HttpServer server;

	/** Starts the loopback switch and whitelist server and points Pandora's addresses at it. */
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the URLs.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			// The lookup uses the path only, so a query string such as the whitelist's parameters
			// does not change which answer is served.
			byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
			// A length of -1 tells HttpServer that no body follows, so the zero-byte write below
			// sends nothing with the 404.
			exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// These static URLs are read by the switch and whitelist tasks, so they have to be set
		// before start() triggers those tasks.
		WholeSwitchTask.url = base + "/pandora.js";
		HuiDuTask.url = base + "/iswhite.cgi";
	}

	/** Runs the main looper until the condition holds (background tasks answer on it). */
	public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Tries at most 1500 rounds of 20 ms, about 30 s, and then returns without failing, which
		// leaves the caller's assertion to report the timeout. idle() runs the work posted to the
		// main looper, and the sleep gives the background tasks time to post more.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs any main-looper work that was posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the background tasks run a while. */
	public static void settle() throws InterruptedException {
		// A fixed 15 rounds of 20 ms, about 300 ms. It has no condition and is used where no
		// single call marks the end of the work.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The running game, with Pandora started as its native code starts it, and the switch answered. */
	public static VXDGame start(String switchFile) throws Exception {
		// This has to be in place before init, because startup fetches the switch file.
		answers.put("/pandora.js", switchFile.getBytes(StandardCharsets.UTF_8));
		VXDGame game = AppStartTest.game();
		PandoraManager.init(game, "1.0.0");
		// "1000" and "open-1" show up again later as appid and open_id, in the login data and in
		// the whitelist query.
		PandoraManager.setParameters("1000", "open-1", "token-1", "qq", "1", "2", "1", "role-1", "pay-1", "hero", "1");
		// Any setPandoraCallBack, whether open or close, shows that the switch answer has been
		// handled.
		until(() -> PandoraNative.of("setPandoraCallBack").size() > 0);
		return game;
	}

	/** libpandora answers with a flag, as it does from its own thread. */
	public static void answer(String json, int flag) throws InterruptedException {
		// The call runs on the test thread instead of the native thread, and settle() then runs
		// whatever it posted to the main looper.
		PandoraJNINetWork.dataCallBack(json, flag);
		settle();
	}

	@Before
	public void setUp() throws Exception {
		// The shadow's call list is static and survives across tests, so it is emptied before each
		// test's contains() and of() checks.
		PandoraNative.calls.clear();
		asked.clear();
		answers.clear();
		serve();
	}

	@After
	public void tearDown() {
		PandoraManager.exit();
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void switchOnConnectsAndTheNativeResultsReachTheirHandlers() throws Exception {
		// The switch has "all" at 0 and this version's key at 1, followed by trailing text. The
		// assertions expect Pandora to open, so the version key decides the result and the
		// trailing text is tolerated.
		start("{\"all\":\"0\",\"TTXD-Andriod-V0.6\":\"1\"}/* switch */");
		assertTrue(PandoraNative.calls.toString(), PandoraNative.calls.contains("setPandoraCallBack {\"content\":\"open\",\"type\":\"pandora\"}"));
		until(() -> !PandoraNative.of("initTcpConnection").isEmpty());
		assertTrue(PandoraNative.of("initTcpConnection").get(0).contains("\"sHost\""));
		// Exactly one request is made, because a switch value of 1 opens Pandora without asking
		// the whitelist.
		assertEquals("[/pandora.js]", asked.toString());

		// A successful TCP connection leads to the login data and to exactly one act-list request,
		// both carrying open_id.
		answer("{\"ret\":\"0\"}", PandoraJNINetWork.INITTCPCON);
		String login = PandoraNative.of("sendLoginData").get(0);
		assertTrue(login, login.contains("\"open_id\":\"open-1\"") && login.contains("\"device_id\""));
		assertEquals(1, PandoraNative.of("getActList").size());
		assertTrue(PandoraNative.of("getActList").get(0).contains("\"open_id\":\"open-1\""));

		// The parsed list lands in ActiveDataController, the icon opens, and the item ids from the
		// goods' detail ("i1") are sent to the game as props.
		answer(ACT_LIST, PandoraJNINetWork.GETACTLIST);
		assertEquals("Star pack", ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.luck_act_info.get(0).data.get(0).sGoodsName);
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"content\":\"open\",\"type\":\"iconstate\"}"));
		assertEquals("{\"content\":{\"id\":[\"i1\"]},\"type\":\"prop\"}", PandoraNative.of("setPropListId").get(0));

		// The same activity is pushed again with entrance_flag 2. The icon starts shining, and
		// showDialogFlag keeps flag "2" under info_id "11".
		answer("{\"online_msg\":[" + ACT_LIST.replace("\"entrance_flag\":\"1\"", "\"entrance_flag\":\"2\"") + "]}", PandoraJNINetWork.INITPUSHDATA);
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"content\":\"shining\",\"type\":\"iconstate\"}"));
		assertEquals("2", ActiveDataController.getInstance().showDialogFlag.get("11").flag);

		// ret 8 with showflag 0 on the prime goods list ends with Pandora closed; only the latest
		// callback is checked.
		answer("{\"ret\":\"8\",\"showflag\":\"0\"}", PandoraJNINetWork.GPM_PRIME_GOODS_LIST);
		List<String> toGame = PandoraNative.of("setPandoraCallBack");
		assertEquals("{\"content\":\"close\",\"type\":\"pandora\"}", toGame.get(toGame.size() - 1));

		// flowRet_iRet is 0 but modRet_iRet is 1, and the game is told that getitem failed.
		answer("{\"flowRet_iRet\":\"0\",\"modRet_iRet\":\"1\"}", PandoraJNINetWork.ATTENDACT);
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"content\":{\"state\":\"failed\"},\"type\":\"getitem\"}"));

		int before = PandoraNative.calls.size();
		// The JSON is cut off: no native call follows, and the earlier act list stays as it was.
		answer("{\"ret\":\"0\",\"lkr\":", PandoraJNINetWork.GETACTLIST);
		assertEquals(before, PandoraNative.calls.size());
		assertEquals("Star pack", ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.luck_act_info.get(0).data.get(0).sGoodsName);
	}

	@Test
	public void activitiesWithoutConditionsOrCountsStillUpdateTheActList() throws Exception {
		// This switch file has no "all" key, only this version's key.
		start("{\"TTXD-Andriod-V0.6\":\"1\"}");
		until(() -> !PandoraNative.of("initTcpConnection").isEmpty());
		// Adds a "chan" array and three activities ahead of "lkr": a1 whose condition list is
		// empty, a2 with no flow at all, and a3 whose current value is empty against a target of
		// 5.
		answer(ACT_LIST.replace("{\"ret\":\"0\",", "{\"ret\":\"0\",\"chan\":[{\"id\":1,\"begin\":0,\"end\":3}],\"act_info\":["
				+ "{\"act_id\":\"a1\",\"flow_list\":[{\"condition_info\":[]}]},{\"act_id\":\"a2\",\"flow_list\":[]},"
				+ "{\"act_id\":\"a3\",\"flow_list\":[{\"condition_info\":[{\"cur_val\":\"\",\"obj_val\":\"5\"}]}]}],"), PandoraJNINetWork.GETACTLIST);
		assertEquals(3, ActiveDataController.getInstance().actListMap.size());
		// An empty current value against a target of 5 is shown as "<1%".
		assertEquals("<1%", ActiveDataController.getInstance().actListMap.get("a3").baifenbi);
		assertTrue(PandoraNative.calls.contains("setPandoraCallBack {\"content\":\"open\",\"type\":\"iconstate\"}"));
	}

	@Test
	public void switchOffClosesWithoutConnecting() throws Exception {
		start("{\"ttxd_android\":\"0\"}");
		// With the switch off, exactly two callbacks are expected: Pandora closed and the icon
		// closed.
		until(() -> PandoraNative.of("setPandoraCallBack").size() == 2);
		assertEquals("[{\"content\":\"close\",\"type\":\"pandora\"}, {\"content\":\"close\",\"type\":\"iconstate\"}]",
				PandoraNative.of("setPandoraCallBack").toString());
		assertTrue(PandoraNative.of("initTcpConnection").isEmpty());
	}

	@Test
	public void switchTwoAsksTheWhitelist() throws Exception {
		// This answer has to be in place before start, because "all":"2" makes startup ask the
		// whitelist.
		answers.put("/iswhite.cgi", "{\"iswhite\":\"1\"}".getBytes(StandardCharsets.UTF_8));
		start("{\"all\":\"2\"}");
		until(() -> !PandoraNative.of("initTcpConnection").isEmpty());
		// Index 1 is the second request, made after the switch file. Its query starts with the
		// appid, openid, areaid and platid from setParameters, and the rest of the query is not
		// checked.
		assertTrue(asked.toString(), asked.get(1).startsWith("/iswhite.cgi?appid=1000&openid=open-1&areaid=1&platid=1&"));
		// A whitelisted user gets Pandora opened.
		assertEquals("{\"content\":\"open\",\"type\":\"pandora\"}", PandoraNative.of("setPandoraCallBack").get(0));
	}
}
