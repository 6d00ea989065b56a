/*
 * Tests lower layers without starting the SDK. It covers a protobuf-nano round trip of CmdBase,
 * BussinessHandler's dispatch by task type, the FileUtil object cache in the app's files
 * directory, and Logger's forwarding to sendSDKLogReport, gated by ReportUtil. Results that arrive
 * asynchronously are polled with waitFor. Checks that something did not happen sleep a fixed time
 * and then assert that it is absent.
 */
package com.tencent.pandora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.pandora_push.Pushface;
import com.tencent.pandora.report.ReportUtil;
import com.tencent.pandora.tool.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.function.Supplier;

/** Pandora's leaf packages: the push protocol, the task handler, the object cache and the reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PandoraNative.class)
public class PandoraLeafTest {
	@Before
	public void clear() {
		PandoraNative.calls.clear();
	}

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 s), and returns the first value that is neither
	 * null nor Boolean.FALSE. On timeout it returns one last read, which may still be null or
	 * false, so the caller's assertion fails on that value. For example, a supplier that is false
	 * three times and then true returns true after about 60 ms.
	 */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			T t = value.get();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(20);
		}
		return value.get();
	}

	@Test
	public void pushMessageRoundTripsThroughNano() throws Exception {
		Pushface.CmdBase sent = new Pushface.CmdBase();
		sent.seqId = 7;
		sent.cmdId = 5000;
		sent.fromIp = "10.0.0.1".getBytes("UTF-8");
		sent.body = new byte[] { 1, 2, 3 };
		// The message is serialized and parsed back, so each field checked below must survive the
		// nano wire format.
		Pushface.CmdBase got = Pushface.CmdBase.parseFrom(MessageNano.toByteArray(sent));
		assertEquals(7, got.seqId);
		assertEquals(5000, got.cmdId);
		assertEquals("10.0.0.1", new String(got.fromIp, "UTF-8"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, got.body);
	}

	@Test
	public void handlerRunsNetworkTasksOnThePoolOtherTasksOnItsLooperAndDropsLongConnects() throws Exception {
		// Maps each task type to the name of the thread that ran it; it is locked because the
		// tasks write to it from other threads.
		final HashMap<Integer, String> ranOn = new HashMap<Integer, String>();
		// Four types are posted, but only three are expected to run: the long-connect task is
		// dropped.
		for (final int type : new int[] { TaskInfo.TASK_TYPE_LONG_CONNECT, TaskInfo.TASK_TYPE_SHORT_CONNECT,
				TaskInfo.TASK_TYPE_HTTP, TaskInfo.TASK_TYPE_OTHER }) {
			BussinessHandler.getInstance().post(new TaskInfo(type) {
				public void run() {
					synchronized (ranOn) {
						ranOn.put(type, Thread.currentThread().getName());
					}
				}
			});
		}
		// Once three tasks have run, the extra 100 ms gives a late long-connect task time to show
		// up as a fourth entry.
		waitFor(() -> { synchronized (ranOn) { return ranOn.size() == 3; } });
		Thread.sleep(100);
		synchronized (ranOn) {
			assertEquals(3, ranOn.size());
			// The pool- prefix is the thread name that the default thread factory of
			// java.util.concurrent.Executors gives its threads.
			assertTrue(ranOn.get(TaskInfo.TASK_TYPE_SHORT_CONNECT).startsWith("pool-"));
			assertTrue(ranOn.get(TaskInfo.TASK_TYPE_HTTP).startsWith("pool-"));
			assertEquals("TaskHandlerThread", ranOn.get(TaskInfo.TASK_TYPE_OTHER));
		}
	}

	@Test
	public void cachedObjectIsWrittenAndReadBack() throws Exception {
		final String path = "OnlineMsgInfo";
		HashMap<String, String> cache = new HashMap<String, String>();
		cache.put("1001", "gift");
		FileUtil.writeObjectToFile(RuntimeEnvironment.getApplication(), cache, path);
		// The read is polled until it returns non-null, in case the write finishes later.
		assertEquals(cache, waitFor(() -> FileUtil.readObjectFromFile(RuntimeEnvironment.getApplication(), path)));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), path).exists());
		// With a null context the read returns null rather than throwing.
		assertEquals(null, FileUtil.readObjectFromFile(null, path));
	}

	@Test
	public void reportsReachNativeCodeOnlyAtTheirLevelAndWithReportingOn() throws Exception {
		// With reporting on, an info line stays below the reporting level and a warning reaches
		// native code.
		ReportUtil.getInstance().setIsReport("1");
		Logger.i("test", "below the level");
		Logger.w("test", "at the level");
		assertTrue(waitFor(() -> PandoraNative.of("sendSDKLogReport").toString().contains("at the level")));
		// The 100 ms wait gives a late info report time to appear before its absence is asserted.
		Thread.sleep(100);
		assertFalse(PandoraNative.calls.toString().contains("below the level"));

		// With reporting off, even an error line must not reach native code within 200 ms.
		ReportUtil.getInstance().setIsReport("0");
		Logger.e("test", "reporting off");
		Thread.sleep(200);
		assertFalse(PandoraNative.calls.toString().contains("reporting off"));
	}
}
